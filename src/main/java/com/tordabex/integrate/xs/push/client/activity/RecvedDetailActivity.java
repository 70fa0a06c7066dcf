/*
 * Shows one received push message, loaded from the local database by its data id, and lets the
 * user open its URI or GPS location in another app. onCreate binds the views, reads RECVED_DATA_ID
 * from the launching intent and fills the fields from the stored record. It enables the URI and
 * GPS buttons only when those values qualify, and finally marks the record with status 1. The
 * click listeners read uriStr and gpsStr as onCreate set them, so they depend on the record having
 * been loaded.
 */
package com.tordabex.integrate.xs.push.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordabex.conference.guangxi.BaseActivity;
import com.tordabex.conference.guangxi.R;
import com.tordabex.integrate.xs.push.client.entity.RecvedData;
import com.tordabex.utils.ApnUtils;

public class RecvedDetailActivity extends BaseActivity {
	
	
	public Button forward;
	public Button reply;
	public Button delete;
	public Button callUri;
	public Button callGps;
	public EditText sendName;
	public EditText sendTime;
	public EditText message;
	public EditText uri;
	public String dataId;
	
	public String uriStr;
	public String gpsStr = "";
	public String picurl = "";
	
	/**
	 * Calls BaseActivity's onCreate directly, which skips this class's layout, view binding and
	 * data loading.
	 */
	public void onCreate(Bundle savedInstanceState, String forSunClass) {
		// forSunClass 参数未使用
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_recved_detail);
		forward = (Button) findViewById(R.id.forward);
		reply = (Button) findViewById(R.id.reply);
		delete = (Button) findViewById(R.id.delete);
		callUri = (Button) findViewById(R.id.callUri);
		callGps = (Button) findViewById(R.id.callGps);
		sendName = (EditText) findViewById(R.id.sendName);
		sendTime = (EditText) findViewById(R.id.sendTime);
		message = (EditText) findViewById(R.id.message);
		uri = (EditText) findViewById(R.id.uri);
		// Listeners are attached before the data loads; they read uriStr and gpsStr when clicked,
		// not now.
		setListensers();
		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		// Without extras no record is loaded, so the fields stay empty and both buttons keep
		// whatever enabled state the layout gives them.
		if (bunde != null) {
			int position = 0;
			String fromWhichActivity = bunde.getString("FROM_WHICH_ACTIVITY");
			// The record id comes under RECVED_DATA_ID from Notifier and from the list alike.
			if (fromWhichActivity != null
					&& fromWhichActivity.equals("NOTIFIER")) {
				dataId = bunde.getString("RECVED_DATA_ID");
			} else {
				position = bunde.getInt("position");
				dataId = bunde.getString("RECVED_DATA_ID");
			}
			ApnUtils.dbUtil.openDatabase();
			RecvedData recvedData = ApnUtils.dbUtil.getRecvedDataById(dataId);
			sendName.setText(recvedData.getSend_name());
			sendTime.setText(recvedData.getTime());
			message.setText(recvedData.getMessage());
			uriStr = recvedData.getUri().trim();
			uri.setText(uriStr);
			if (uriStr != null && uriStr.length() > 0
					&& (uriStr.startsWith("http:") || uriStr.startsWith("https:")
							|| uriStr.startsWith("tel:") || uriStr.startsWith("geo:"))) {
				callUri.setEnabled(true);
			} else
				callUri.setEnabled(false);
			gpsStr = recvedData.getGps().trim();
			picurl = recvedData.getPicurl().trim();
			// Any non-empty GPS string enables the map button; the listener prefixes it with geo:,
			// so "22.8,108.3" is opened as "geo:22.8,108.3".
			if(gpsStr!=null && !gpsStr.equals(""))
				callGps.setEnabled(true);
			else
				callGps.setEnabled(false);
			
			// The database is opened again before the stored record is marked with status 1, once
			// its fields have been shown.
			ApnUtils.dbUtil.openDatabase();
			ApnUtils.dbUtil.updateStatuRecvedData(dataId, 1);
		}
	}
	
	public void setListensers(){
		
		callUri.setOnClickListener(btnCallUri);
		callGps.setOnClickListener(btnCallGps);
		
	}
	
	public View.OnClickListener btnCallUri = new View.OnClickListener() {
		public void onClick(View v) {
			// Uses uriStr as loaded in onCreate; the button is enabled only for the four accepted
			// prefixes.
			Intent intentUri = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
			RecvedDetailActivity.this.startActivity(intentUri);
		}
	};
	
	
	public View.OnClickListener btnCallGps = new View.OnClickListener() {
		public void onClick(View v) {
			// The raw GPS text is appended to geo:, so it must already be in a form a map app can
			// parse.
			Intent intentGps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+gpsStr));
			RecvedDetailActivity.this.startActivity(intentGps);
		}
	};
}
