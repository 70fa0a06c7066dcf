/*
 * Builds the Weibo request parameters on a background thread and hands them to AsyncWeiboRunner
 * with the supplied listener, so the outcome reaches that listener while the task itself returns
 * nothing.
 */
package com.tordabex.conference.guangxi.weibo.sina;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tordabex.integrate.weibo.sina.net.AsyncWeiboRunner;
import com.tordabex.integrate.weibo.sina.net.Weibo;
import com.tordabex.integrate.weibo.sina.net.WeiboParameters;

import java.io.File;

/**
 * Posts a status in the background: statuses/update.json for text, statuses/upload.json when the picture
 * file exists; the outcome goes to the listener.
 */
public class WeiboSubmitTask extends AsyncTask<Integer, Void, Void> {

	private Context context;

	private AsyncWeiboRunner.RequestListener listener;

	private Weibo weibo;

	private String appKey;

	private String picPath;

	private String content;

	public WeiboSubmitTask(Context context, AsyncWeiboRunner.RequestListener listener, Weibo weibo, String appKey,
			String picPath, String content) {
		this.context = context;
		this.listener = listener;
		this.weibo = weibo;
		this.appKey = appKey;
		this.picPath = picPath;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Integer... args) {
		WeiboParameters params = new WeiboParameters();
		params.put("source", appKey);
		params.put("status", content);
		// A null, empty or nonexistent picPath keeps the text-only endpoint, so a missing picture
		// file quietly posts the text alone.
		String path = "2/statuses/update.json";
		if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
			params.put("pic", picPath);
			path = "2/statuses/upload.json";
		}
		// API_SERVER is prefixed to the relative path, and the request is always sent as POST.
		new AsyncWeiboRunner(weibo).request(context, Weibo.API_SERVER + path, params, "POST", listener);
		return null;
	}
}
