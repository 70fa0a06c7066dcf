/*
 * Handles the outcome of the Weibo authorization dialog. On success it builds an access token from
 * the returned token and the secret given at construction, and installs it on the shared Weibo
 * instance. It then posts the stored content and optional picture through SinaWeibo. Errors,
 * exceptions and cancellation are reported only as toasts.
 */
package com.tordabex.conference.guangxi.weibo.sina;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tordabex.integrate.weibo.sina.net.AccessToken;
import com.tordabex.integrate.weibo.sina.net.DialogError;
import com.tordabex.integrate.weibo.sina.net.Weibo;
import com.tordabex.integrate.weibo.sina.net.WeiboDialogListener;
import com.tordabex.integrate.weibo.sina.net.WeiboException;
import com.tordabex.utils.StringUtil;

import java.io.File;

public class AuthDialogListener implements WeiboDialogListener {

	private Activity activity;
	
	private SinaWeibo sinaWeibo;
	
	// 新浪微博Secret
	private String CONSUMER_SECRET;
	
	// 微博内容
	private String content;
	
	// 图片本地路径
	private String picPath;
	
	public AuthDialogListener(Activity activity, String CONSUMER_SECRET, String content, String picPath) {
		super();
		this.activity = activity;
		this.CONSUMER_SECRET = CONSUMER_SECRET;
		this.content = content;
		this.picPath = picPath;
		this.sinaWeibo = new SinaWeibo(this.activity);
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
	    // Bundle.getLong yields 0 when the key is absent, so a response without expiry sets an
	    // expiry of 0.
	    long expires_in = values.getLong("expires_in");
	    AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
	    accessToken.setExpiresIn(expires_in);
	    Weibo weibo = Weibo.getInstance();
	    weibo.setAccessToken(accessToken);
	    
	    // A picture path whose file is missing downgrades the post to text only. The path is
	    // nulled after a toast, so sharing still goes ahead, and the field stays null for any
	    // later completion on this listener.
	    if (!StringUtil.isEmpty(picPath)) {
	    	File picFile = new File(picPath);
	    	if (!picFile.exists()) {
	    		Toast.makeText(activity, "图片" + picPath + "不存在！", Toast.LENGTH_SHORT).show();
	    		picPath = null;
	    	}
	    }
	    
		try {
			sinaWeibo.share2weibo(content, picPath);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(DialogError e) {
		Toast.makeText(activity, "认证错误: " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity, "取消认证", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(activity, "认证发生异常：" + e.getMessage(), 
				Toast.LENGTH_LONG).show();
	}
	
}
