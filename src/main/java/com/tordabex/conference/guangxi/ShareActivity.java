/*
 * Share screen whose back button closes it and whose info row sends a plain-text recommendation
 * message, through a system chooser, to any app that accepts ACTION_SEND.
 */
package com.tordabex.conference.guangxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
	
	private Button back = null;
	
	private TableRow share = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView is called.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiwutong_share);
		
		initView();
		initEvent();
		
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		share = (TableRow) findViewById(R.id.row_info);
	}
	
	private void initEvent() {
		back.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(R.id.back == v.getId()){
			finish();
		}else{
			Intent intent =new Intent(Intent.ACTION_SEND); 
			
			intent.setType("text/plain"); //纯文本
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享给好友");
			intent.putExtra(Intent.EXTRA_TEXT, "推荐您一款好用的会议应用，大大提升您的参会效率。赶紧下载会务通客户端体验吧：https://app.example/down.jsp");
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
			// The chooser is titled with this activity's title.
			startActivity(Intent.createChooser(intent,  getTitle()));

		}
		
	}
	
	

}
