/*
 * Settings screen that shows the logged-in user and the current conference, with entries for
 * sharing, the alarm list, switching conference, about, exit, and an alarm-reminder switch. The
 * switch is stored per conference in the "gz_hyzl" preferences. onCreate reads the conference id,
 * login id and conference name before initView and initEvent, so the labels and the saved switch
 * state can be filled in. onClick then dispatches every registered view by its id.
 */
package com.tordabex.conference.guangxi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**退出按钮*/
	public Button btn_exit = null;

	private Button back = null;
	/**账户名称*/
	public TextView tv_username = null;
	/**会议名称*/
	public TextView tv_meeting_name = null;
	/**闹钟提醒开关*/
	public ImageView image_on_off = null;

	public LinearLayout meeting_name_linearlayout = null;
	public LinearLayout alarm_remind_linearlayout = null;
	public LinearLayout share_linearlayout = null;
	public LinearLayout about_linearlayout = null;

	/**
	 * The editor is made once in onCreate and reused for every later commit.
	 */
	private SharedPreferences settings = null;
	private SharedPreferences.Editor editor = null;
	
	/**
	 * Conference id used as the preference key prefix, so each conference keeps its own reminder
	 * switch.
	 */
	private Integer cid = null;
	
	public String userName = null;
	public String meetingName = null;
	
	/**闹钟提醒的底部线*/
	public View viewLine = null;

	/**
	 * In-memory copy of the saved switch; onClick flips it and writes the new value back.
	 */
	boolean isRing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiwutong_setting);
		settings = getSharedPreferences("gz_hyzl", Context.MODE_PRIVATE);
		editor = settings.edit();
		cid = CommonUtil.getCurrentConference(this).getId();
		
		userName = CommonUtil.getCurrentUser(this).getLoginid();
		meetingName = CommonUtil.getCurrentConference(this).getName();

		initView();
		initEvent();

	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		
		viewLine = findViewById(R.id.view6);

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_meeting_name = (TextView) findViewById(R.id.tv_meeting_name);

		image_on_off = (ImageView) findViewById(R.id.image_on_off);

		meeting_name_linearlayout = (LinearLayout) findViewById(R.id.meeting_name_linearlayout);
		alarm_remind_linearlayout = (LinearLayout) findViewById(R.id.alarm_remind_linearlayout);
		share_linearlayout = (LinearLayout) findViewById(R.id.share_linearlayout);
		about_linearlayout = (LinearLayout) findViewById(R.id.about_linearlayout);

		btn_exit = (Button) findViewById(R.id.btn_exit);
		
		// For conference id 12 the key is "12_isRing"; a missing key defaults to on.
		isRing = settings.getBoolean(cid+"_isRing", true);
		
		// With the switch on, the alarm row and its divider line are shown; with it off, both are
		// hidden.
		if (isRing) {
			image_on_off.setImageDrawable(getResources().getDrawable(R.drawable.huiwutong_on));
			viewLine.setVisibility(View.VISIBLE);
			alarm_remind_linearlayout.setVisibility(View.VISIBLE);
		} else {
			image_on_off.setImageDrawable(getResources().getDrawable(R.drawable.huiwutong_off));
			alarm_remind_linearlayout.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
		}

		tv_username.setText("当前登录用户:" + userName);
		tv_meeting_name.setText(meetingName);
	}

	private void initEvent() {
		back.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		image_on_off.setOnClickListener(this);
		meeting_name_linearlayout.setOnClickListener(this);
		alarm_remind_linearlayout.setOnClickListener(this);
		share_linearlayout.setOnClickListener(this);
		about_linearlayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.back == v.getId()) {
			finish();
		} else if (R.id.share_linearlayout == v.getId()) {
			Intent intent = new Intent(this, ShareActivity.class);
			startActivity(intent);
		} else if (R.id.alarm_remind_linearlayout == v.getId()) {
			// The alarm list opens only if CommonUtil holds recorded alarms; null or empty shows a
			// toast instead.
			if (CommonUtil.getAgendasAlarm() == null || CommonUtil.getAgendasAlarm().size() == 0) {
				ToastUtil.show(this, "无闹钟记录");
				return;
			}
			Intent intent = new Intent(this, AlarmDialog.class);
			startActivity(intent);
		} else if (R.id.btn_exit == v.getId()) {
			IntentUtils.showExitDialog(this);
		}else if (R.id.image_on_off == v.getId()) {
			// Each toggle keeps the in-memory flag, the visible rows, the icon and the saved
			// preference in step; commit writes to storage at once.
			if (isRing) {
				isRing = false;
				viewLine.setVisibility(View.GONE);
				alarm_remind_linearlayout.setVisibility(View.GONE);
				image_on_off.setImageDrawable(getResources().getDrawable(R.drawable.huiwutong_off));
				this.editor.putBoolean(cid+"_isRing", false);
				this.editor.commit();
			} else {
				isRing = true;
				viewLine.setVisibility(View.VISIBLE);
				alarm_remind_linearlayout.setVisibility(View.VISIBLE);
				image_on_off.setImageDrawable(getResources().getDrawable(R.drawable.huiwutong_on));
				this.editor.putBoolean(cid+"_isRing", true);
				this.editor.commit();
			}
		}else if(R.id.meeting_name_linearlayout == v.getId()){
			Intent intent = new Intent(this, SwitchMeetingListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "切换会议".toString());
			intent.putExtras(bundle);
			startActivity(intent);
			// This screen is finished after starting the conference list, so Back from there does
			// not return to it.
			finish();
		}else if (R.id.about_linearlayout == v.getId()) {// 关于
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.editor.putBoolean(cid+"_isRing", true);
			this.editor.commit();
		} else {
			this.editor.putBoolean(cid+"_isRing", false);
			this.editor.commit();
		}
	}

}
