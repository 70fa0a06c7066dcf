/*
 * Alarm screen opened by AlarmService for a due agenda entry. It shows the time part of the
 * entry's date and its detail from the intent extras, and starts AlarmMusicService. Both the close
 * button and onDestroy stop that service.
 */
package com.tordabex.conference.guangxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlarmActivity  extends BaseActivity implements View.OnClickListener{
	
	public Button btnClose;
	public TextView time = null;
	public TextView detail = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.huiwutong_alarm);
		
		btnClose = (Button)this.findViewById(R.id.btn_close);
		time = (TextView)this.findViewById(R.id.tv_time);
		detail = (TextView)this.findViewById(R.id.tv_detail);
		
		btnClose.setOnClickListener(this);
		// "date" is expected as "yyyy-MM-dd HH:mm", so splitting on the space and taking index 1
		// keeps just the HH:mm part. Missing extras would throw here.
		time.setText(this.getIntent().getExtras().get("date").toString().split(" ")[1]);
		detail.setText(this.getIntent().getExtras().get("detail").toString());
		Intent intent = new Intent(AlarmActivity.this, AlarmMusicService.class);
		// The music keeps running until the screen is closed (the close button or BACK).
		startService(intent);
	}

	@Override
	public void onClick(View v) {
		if(R.id.btn_close==v.getId()){
			 Intent intent = new Intent(AlarmActivity.this, AlarmMusicService.class);
			 stopService(intent);
			 
			 finish();
			 
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stopping here also covers leaving by BACK or the system destroying the screen, not just
		// the close button.
		stopService(new Intent(AlarmActivity.this, AlarmMusicService.class));
		super.onDestroy();
	}

}
