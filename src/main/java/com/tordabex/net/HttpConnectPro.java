/*
 * Extends HttpConnect with a shared application Context and a helper that runs a Func through a
 * Job.
 */
package com.tordabex.net;

import android.content.Context;

import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.Completed;
import com.tordabex.integrate.androidutil.ui.Func;
import com.tordabex.integrate.androidutil.ui.Job;
import com.tordabex.integrate.androidutil.ui.ProgressInfo;

public class HttpConnectPro extends HttpConnect {
	/**
	 * Static and shared by all callers; SetContext keeps the application context rather than the
	 * one passed, so holding it does not keep an activity alive.
	 */
	protected static Context context;

	public static void SetContext(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * func.run() off the UI thread, then completed.run(result) on the UI thread, or
	 * func.doException(e) there instead when run throws.
	 */
	public static void startAsyn(final Func func, final Completed completed) {
		new Job() {
			protected Object run(ProgressInfo progress) throws Exception {
				return func.run();
			}

			protected void onCompleted(Object result) {
				completed.run(result);
			}

			protected void exception(Exception ex) {
				func.doException(ex);
			}
		}.startAsyn();
	}
}
