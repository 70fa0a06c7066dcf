/*
 * Runs the subclass's run either on the calling thread or on a new thread, then passes its result
 * to onCompleted or its exception to exception. The three async starters give run a ProgressInfo
 * bound to a main-looper Handler. Progress updates and the final result all arrive through that
 * handler as messages on the main thread, so both callbacks run on the UI thread. The starters
 * differ in which progress messages their handler acts on.
 */
package com.tordabex.integrate.androidutil.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Start a asyn mission
 * 
 */
public abstract class Job {
	/**
	 * The values 4 and 5 stay clear of ProgressMessage's 0 and 1 and ProgressInfo's 2 and 3,
	 * because each handler dispatches on msg.what alone.
	 */
	private static final int WhatCompleted = 4;
	private static final int WhatError = 5;

	/**
	 * The progress core
	 */
	protected abstract Object run(ProgressInfo progress) throws Exception;

	/**
	 * Completed listener
	 */
	protected abstract void onCompleted(Object result);

	/**
	 * Completed in exception
	 * 
	 * @param ex
	 */
	protected abstract void exception(Exception ex);

	/**
	 * synchronous start
	 */
	public void start() {
		// run, then onCompleted or exception, execute on the calling thread, so calling this from
		// the main thread blocks it for the whole of run.
		Handler handler = new Handler(Looper.getMainLooper());
		// This handler has no handleMessage override, so progress updates posted through
		// progressInfo during a synchronous start have no visible effect.
		ProgressInfo progressInfo = new ProgressInfo(handler);

		try {
			Object result = run(progressInfo);
			onCompleted(result);
		} catch (Exception e) {
			e.printStackTrace();
			exception(e);
		}
	}

	/**
	 * asynchronous start without dialog
	 */
	@SuppressLint("HandlerLeak")
	public void startAsyn() {
		// Only completion and error are acted on; message and progress updates from run are
		// dropped.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == WhatError) {
					Exception e = (Exception) msg.obj;
					exception(e);
				} else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			};
		};
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Job.this is needed because inside the Runnable a bare run would refer to
					// Runnable.run.
					Object result = Job.this.run(progressInfo);
					handler.sendMessage(handler.obtainMessage(WhatCompleted,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError, e));
				}
			}
		};
		// Each call starts a new thread, so starting the same Job twice runs run twice at the same
		// time.
		new Thread(runnable, "Lemap.start").start();
	}

	@SuppressLint("HandlerLeak")
	public void startAsynProgress(Context context) {
		// The dialog is built and shown on the calling thread, so this must be called from the
		// main thread.
		final ProgressDialog pd = new ProgressDialog(context);
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == WhatError) {
					Exception e = (Exception) msg.obj;
					exception(e);
				} else if (msg.what == ProgressMessage.UPDATE_MESSGE_ID) {
					String message = msg.obj.toString();
					pd.setMessage(message);
				} else if (msg.what == ProgressInfo.UPDATE_MAXVALUE_ID) {
					pd.setMax(msg.arg1);
				} else if (msg.what == ProgressInfo.UPDATE_PROGRESSVALUE_ID) {
					pd.setProgress(msg.arg1);
				} else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			};
		};

		final ProgressInfo progressInfo = new ProgressInfo(handler);
		pd.setMax(100);
		pd.setMessage("正在执行 ...");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setIndeterminate(false);
		pd.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Object result = Job.this.run(progressInfo);
					handler.sendMessage(handler.obtainMessage(WhatCompleted,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError, e));
				} finally {
					// Runs after the completion or error message is queued, so the dialog is
					// dismissed on both paths.
					pd.dismiss();
				}
			}
		};
		new Thread(runnable, "Lemap.startProgress").start();
	}

	public interface Progressable {
		void update(String message);
	}

	@SuppressLint("HandlerLeak")
	public void startAsynMessage(Context context, final Progressable progressable) {
		// Message updates go to the caller's Progressable on the main thread; max and progress
		// values are ignored.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == WhatError) {
					Exception e = (Exception) msg.obj;
					exception(e);
				} else if (msg.what == ProgressMessage.UPDATE_MESSGE_ID) {
					String message = msg.obj.toString();
					progressable.update(message);
				} else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			};
		};
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					Object result = Job.this.run(progressInfo);
					handler.sendMessage(handler.obtainMessage(WhatCompleted,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError, e));
				}
			}
		};
		new Thread(runnable, "Lemap.startMessage").start();
	}
}
