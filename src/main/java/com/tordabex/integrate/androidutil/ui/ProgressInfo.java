/*
 * Adds numeric progress updates to ProgressMessage. Each value travels in arg1 under message id 2
 * for the maximum or 3 for the position, which Job's dialog handler applies to its bar.
 */
package com.tordabex.integrate.androidutil.ui;

import android.os.Handler;

/**
 * For asyn service using for progress value and message
 */
public class ProgressInfo extends ProgressMessage {
	public static final int UPDATE_MAXVALUE_ID = 2;
	public static final int UPDATE_PROGRESSVALUE_ID = 3;

	public ProgressInfo(Handler handler) {
		super(handler);
	}

	public void setMaxValue(int maxValue) {
		update(UPDATE_MAXVALUE_ID, maxValue);
	}

	public void setProgressValue(int progressValue) {
		update(UPDATE_PROGRESSVALUE_ID, progressValue);
	}
}
