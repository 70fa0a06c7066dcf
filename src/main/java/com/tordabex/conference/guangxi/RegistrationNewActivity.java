/*
 * Shows the current user's sign-in sessions for the current conference and lets them check in
 * either by location or by scanning a QR code. onCreate finds the list view, then initData starts
 * MyAsyncTask. That task parses each JSON entry, marks whether the current time is past the
 * entry's start and end, and fills list_data for MyBaseAdapter. Row buttons open either the
 * location sign-in screen or the scanner for a result. onActivityResult then updates the row from
 * the location screen, or sends the scanned code through RegistrationTask. The tasks, the adapter
 * and the click listeners share list_data, myPosition, signinModulePojo_position, qrcode and the
 * static instance.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.bean.SigninModulePojoSub;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.google.zxing.client.android.CaptureActivity;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.SigninModulePojo;
import com.lanvadex.conference.pojo.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *签到
 */
public class RegistrationNewActivity extends BaseActivity {

	/**
	 * Request code for the location sign-in screen; its result carries the new isSignined value
	 * for the row at myPosition.
	 */
	public static final int SIGMIN_CODE = 1000;
	/**
	 * Request code for the QR scanner; the scanner's "result" extra becomes qrcode and starts
	 * RegistrationTask.
	 */
	public static final int SIGMIN_TOW_CODE = 2000;

	/**
	 * Set to this activity in initData and used as the Context by both tasks, the dialogs and the
	 * row click listeners.
	 */
	public static RegistrationNewActivity instance = null;

	public ListView mListView = null;
	public List<SigninModulePojoSub> list_data = null;
	public MyBaseAdapter myBaseAdapter = null;
	/**
	 * Row picked by the last QR-button click; RegistrationTask sends its id to the server after
	 * the scanner returns.
	 */
	public SigninModulePojo signinModulePojo_position = null;
	/**
	 * Index of the row whose button was last tapped, or -1 until one is tapped.
	 */
	public int myPosition = -1;
	public String qrcode = null;
	/**
	 * The pattern has no year and no seconds, so the time-window checks below compare month, day,
	 * hour and minute only.
	 */
	public String date_format = "MM月dd日 HH:mm";
	public SimpleDateFormat sdf = null;
	public String str_not_time = "未在签到时间范围内";
	/**
	 * Written by getView for each row it binds, and read later in the same call to choose the
	 * button states.
	 */
	public boolean isSignined = false;
	public ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_registration_new);
		initView();
		initData();
	}

	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// instance must be set before MyAsyncTask or showNotIntent uses it as a Context.
		instance = this;
		list_data = new ArrayList<SigninModulePojoSub>();
		String id = "" + CommonUtil.getCurrentUser(this).getId();
		String conferenceid = "" + CommonUtil.getCurrentConference(this).getId();

		String url = Urls.getStgnlist(id, conferenceid);
		if (isNetEnabled()) {
			// sdf is created before the task starts because doInBackground formats and parses with
			// it; when offline it stays null and no fetch runs.
			sdf = new SimpleDateFormat(date_format);
			new MyAsyncTask().execute(url);
		} else {
			// When offline, the dialog's only button closes this screen.
			showNotIntent(instance);
		}
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The location result is applied only with RESULT_OK, while the scanner branch checks only
		// the request code and non-null data.
		if (resultCode == Activity.RESULT_OK && requestCode == SIGMIN_CODE) {
			if (data != null) {
				// myPosition was set by the location-button click that started this request.
				list_data.get(myPosition).setIsSignined(data.getStringExtra("isSignined"));
				myBaseAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == SIGMIN_TOW_CODE) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				qrcode = bundle.getString("result");
				// A missing or empty scan result shows a toast instead of calling the server.
				if (qrcode != null && !"".equals(qrcode)) {
					new RegistrationTask().execute("");
				} else {
					ToastUtil.show(instance, "扫描结果为空!");
				}
			}
		}
	}

	public void showNotIntent(Context mContext) {

		// This dialog is cancelable by default, so dismissing it with Back leaves the activity
		// open; only the positive button finishes it.
		new AlertDialog.Builder(mContext)
				.setTitle("当前无网络")
				.setMessage("请进入系统的\"设置\"开启移动网络或定位服务")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						instance.finish();
					}
				}).show();
	}

	@Override
	public boolean isNetEnabled() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, and that case counts
		// as offline.
		return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isConnected() : false;
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, so the user can hide it while the fetch continues;
			// onPostExecute dismisses it either way.
			mProgressDialog = new ProgressDialog(instance);
			mProgressDialog.setMessage("正在获取签到列表...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			try {
				// The code expects an object holding the array "signinmodules". Any missing field
				// or unparsable date in an entry throws and makes the task return "0".
				JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(url);
				JSONArray jsonArray = jsonObject.getJSONArray("signinmodules");

				SigninModulePojo signinModulePojo = null;
				String str_startDate;
				String str_endDate;
				Date mDate;
				Date date_start;
				Date date_end;
				// Now is formatted once and parsed back for each entry, so it has the same
				// year-less, minute-level precision as the start and end dates.
				String formatdate = sdf.format(new Date());
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					signinModulePojo = new SigninModulePojoSub();
					signinModulePojo.setId(jsonObject.getString("id"));
					str_startDate = jsonObject.getString("startDate");
					str_endDate = jsonObject.getString("endDate");
					signinModulePojo.setStartDate(str_startDate);
					signinModulePojo.setTitle(jsonObject.getString("title"));
					signinModulePojo.setEndDate(str_endDate);
					signinModulePojo.setSigninWay(jsonObject.getString("signinWay"));
					signinModulePojo.setQrcodePath(jsonObject.getString("qrcodePath"));
					signinModulePojo.setMapMark(jsonObject.getString("mapMark"));
					signinModulePojo.setSigninid(jsonObject.getString("signinid"));
					signinModulePojo.setIsSignined(jsonObject.getString("isSignined"));
					mDate = sdf.parse(formatdate);
					date_start = sdf.parse(str_startDate);
					date_end = sdf.parse(str_endDate);
					// The comparison is strict. With start "03月05日 14:00", a current time of 14:00
					// gives compareTo 0, so the entry is not started yet; 14:01 counts as started.
					if (mDate.compareTo(date_start) > 0) {
						signinModulePojo.setSatrt(true);
					} else {
						signinModulePojo.setSatrt(false);
					}
					// At the end minute the entry is still open. With end 16:00, a current time of
					// 16:00 leaves outTime false, and 16:01 sets it true.
					if (mDate.compareTo(date_end) > 0) {
						signinModulePojo.setOutTime(true);
					} else {
						signinModulePojo.setOutTime(false);
					}
					// The cast holds because every entry is created as SigninModulePojoSub above.
					list_data.add((SigninModulePojoSub) signinModulePojo);
				}
				return "1";
			} catch (Exception e) {
				e.printStackTrace();
				return "0";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result.equals("1")) {
				// A successful fetch with an empty array shows the empty-data layout instead of
				// the list.
				if (list_data == null || list_data.size() == 0) {
					mListView.setVisibility(View.GONE);
					findViewById(R.id.registation_null_data_layout).setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					findViewById(R.id.registation_null_data_layout).setVisibility(View.GONE);
					// The adapter is created on the first non-empty result; later results only
					// notify it.
					if (myBaseAdapter == null) {
						myBaseAdapter = new MyBaseAdapter();
						mListView.setAdapter(myBaseAdapter);
					} else {
						myBaseAdapter.notifyDataSetChanged();
					}
				}
			} else if (result.equals("0")) {
				mListView.setVisibility(View.GONE);
				findViewById(R.id.registation_null_data_layout).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds each entry of list_data to a row showing title, status and date range, with location
	 * and QR buttons enabled according to status and signinWay.
	 */
	@SuppressLint("NewApi")
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater lf = getLayoutInflater();
			// convertView is not reused, so every call inflates a new row.
			View view = lf.inflate(R.layout.huiwutong_registration_new_activity_list_item, null);
			TextView register_not_txt = (TextView) view.findViewById(R.id.register_not_txt);
			TextView register_not_tv = (TextView) view.findViewById(R.id.register_not_tv);
			TextView register_not_tv_date = (TextView) view.findViewById(R.id.register_not_tv_date);
			Button register_not_location = (Button) view.findViewById(R.id.register_not_location);
			Button register_not_two_code = (Button) view.findViewById(R.id.register_not_two_code);
			ImageView img_itemtop = (ImageView) view.findViewById(R.id.img_itemtop);
			ImageView img_itembottom = (ImageView) view.findViewById(R.id.img_itembottom);

			// The top decoration shows only on the first row and the bottom one only on the last;
			// a one-row list shows both.
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			img_itembottom.setVisibility(position == (getCount() - 1) ? View.VISIBLE : View.GONE);
			if (position == 0) {
				view.findViewById(R.id.line).setVisibility(View.GONE);
			}
			SigninModulePojo signinModulePojo = list_data.get(position);
			register_not_txt.setText(signinModulePojo.getTitle());
			if (signinModulePojo.getIsSignined().equals(SigninModulePojo.signin_ok)) {
				register_not_tv.setText("已签到");
				isSignined = true;
			} else {
				register_not_tv.setText("未签到");
				isSignined = false;
			}
			register_not_tv_date.setText(signinModulePojo.getStartDate() + "——" + signinModulePojo.getEndDate());

			// Signed rows disable both buttons and use the plain icons. Otherwise signinWay
			// decides: signin_location_code enables only location, signin_tow_code enables only
			// QR, and any other value enables both. Each enabled button gets the "2" drawable.
			if (isSignined) {
				register_not_location.setEnabled(false);
				register_not_two_code.setEnabled(false);
				register_not_location.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_dingwei));
				register_not_two_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_erweima));
			} else {
				if (signinModulePojo.getSigninWay().equals(SigninModulePojo.signin_location_code)) {
					register_not_two_code.setEnabled(false);
					register_not_location.setEnabled(true);
					register_not_location.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.huiwutong_dingwei2));
					register_not_two_code
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_erweima));

				} else if (signinModulePojo.getSigninWay().equals(SigninModulePojo.signin_tow_code)) {
					register_not_location.setEnabled(false);
					register_not_two_code.setEnabled(true);
					register_not_location.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_dingwei));
					register_not_two_code.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.huiwutong_erweima2));
				} else {
					register_not_location.setEnabled(true);
					register_not_two_code.setEnabled(true);
					register_not_location
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_dingwei2));
					register_not_two_code.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.huiwutong_erweima2));

				}
			}

			// Enabled buttons still check the time window at tap time; outside it they show
			// str_not_time.
			register_not_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is read again from list_data at click time, using the position
					// captured when the row was bound.
					SigninModulePojoSub signinModulePojo = list_data.get(position);
					if (signinModulePojo.isSatrt() && !signinModulePojo.isOutTime()) {
						Intent intent = new Intent(instance, RegistrationActivityByZoom.class);
						intent.putExtra("signinModulePojo", signinModulePojo);
						myPosition = position;
						startActivityForResult(intent, SIGMIN_CODE);
					} else {
						ToastUtil.show(instance, str_not_time);
					}
				}
			});

			register_not_two_code.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Kept in a field because RegistrationTask runs only after the scanner returns
					// and reads it then.
					signinModulePojo_position = list_data.get(position);
					if (signinModulePojo_position.isSatrt() && !signinModulePojo_position.isOutTime()) {
						Intent intent = new Intent(instance, CaptureActivity.class);
						myPosition = position;
						startActivityForResult(intent, SIGMIN_TOW_CODE);
					} else {
						ToastUtil.show(instance, str_not_time);
					}
				}
			});

			return view;
		}
	}

	/**
	 * Set by RegistrationTask.doInBackground and read in its result dialog to decide whether to
	 * mark the row signed.
	 */
	public boolean flag = false;

	class RegistrationTask extends AsyncTask<String, Integer, String> {

		public ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(instance);
		}

		@Override
		protected String doInBackground(String... params) {
			String strMessage = "";
			// The check-in URL is built from the conference id, the user's login id, the scanned
			// qrcode and the chosen module's id.
			String URL = Urls.docheckin(CommonUtil.getCurrentConference(RegistrationNewActivity.this).getId(),
					CommonUtil.getCurrentUser(RegistrationNewActivity.this).getLoginid(), qrcode,
					signinModulePojo_position.getId());
			JSONObject jsonObject;
			try {
				jsonObject = HttpConnectPro.getHttpJsonObject(URL).getJSONObject("messageInfo");
				MessageInfo info = JsonToPojoUtils.convertToMessageInfoPojo(jsonObject);
				Log.d("shanhy", info.getCode() + ":" + info.getMessage());
				// Server code "0" means success. Any other code returns the server's message, and
				// any exception returns the failure string resource.
				if ("0".equals(info.getCode())) {
					flag = true;
					strMessage = RegistrationNewActivity.this.getResources().getString(
							R.string.huiwutong_registration_signed_success);
				} else {
					flag = false;
					strMessage = info.getMessage();
				}
			} catch (Exception e) {
				e.printStackTrace();
				strMessage = RegistrationNewActivity.this.getResources().getString(R.string.huiwutong_sigindefeat);
			}
			return strMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(progressDialog);
			// The row at myPosition, set by the QR click, is marked signed only when the dialog
			// button is pressed and flag is true.
			IntentUtils.showDialog(instance, result, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (flag) {
						list_data.get(myPosition).setIsSignined(SigninModulePojo.signin_ok);
						myBaseAdapter.notifyDataSetChanged();
					}
					dialog.dismiss();
				}
			});
		}
	}
}
