/*
 * Sets the app key and secret on the shared Weibo instance when constructed. share2weibo then
 * passes the content, the picture path and the stored access token and secret to
 * ShareWeiboActivity. Without a token it throws WeiboException instead of opening the screen.
 */
package com.tordabex.conference.guangxi.weibo.sina;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tordabex.integrate.weibo.sina.net.AccessToken;
import com.tordabex.integrate.weibo.sina.net.Weibo;
import com.tordabex.integrate.weibo.sina.net.WeiboException;

/**
 * The app's Sina Weibo account; share2weibo opens the compose screen with the authorized token.
 */
public class SinaWeibo {

	public static final String CONSUMER_KEY = "YOUR_APP_KEY";

	public static final String CONSUMER_SECRET = "YOUR_APP_SECRET";

	private Activity activity;

	public SinaWeibo(Activity activity) {
		this.activity = activity;
		// This configures the shared singleton, and constructing another instance sets the same
		// values again.
		Weibo.getInstance().setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
	}

	public void share2weibo(String content, String picPath) throws WeiboException {
		AccessToken token = Weibo.getInstance().getAccessToken();
		// A null token and an empty token string both count as not logged in.
		if (token == null || TextUtils.isEmpty(token.getToken())) {
			throw new WeiboException("请登录！");
		}
		Intent intent = new Intent(activity, ShareWeiboActivity.class);
		intent.putExtra(ShareWeiboActivity.EXTRA_PIC_URI, picPath);
		intent.putExtra(ShareWeiboActivity.EXTRA_WEIBO_CONTENT, content);
		intent.putExtra(ShareWeiboActivity.EXTRA_ACCESS_TOKEN, token.getToken());
		intent.putExtra(ShareWeiboActivity.EXTRA_TOKEN_SECRET, token.getSecret());
		activity.startActivity(intent);
	}
}
