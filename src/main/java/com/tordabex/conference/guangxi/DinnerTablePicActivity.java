/*
 * Shows a table seating plan in a WebView, using the "picUrl" and "refType" extras. When refType
 * is "0", picUrl is loaded as an address through IntentUtils.loadUrl. When it is "1", picUrl is
 * treated as HTML whose "/mv/" paths are made absolute before it is loaded as data. Any other
 * refType loads nothing. An empty picUrl, or one ending in "#", shows a dialog instead.
 */
package com.tordabex.conference.guangxi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.Urls;

/**
 * "分桌图详细" 页面Activity
 * 
 */
public class DinnerTablePicActivity extends BaseActivity implements
		 View.OnClickListener {

	String pattern = "url(.*?\\/mv\\/";
	
	//分桌图URL
	private String picUrl;
	private String refType;
	//主页面显示内容
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_dinnertablepic);
		getBundleData();
		initView();
		initEvent();
		initData();
	}

	private void getBundleData() {
		picUrl = getIntent().getStringExtra("picUrl");
		refType =  getIntent().getStringExtra("refType");
	}

	public static Bundle makeIntentData(String picUrl, String refType) {
		Bundle bundle = new Bundle();
		bundle.putString("picUrl", picUrl);
		bundle.putString("refType", refType);
		return bundle;
	}

	/**
	 * 初始数据
	 */
	private void initData(){
		System.out.println("tablepicUrl："+"["+picUrl+"]");
		
		// A picUrl ending in "#" counts as having no picture and leads to the dialog.
		if(StringUtil.isNotNullOrEmpty(picUrl)&&!picUrl.endsWith("#")){
			if("0".equals(refType)){
				IntentUtils.loadUrl(this, webView, picUrl);
			}else if("1".equals(refType)){
				String data=fmtString(picUrl);
				webView.getSettings().setDefaultTextEncodingName("UTF -8");
				webView.loadData(data, "text/html", "UTF -8");
				webView.loadData(data, "text/html; charset=UTF-8", null);
			}
		}else{
			IntentUtils.showDialog(this, getResources().getString(R.string.huiwutong_dinnertablepic_content), null);
		}
	}
	private String fmtString(String str) {
		String rep = Urls.BASE_URL + "/res/mv/";
		// For example, "<img src='/mv/a.png'>" becomes a src of BASE_URL + "/res/mv/a.png". Every
		// "/mv/" occurrence is replaced.
		return str.replaceAll("/mv/", rep);
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.huiwutong_dinnertablepic_deskpic));
		webView = (WebView) findViewById(R.id.webview);
		webView.setHapticFeedbackEnabled(false);
		// Built-in zoom controls let the user zoom the plan picture in and out.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.requestFocus();
	}


	private void initEvent() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
}
