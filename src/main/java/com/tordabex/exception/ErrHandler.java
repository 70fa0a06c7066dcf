/*
 * On any uncaught exception, clears the app's notifications, stops TService and broadcasts the
 * package's ExitListenerReceiver action so listeners can shut down, then passes the throwable on.
 */
package com.tordabex.exception;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tordabex.conference.guangxi.TService;
import com.tordabex.utils.IntentUtils;

public class ErrHandler implements Thread.UncaughtExceptionHandler
{
	Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	private Activity ctx;

	public ErrHandler(Activity ctx)
	{
		this.ctx = ctx;
		// The default handler in place at construction is kept and receives the crash afterwards;
		// when none was set, handling ends after the broadcast.
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.d("XS", "异常退出");
		IntentUtils.removeAppLanuchNotify(ctx);// 清状态栏
		IntentUtils.removeNewMessageNotify(ctx);// 清状态栏
		IntentUtils.removePrivateMessageNotify(ctx);// 清状态栏
		IntentUtils.removeTalkMessageNotify(ctx);// 清状态栏
		ctx.stopService(new Intent(ctx,TService.class));
		Intent intent = new Intent(ctx.getPackageName()+".ExitListenerReceiver");
		ctx.sendBroadcast(intent);  // 广播退出通知
	
		if (uncaughtExceptionHandler != null)
		{
			uncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}
}
