/*
 * Shows a block of text passed in the "content" intent extra under a fixed title taken from
 * resources. onCreate sets the layout, finds the views, and then fills in the text from the extra.
 */
package com.tordabex.conference.guangxi;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class TextContentActivity extends BaseActivity implements OnClickListener {

	private Button back;
	private String content;
	private TextView txtContent;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_textcontent);
		
		this.initView();
		this.initEvent();
		this.initData();
	}

	private void initData() {
		this.getBundleData();
		// A missing "content" extra gives null, which the TextView shows as empty.
		txtContent.setText(content);
	}

	private void initView() {
		txtContent = (TextView)findViewById(R.id.content);
		TextView tv_title = (TextView)findViewById(R.id.title);
		tv_title.setText(this.getResources().getString(R.string.huiwutong_dinnerplanlist_cookbook));
	}

	private void initEvent() {
		
	}
	
	/**
	 * The "title" extra is stored here, but this screen reads only "content"; its title always
	 * comes from resources.
	 */
	public static Bundle makeIntentData(String content,String title) {
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("title", title);
		return bundle;
	}
	private void getBundleData() {
		this.content = getIntent().getStringExtra("content");		
	}

	@Override
	public void onClick(View view) {
		if (view == this.back) {			
			finish();
		}

	}
}
