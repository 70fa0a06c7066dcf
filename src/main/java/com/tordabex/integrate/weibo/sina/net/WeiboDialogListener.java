/*
 * Callbacks for the outcome of a Weibo dialog: completion with a Bundle of values, a dialog error,
 * cancellation, or a Weibo exception.
 */
package com.tordabex.integrate.weibo.sina.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	
	public abstract void onComplete(Bundle values);
	public abstract void onError(DialogError e);
	public abstract void onCancel();
	public abstract void onWeiboException(WeiboException e);
}
