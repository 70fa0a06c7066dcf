/*
 * Runs a Weibo request on a new background thread and reports the result through a
 * RequestListener, using the access token held by the given Weibo instance.
 */
package com.tordabex.integrate.weibo.sina.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {
	
	private Weibo mWeibo;
	
	public AsyncWeiboRunner (Weibo weibo){
		mWeibo=weibo;
	}
	
	public interface RequestListener{
		public void onComplete(String response);
		public void onIOException(IOException e);
		public void onError(WeiboException e);
	}
	
	
	/**
	 * Returns at once; the listener callbacks run on the worker thread rather than the caller's,
	 * so UI work inside them has to be posted to the main thread.
	 */
	public void request(final Context context,final String url,final WeiboParameters params,final String httpMethod,
			final RequestListener listener){
		new Thread(){
			@Override
			public void run() {
				try{
					String resp=mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
					listener.onComplete(resp);
				}catch(WeiboException e){
					listener.onError(e);
				}
			};
		}.start();
	}
}
