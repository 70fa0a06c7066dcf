/*
 * Lets the user edit and send a Weibo post with an optional local picture. onCreate reads the
 * content, picture path, token and secret from the launching intent, installs the token on the
 * shared Weibo instance, and prefills the editor. A text watcher keeps a character count and
 * disables Send past the limit. Send hands the current text and picture path to WeiboSubmitTask
 * with this activity as its listener, and the listener callbacks report success or failure by
 * toast. Confirming picture deletion clears the path, so a later send goes without it.
 */
package com.tordabex.conference.guangxi.weibo.sina;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.conference.guangxi.R;
import com.tordabex.integrate.weibo.sina.net.AccessToken;
import com.tordabex.integrate.weibo.sina.net.AsyncWeiboRunner;
import com.tordabex.integrate.weibo.sina.net.Weibo;
import com.tordabex.integrate.weibo.sina.net.WeiboException;

import java.io.File;
import java.io.IOException;

public class ShareWeiboActivity extends Activity implements
		View.OnClickListener, AsyncWeiboRunner.RequestListener {

	/**
	 * Intent extra keys that launchers must use; onCreate reads all four.
	 */
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	
	/**
	 * Counted with String.length, so each UTF-16 code unit counts as one character.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;
	
	
	private FrameLayout mPiclayout;
	private TextView mTextNum;
	private EditText mEdit;
	private Button mSend;
	private String mPicPath = "";
	private String mContent = "";
	private String mAccessToken = "";
	private String mTokenSecret = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_weibo_share_sina);
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, which replaces the empty-string initial
		// values.
		mPicPath = intent.getStringExtra(EXTRA_PIC_URI);
		mContent = intent.getStringExtra(EXTRA_WEIBO_CONTENT);
		mAccessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
		mTokenSecret = intent.getStringExtra(EXTRA_TOKEN_SECRET);
		
		// The token is installed at creation, and Send later checks the shared instance rather
		// than mAccessToken.
		AccessToken accessToken = new AccessToken(mAccessToken, mTokenSecret);
		Weibo weibo = Weibo.getInstance();
		weibo.setAccessToken(accessToken);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		mSend = (Button) findViewById(R.id.btnSend);
		mSend.setOnClickListener(this);
		
		mTextNum = (TextView) findViewById(R.id.tv_text_limit);
		ImageView  picture = (ImageView) findViewById(R.id.ivDelPic);
		picture.setOnClickListener(this);
		
		mEdit = (EditText) findViewById(R.id.etEdit);
		// Registered before setText below, so the prefilled content already sets the counter and
		// the Send button's state.
		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// For example, 100 characters show 40 remaining in the normal colour with Send
				// enabled. 150 characters show 10 over in red with Send disabled.
				String text = mEdit.getText().toString();
				int len = text.length();
				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(getResources().getColor(R.color.huiwutong_color1));
					if (!mSend.isEnabled()) {
						mSend.setEnabled(true);
					}
				} else {
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
					if (mSend.isEnabled()) {
						mSend.setEnabled(false);
					}
				}
				mTextNum.setText(String.valueOf(len));
			}
		});
		// Setting the text fires the watcher above, which initialises the counter.
		mEdit.setText(mContent);
		
		mPiclayout = (FrameLayout) findViewById(R.id.flPic);
		// The picture area shows only when a path is given and the file exists; the image is
		// decoded straight from the path.
		if (TextUtils.isEmpty(mPicPath)) {
			mPiclayout.setVisibility(View.GONE);
		} else {
			mPiclayout.setVisibility(View.VISIBLE);
			File file = new File(mPicPath); 
			if (file.exists()) {
				Bitmap pic = BitmapFactory.decodeFile(mPicPath);
				ImageView image = (ImageView)findViewById(R.id.ivImage);
				image.setImageBitmap(pic);
			} else { 
				mPiclayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.back) {
			finish();
		} else if (vId == R.id.btnSend) {
			Weibo weibo = Weibo.getInstance();
			// An empty token shows a login prompt and sends nothing.
			if (!TextUtils.isEmpty(weibo.getAccessToken().getToken())) {
				mContent = mEdit.getText().toString();
				// The text is read from the editor at send time, so user edits replace the content
				// passed in by the intent.
				WeiboSubmitTask task = new WeiboSubmitTask(ShareWeiboActivity.this, this, weibo, Weibo.getAppKey(), mPicPath, mContent);
				task.execute(0);
			} else {
				Toast.makeText(this, "请登录！", Toast.LENGTH_LONG).show();			}
		} else if (vId == R.id.ivDelPic) {
			Dialog dialog = new AlertDialog.Builder(ShareWeiboActivity.this)
			.setTitle("注意")
			.setMessage("是否删除图片？")
			.setPositiveButton("是",
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// A null path counts as empty for TextUtils.isEmpty, so the next send passes
					// no picture.
					mPicPath = null;
					mPiclayout.setVisibility(View.GONE);
				}
			})
			.setNegativeButton("否", null)
			.create();
			dialog.show();
		}
	}

	@Override
	public void onComplete(String response) {
		// runOnUiThread lets the toast show whichever thread delivers this callback.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(ShareWeiboActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
			}
		});
		// The screen closes only on success. On error it stays open with the text intact.
		finish();
		
	}

	@Override
	public void onIOException(IOException e) {
		
	}

	@Override
	public void onError(final WeiboException e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
                // The exception message is placed after the failure text in the toast.
                Toast.makeText(ShareWeiboActivity.this, String.format("分享失败！:%s", e.getMessage()), Toast.LENGTH_LONG).show();
		    }
		});
		
	}
}
