/*
 * Passes a background task's status to the UI thread as Handler messages: what 0 carries a cancel
 * flag in arg1 as 1 or 0, and what 1 carries the text. The cancel flag is local and only set by
 * setCancel, so run has to poll isCancel to stop early.
 */
package com.tordabex.integrate.androidutil.ui;

import android.os.Handler;
import android.os.Message;

/**
 * For asyn service using for message
 */
public class ProgressMessage {
	private Handler mHandler;
	private boolean isCancel = false;

	public static final int UPDATE_CANCELABLE = 0;
	public static final int UPDATE_MESSGE_ID = 1;

	public ProgressMessage(Handler handler) {
		mHandler = handler;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel() {
		isCancel = true;
	}

	public void setCancelable(boolean can) {
		Message msg = mHandler.obtainMessage(UPDATE_CANCELABLE, can ? 1 : 0, 0);
		mHandler.sendMessage(msg);
	}

	public void setMessage(CharSequence message) {
		update(UPDATE_MESSGE_ID, message);
	}

	/**
	 * sendMessage queues the message instead of delivering it at once, so updates arrive in the
	 * order they were sent.
	 */
	protected void update(int whatId, Object obj) {
		Message msg = mHandler.obtainMessage(whatId, obj);
		mHandler.sendMessage(msg);
	}

	protected void update(int whatId, int arg1) {
		Message msg = mHandler.obtainMessage(whatId, arg1, 0);
		mHandler.sendMessage(msg);
	}
}
