/*
 * Lets the current user view and edit the two legs of a conference trip: an outbound panel and a
 * return panel, each with a vehicle type, ticket number, contact mobile, shuttle choice and a date
 * and time. On creation GetDataTask fetches both legs from the server, and initViewByTripInfo
 * fills the panels and stores each leg's server id as its panel's tag. The trip-type radio group
 * switches which panel is visible, while the picker dialogs write values into the text views and
 * their tags. A submit button validates its own panel, then SubmitDataTask adds or modifies that
 * leg depending on the stored id and, on success, reloads only that leg.
 */
package com.tordabex.conference.guangxi;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordabex.expand.viewgroup.AbsSubActivity;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserTripPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UserTripActivity extends AbsSubActivity implements View.OnClickListener {

	//去程
	private Button submitBtn;
	private RadioGroup rgp_doshuttle;
	private TextView tv_vehicletype;
	private EditText txt_ticketnumber;
	private TextView tv_enddate,tv_endtime;
	private EditText txt_contactmobile;
	LinearLayout layout_come,layout_back;
	/**
	 * Values read from the outbound panel each time its submit button is clicked and then handed
	 * to SubmitDataTask.
	 */
	String triptype,doshuttle,vehicletype,ticketnumber,contactmobile;
	String enddate,endtime;
	
	//回程
	private Button submitBtn_back;
	private RadioGroup rgp_doshuttle_back;
	private TextView tv_vehicletype_back;
	private EditText txt_ticketnumber_back;
	private TextView tv_startdate_back,tv_starttime_back;
	private EditText txt_contactmobile_back;
	String triptype_back,doshuttle_back,vehicletype_back,ticketnumber_back,contactmobile_back;
	String startdate_back,starttime_back;
	
	private RadioGroup rgp_triptype;//主要用于控制上下布局的显示与隐藏
	
	/**
	 * Display names for the vehicle picker; position i pairs with vehicleTypeItemIds[i], so id "3"
	 * is shown as the name at index 2.
	 */
	private String[] vehicleTypeItemNames={"汽车","火车","飞机","轮船"};//交通工具类型
	/**
	 * Ids stored as the vehicle view's tag and sent to the server; they must stay "1" to "4" in
	 * order because initViewByTripInfo looks up a name at id minus 1.
	 */
	private String[] vehicleTypeItemIds={"1","2","3","4"};//交通工具类型
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_usertripadd);
		
		initView();
		initEvent();
		
		// A null trip type makes GetDataTask keep both legs, so both panels are filled on first
		// load.
		initData(null);
	}
	
	/**
	 * 从服务器获取本人的行程信息
	 */
	private void initData(String triptype){
		int uid = CommonUtil.getCurrentUser(this).getId();
		// The trip type is the task's only parameter; onPostExecute uses it to decide which legs
		// reach the panels.
		new GetDataTask(this,uid).execute(triptype);
	}
	
	private void initView(){
		rgp_triptype = (RadioGroup)findViewById(R.id.rgp_triptype);
		
		layout_come = (LinearLayout) findViewById(R.id.layout_come);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		rgp_doshuttle = (RadioGroup)findViewById(R.id.rgp_doshuttle);
		tv_vehicletype = (TextView) findViewById(R.id.tv_vehicletype);
		txt_ticketnumber = (EditText) findViewById(R.id.txt_ticketnumber);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		txt_contactmobile = (EditText) findViewById(R.id.txt_contactmobile);
		
		
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		submitBtn_back = (Button) findViewById(R.id.btn_submit_back);
		rgp_doshuttle_back = (RadioGroup)findViewById(R.id.rgp_doshuttle_back);
		tv_vehicletype_back = (TextView) findViewById(R.id.tv_vehicletype_back);
		txt_ticketnumber_back = (EditText) findViewById(R.id.txt_ticketnumber_back);
		tv_startdate_back = (TextView) findViewById(R.id.tv_startdate_back);
		tv_starttime_back = (TextView) findViewById(R.id.tv_starttime_back);
		txt_contactmobile_back = (EditText) findViewById(R.id.txt_contactmobile_back);
		
	}
	
	private void initEvent(){
		submitBtn.setOnClickListener(this);
		submitBtn_back.setOnClickListener(this);
		
		rgp_triptype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first child shows the outbound panel and the second shows the return panel;
				// any other checked id leaves visibility as it was.
				if (checkedId == group.getChildAt(0).getId()) {
					layout_come.setVisibility(View.VISIBLE);
					layout_back.setVisibility(View.GONE);
				}else if (checkedId == group.getChildAt(1).getId()) {
					layout_come.setVisibility(View.GONE);
					layout_back.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Every clickable view routes to onClick, which tells them apart by comparing view
		// identity.
		tv_enddate.setOnClickListener(this);
		tv_endtime.setOnClickListener(this);
		tv_startdate_back.setOnClickListener(this);
		tv_starttime_back.setOnClickListener(this);
		
		tv_vehicletype.setOnClickListener(this);
		tv_vehicletype_back.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == submitBtn){//去程提交
			// The outbound leg sends only an arrival time, so startdatetime stays 0; enddatetime
			// also stays 0 if the date or time is blank or fails to parse.
			long startdatetime = 0;
			long enddatetime = 0;
			// The checked button's tag is the trip type sent to the server; arrival date and time
			// are required only when it is "1".
			triptype = findViewById(rgp_triptype.getCheckedRadioButtonId()).getTag().toString();
			String errorMsg = null;
			doshuttle = findViewById(rgp_doshuttle.getCheckedRadioButtonId()).getTag().toString();
			// The vehicle id comes from the tag written by the dialog or by initViewByTripInfo,
			// not from the displayed name.
			vehicletype = String.valueOf(tv_vehicletype.getTag());
			ticketnumber = String.valueOf(txt_ticketnumber.getText());
			contactmobile = String.valueOf(txt_contactmobile.getText());
			enddate = String.valueOf(tv_enddate.getText());
			endtime = String.valueOf(tv_endtime.getText());
			
			if (StringUtil.isEmpty(vehicletype)) {
				errorMsg = "请选择交通方式！";
			}else if (StringUtil.isEmpty(ticketnumber)) {
				errorMsg = "请填写车票号或航班号！";
			}else if (StringUtil.isEmpty(enddate) && "1".equals(triptype)) {
				errorMsg = "请选择到站日期！";
			}else if (StringUtil.isEmpty(endtime) && "1".equals(triptype)) {
				errorMsg = "请选择到站时间！";
			}else {//填入数据全部通过，进行像服务器提交信息
				// Date and time text are joined with a space to fit this pattern; a ParseException
				// is only logged, and the leg is still submitted with the time left at 0.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					if (!StringUtil.isEmpty(enddate) && !StringUtil.isEmpty(endtime)) {
						enddatetime = sdf.parse(enddate+" "+endtime).getTime();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			if (errorMsg==null) {//填写合法
				// The tag holds the server id set by initViewByTripInfo; SubmitDataTask modifies
				// the leg when an id is present and adds a new one otherwise.
				String id = String.valueOf(layout_come.getTag());
				new SubmitDataTask(id,triptype, vehicletype, ticketnumber, startdatetime, enddatetime, contactmobile, doshuttle).execute("");
			}else {
				ToastUtil.show(this, errorMsg);
			}
		}else if (v==submitBtn_back) {//回程提交
			// Mirrors the outbound branch but sends only the departure time, so enddatetime_back
			// stays 0.
			long startdatetime_back = 0;
			long enddatetime_back = 0;
			// The trip type is read from the same group as in the outbound branch; departure date
			// and time are required only when it is "2".
			triptype_back = findViewById(rgp_triptype.getCheckedRadioButtonId()).getTag().toString();
			String errorMsg = null;
			doshuttle_back = findViewById(rgp_doshuttle_back.getCheckedRadioButtonId()).getTag().toString();
			vehicletype_back = String.valueOf(tv_vehicletype_back.getTag());
			ticketnumber_back = String.valueOf(txt_ticketnumber_back.getText());
			contactmobile_back = String.valueOf(txt_contactmobile_back.getText());
			startdate_back = String.valueOf(tv_startdate_back.getText());
			starttime_back = String.valueOf(tv_starttime_back.getText());
			
			if (StringUtil.isEmpty(vehicletype_back)) {
				errorMsg = "请选择交通方式！";
			}else if (StringUtil.isEmpty(ticketnumber_back)) {
				errorMsg = "请填写车票号或航班号！";
			}else if (StringUtil.isEmpty(startdate_back) && "2".equals(triptype_back)) {
				errorMsg = "请选择发车日期！";
			}else if (StringUtil.isEmpty(starttime_back) && "2".equals(triptype_back)) {
				errorMsg = "请选择发车时间！";
			}else {//填入数据全部通过，进行像服务器提交信息
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					if (!StringUtil.isEmpty(startdate_back) && !StringUtil.isEmpty(starttime_back)) {
						startdatetime_back = sdf.parse(startdate_back+" "+starttime_back).getTime();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			if (errorMsg==null) {//填写合法
				// The return panel keeps its own server id, independent of the outbound one.
				String id = String.valueOf(layout_back.getTag());
				new SubmitDataTask(id,triptype_back, vehicletype_back, ticketnumber_back, startdatetime_back, enddatetime_back, contactmobile_back, doshuttle_back).execute("");
			}else {
				ToastUtil.show(this, errorMsg);
			}
		}else if (v==tv_startdate_back ||v==tv_starttime_back ||v==tv_enddate ||v==tv_endtime) {//选择日期、时间类按钮
			// Current date and time serve as defaults; the picker methods replace them with the
			// field's existing text when there is any.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int date = c.get(Calendar.DATE);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// Date fields open a date picker and time fields open a time picker; the unused
			// arguments are passed along but ignored.
			if (v==tv_startdate_back ||v==tv_enddate) {
				bindEventDate((TextView)v,year,month,date,hour,minute);
			}else if (v==tv_starttime_back ||v==tv_endtime) {
				bindEventTime((TextView)v, year, month, date, hour, minute);
			}
		}else if (v==tv_vehicletype ||v==tv_vehicletype_back) {//交通方式类选择
			//弹出对话框选交通方式
			final View clickView = v;
			// The clicked position indexes both arrays, so name and id stay paired; clickView is
			// captured because the dialog callback runs later.
			new AlertDialog.Builder(this).setCancelable(true).setItems(this.vehicleTypeItemNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String typeId = vehicleTypeItemIds[which];
					String typeName = vehicleTypeItemNames[which];
					if (clickView == tv_vehicletype) {
						tv_vehicletype.setTag(typeId);
						tv_vehicletype.setText(typeName);
					}else if (clickView == tv_vehicletype_back ) {
						tv_vehicletype_back.setTag(typeId);
						tv_vehicletype_back.setText(typeName);
					}
				}
			}).show();
		}
	}
	
	/**
	 * 日期选择的popup时间事件
	 * @param tvdate
	 */
	private void bindEventDate(final TextView tvdate,int year,int month,int date,int hour,int minute){
		//默认日期采用单元格的日期或系统日期
		String servicedatestr = String.valueOf(tvdate.getText());
		// Existing text is split as yyyy-MM-dd; the month is reduced by one because
		// DatePickerDialog counts months from 0, so month text 05 opens on index 4.
		if (!StringUtil.isEmpty(servicedatestr)) {
			String[] strs = servicedatestr.split("-");
			year = Integer.valueOf(strs[0]);
			month = Integer.valueOf(strs[1])-1;
			date = Integer.valueOf(strs[2]);
		}
		
		
		DatePickerDialog date_builder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// Only year, month and day are set, and the result is formatted back to yyyy-MM-dd
				// so that submit can parse it together with the time.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				tvdate.setText(sdf.format(c.getTime()));
			}
		}, year,month,date);
		
		date_builder.show();
		
	}
	
	/**
	 * 时间选择的popup时间事件
	 * @param tvtime
	 */
	private void bindEventTime(final TextView tvtime,int year, int month, int date, int hour, int minute){
		//默认时间采用单元格的时间或系统时间
		String servicetimestr = String.valueOf(tvtime.getText());
		// Existing text such as "08:30" splits into hour 8 and minute 30 for the dialog's starting
		// value.
		if (!StringUtil.isEmpty(servicetimestr)) {
			String[] strs = servicetimestr.split(":");
			hour = Integer.valueOf(strs[0]);
			minute = Integer.valueOf(strs[1]);
		}
		
		// The last argument selects the 24-hour view, matching the HH:mm text written back.
		TimePickerDialog time_builder = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				tvtime.setText(sdf.format(c.getTime()));
			}
		}, hour, minute,true);
		time_builder.show();
	}
	
	
	/**
	 * Loads both legs for uid off the main thread; each of comeTrip and backTrip is either an
	 * empty string, meaning no leg, or a JSON object converted to UserTripPojo.
	 */
	class GetDataTask extends AsyncTask<String, Integer, Boolean>{
		
		private ProgressDialog progressDialog;
		private Context ctx;
		private int uid;
		private String triptype = null;
		UserTripPojo comeTripPojo = null;
		UserTripPojo backTripPojo = null;
		
		public GetDataTask(Context ctx,int uid){
			this.uid = uid;
			this.ctx = ctx;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			try{
				triptype = params[0];
				String url = Urls.getUserTripByUser(uid);
				JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(url);
				// A missing key or a value that is not an object throws here, so the task returns
				// false and the user is offered a retry.
				if(!"".equals(jsonObject.get("comeTrip"))){
					comeTripPojo = JsonToPojoUtils.convertToUserTripPojo(jsonObject.getJSONObject("comeTrip"));
				}
				if(!"".equals(jsonObject.get("backTrip"))){
					backTripPojo = JsonToPojoUtils.convertToUserTripPojo(jsonObject.getJSONObject("backTrip"));
				}
				// Success is reported only after both keys have been handled.
				b = true;
			}catch(Exception e){
				e.printStackTrace();
			}
			return b;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(ctx);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Trip type "1" keeps only the outbound leg and "2" only the return leg, so a reload
			// after one submit leaves the other panel's fields untouched; null keeps both.
			if(result){
				if ("1".equals(triptype)) {
					backTripPojo = null;
				}else if ("2".equals(triptype)) {
					comeTripPojo = null;
				}
				initViewByTripInfo(comeTripPojo, backTripPojo);
			}else{
				IntentUtils.showDialog(UserTripActivity.this, "获取数据失败，请重试！",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// The retry reuses the same trip type, so it refreshes the same
								// legs as the failed attempt.
								initData(triptype);
							}
						}, null);
			}
			// The progress dialog is dismissed after both success and failure.
			IntentUtils.dismissProgressDialog(progressDialog);
		}
		
	}
	
	
	/**
	 * userTrip提交任务类
	 */
	class SubmitDataTask extends AsyncTask<String, Integer, String>{
		private ProgressDialog progressDialog;

		String id,triptype, vehicletype, ticketnumber, contactmobile, doshuttle;
		long startdatetime,enddatetime;
		public SubmitDataTask(String id,String triptype,String vehicletype,String ticketnumber,long startdatetime,long enddatetime,String contactmobile,String doshuttle){
			this.id = id;
			this.triptype = triptype;
			this.vehicletype = vehicletype;
			this.ticketnumber = ticketnumber;
			this.startdatetime = startdatetime;
			this.enddatetime = enddatetime;
			this.contactmobile = contactmobile;
			this.doshuttle = doshuttle;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(UserTripActivity.this);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String infoStr = null;
			try{
				// The URL is first built with a null id, which adds a leg; when the panel has an
				// id it is rebuilt below with the parsed id, and an id that is not an integer
				// throws and yields the failure text.
				String url = Urls.modifyUserTrip(null,CommonUtil.getCurrentConference(UserTripActivity.this).getId(), CommonUtil.getCurrentUser(UserTripActivity.this).getId(), triptype, vehicletype, ticketnumber,
						startdatetime,enddatetime,contactmobile, doshuttle);
				if (!StringUtil.isEmpty(id)) {//没有唯一标识则表示是添加行程，反之修改
					url = Urls.modifyUserTrip(Integer.valueOf(id),CommonUtil.getCurrentConference(UserTripActivity.this).getId(), CommonUtil.getCurrentUser(UserTripActivity.this).getId(), triptype, vehicletype, ticketnumber,
							startdatetime,enddatetime,contactmobile, doshuttle);
				}
				JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(url).getJSONObject("messageInfo");
				MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(jsonObject);
				// Server code "0" means success; any other code passes the server's message
				// through.
				if("0".equals(messageInfo.getCode())){//提交成功
					infoStr = "0";
				}else{
					infoStr = messageInfo.getMessage();
				}
			}catch(Exception e){
				e.printStackTrace();
				infoStr = "提交失败！";
			}
			return infoStr;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success the text is replaced and only this leg is reloaded; the result dialog
			// appears in every case.
			if ("0".equals(result)) {
				result = "提交成功！";
				initData(triptype);
			}
			IntentUtils.dismissProgressDialog(progressDialog);
			IntentUtils.showDialog(UserTripActivity.this, result);
		}
	}
	
	
	/**
	 * Fills each non-null leg into its panel and stores its id on the panel tag, which turns later
	 * submits into modifications.
	 */
	private void initViewByTripInfo(UserTripPojo comeTrip,UserTripPojo backTrip){
		if (comeTrip!=null) {//去程信息初始化
			layout_come.setTag(comeTrip.getId());
			txt_ticketnumber.setText(comeTrip.getTicketnumber());//车票号或航班号
			txt_contactmobile.setText(comeTrip.getContactmobile());//联系方式
			tv_vehicletype.setTag(comeTrip.getVehicletype());
			// The vehicle id is used as a 1-based index into the names, so "2" shows
			// vehicleTypeItemNames[1]; an id outside 1 to 4 throws.
			tv_vehicletype.setText(vehicleTypeItemNames[Integer.parseInt(comeTrip.getVehicletype())-1]);//交通工具类型
			// Shuttle value "1" checks the yes button; any other value, including null, checks the
			// other one.
			if ("1".equals(comeTrip.getDoshuttle())) {//是否安排驻地到会场的接送
				rgp_doshuttle.check(R.id.radio_doshuttle1);
			}else {
				rgp_doshuttle.check(R.id.radio_doshuttle0);
			}
			// The stored date-time is split at spaces: the first part goes to the date field and
			// the second to the time field, in the yyyy-MM-dd and HH:mm forms that the pickers
			// write.
			if (StringUtil.isNotNullOrEmpty(comeTrip.getEnddatetime())) {
				String[] strs = comeTrip.getEnddatetime().split(" ");
				tv_enddate.setText(strs[0]);
				tv_endtime.setText(strs[1]);
			}
			
		}
		
		if (backTrip!=null) {//回程信息初始化
			layout_back.setTag(backTrip.getId());
			txt_ticketnumber_back.setText(backTrip.getTicketnumber());//车票号或航班号
			txt_contactmobile_back.setText(backTrip.getContactmobile());//联系方式
			tv_vehicletype_back.setTag(backTrip.getVehicletype());
			tv_vehicletype_back.setText(vehicleTypeItemNames[Integer.parseInt(backTrip.getVehicletype())-1]);//交通工具类型
			if ("1".equals(backTrip.getDoshuttle())) {//是否安排驻地到会场的接送
				rgp_doshuttle_back.check(R.id.radio_doshuttle1_back);
			}else {
				rgp_doshuttle_back.check(R.id.radio_doshuttle0_back);
			}
			// The return leg fills its departure date and time from the start date-time in the
			// same split form.
			if (StringUtil.isNotNullOrEmpty(backTrip.getStartdatetime())) {
				String[] strs = backTrip.getStartdatetime().split(" ");
				tv_startdate_back.setText(strs[0]);
				tv_starttime_back.setText(strs[1]);
			}
		}
	}
	
	
		
}
