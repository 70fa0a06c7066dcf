/*
 * Shows a web page in a WebView, taking its url, title and function id from the launch extras that
 * makeIntentData builds. For function ids 35 and 43 the page gets a JavaScript object named
 * "callback". Through it the page reports a questionnaire submission, which sets submit_success
 * and opens a native result dialog. The Back key, the back button and the dialog's OK button then
 * read that flag to decide whether to return an "isAswered" result before finishing. An empty url,
 * or one ending in "#", shows a content dialog instead of loading anything.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.StringUtil;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private String url;
	private WebView webView;
	private Button back;
	/**
	 * Defaults to 0 when the launch extra is missing; only 35 and 43 turn on the questionnaire
	 * bridge and result reporting.
	 */
	public int functionid = 0;

	// -----------------问卷调查部分-----------------
	/**
	 * 提交问卷是否成功标识
	 */
	public boolean submit_success = false;

	/**
	 * The code the page must send for a successful submission; the bridge compares incoming codes
	 * against it with equals.
	 */
	public String str_call_back_code = "0";

	// 原生dialog
	public Dialog submitDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_webview);
		// initView must run first because initEvent attaches to the back button it finds and
		// initData loads into the WebView it finds.
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		getBundleData();
		// For example, a url ending in "#" fails this check and gets the content dialog, even if
		// the rest of it is a valid address.
		if (StringUtil.isNotNullOrEmpty(url) && !url.endsWith("#")) {
			IntentUtils.loadUrl(this, webView,
					IntentUtils.replaceWebUrl(url, this));
		} else {
			IntentUtils.showDialog(this,
					getResources().getString(R.string.huiwutong_content), null);
		}
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		webView.setHapticFeedbackEnabled(false);//去除webview长按震动属性
		// Read before the bridge check below, since that check depends on this value.
		functionid = this.getIntent().getIntExtra("functionid", 0);
		// 启用插件
		webView.getSettings().setPluginsEnabled(true);
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		//给WebView添加接口
		if (functionid == 35 || functionid == 43) {
			webView.addJavascriptInterface(new MyCallback(), "callback");
		}
		// 使用内置缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		webView.requestFocus();
		back = (Button) findViewById(R.id.back_me);
	}
	
	/**
	 * Only sets the result; each caller finishes the activity itself when it needs to.
	 */
	public void backData(){
		Intent intent = new Intent();
		intent.putExtra("isAswered", 1);
		setResult(RESULT_OK, intent);
		}

	private void initEvent() {
		this.back.setOnClickListener(this);
	}

	/**
	 * 生成启动本页面所需的参数
	 */
	public static Bundle makeIntentData(String url,String title,int functionid){
		// The keys must match the names that initView and getBundleData read from the intent.
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putInt("functionid", functionid);
		return bundle;
	}

	private void getBundleData() {
		url = this.getIntent().getStringExtra("url");
	}

	// -----------------问卷调查部分-----------------
	// 为webView类创建接口,以方便JS调用
	// The page calls these on the WebView's own thread, so the dialog is shown on the main thread.
	class MyCallback {
		/**
		 * Only the success code or "-1" opens a dialog; any other code is ignored by this
		 * one-argument form.
		 */
		public void callBack(final String code) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (code.equals(str_call_back_code)) {
						submit_success = true;
						showDialog(submit_success, null);
					} else if (code.equals("-1")) {
						submit_success = false;
						showDialog(submit_success, null);
					}
				}
			});
		}

		/**
		 * Unlike the one-argument form, any other code counts as a failure and shows the page's
		 * msg in the dialog.
		 */
		public void callBack(final String code, final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (code.equals(str_call_back_code)) {
						submit_success = true;
						showDialog(submit_success, null);
					} else if (code.equals("-1")) {
						submit_success = false;
						showDialog(submit_success, null);
					} else {
						submit_success = false;
						showDialog(submit_success, msg);
					}
				}
			});
		}
	}

	/**
	 * 覆盖返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history, Back steps back within the page unless a questionnaire here has
		// already been submitted successfully, in which case the result is set and the screen
		// closes; the key is consumed either way.
		if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			if ((functionid == 35 || functionid == 43) && submit_success) {
				backData();
				finish();
			}
			else {
				webView.goBack();
			}
			return true;
		} else {
			// Without page history Back leaves the screen, reporting an answered questionnaire.
			if ((functionid == 35 || functionid == 43) && submit_success && keyCode == KeyEvent.KEYCODE_BACK) {
				backData();
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			if ((functionid == 35 || functionid == 43) && submit_success) {
				backData();
			}
			finish();
		} else if (v.getId() == R.id.btn_ok_questionnaire_dialog_layout) {
			if (submit_success) {
				// submitDialog is set whenever this button can be clicked, because the button only
				// exists in a dialog built by showDialog.
				submitDialog.dismiss();
				backData();
				finish();
			} else {
				submitDialog.dismiss();
			}
		}
	}

	// 原生提交问卷dialog
	@SuppressLint("NewApi")
	public void showDialog(boolean isSuccess, String msg) {
		// Each call builds a new dialog and replaces the stored reference, so OK dismisses only
		// the most recent one.
		submitDialog = new Dialog(this, R.style.huiwutong_submitdialog);
		// 实例化布局
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(
				R.layout.huiwutong_questionnaire_dialog_layout, null);
		// 绑定dialog布局
		submitDialog.setContentView(view);
		// 初始化控件
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		TextView tv_message_tip = (TextView) view
				.findViewById(R.id.tv_message_tip);
		Button btn_ok = (Button) view
				.findViewById(R.id.btn_ok_questionnaire_dialog_layout);
		ImageView image_bg = (ImageView) view.findViewById(R.id.image_green);
		ImageView image_ckeck = (ImageView) view
				.findViewById(R.id.image_check_mark);
		// 绑定监听
		btn_ok.setOnClickListener(this);

		// 更改文字和图片
		Resources resources = getResources();
		if (isSuccess) {
			tv_message.setText(resources
					.getString(R.string.huiwutong_questionnaire_success));
			tv_message_tip
					.setText(resources
							.getString(R.string.huiwutong_questionnaire_success_message));
			btn_ok.setBackground(resources
					.getDrawable(R.drawable.huiwutong_btngreen_diolog));
			image_bg.setImageDrawable(resources
					.getDrawable(R.drawable.huiwutong_green));
			image_ckeck.setImageDrawable(resources
					.getDrawable(R.drawable.huiwutong_checkmark));
		} else {
			tv_message.setText(resources
					.getString(R.string.huiwutong_questionnaire_fail));
			tv_message_tip
					.setText(resources
							.getString(R.string.huiwutong_questionnaire_fail_message));
			// A message from the page replaces the default failure tip; the title stays the
			// generic failure text.
			if (null != msg) {
				tv_message_tip.setText(msg);
			}
			btn_ok.setBackground(resources
					.getDrawable(R.drawable.huiwutong_btnred_diolog));
			image_bg.setImageDrawable(resources
					.getDrawable(R.drawable.huiwutong_red));
			image_ckeck.setImageDrawable(resources
					.getDrawable(R.drawable.huiwutong_crossmark));
		}
		// 显示dialog
		submitDialog.show();
	}
}
