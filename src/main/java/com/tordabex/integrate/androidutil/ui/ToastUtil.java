/*
 * Shows short toasts from any thread, calling Toast directly on the main thread and posting to a
 * main-looper handler otherwise.
 */
package com.tordabex.integrate.androidutil.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final CharSequence text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(Context context, int resId) {
		// The resource text is resolved on the calling thread before dispatch.
		show(context, context.getResources().getText(resId));
	}
}
