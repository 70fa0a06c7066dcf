/*
 * Lists a conference's lottery prizes and lets the current user draw each one. On creation the
 * request URL is built from the current user and conference, and MyAsyncTask posts it and fills
 * list_data. The shared isPrize flag tells that same task whether it is loading the list or
 * running a draw; it becomes false after the first result, so every later run is a draw. A row's
 * draw button stores the row index in myPosition and starts the task, and the result text appears
 * in prize_dialog. Tapping that dialog's OK button marks the row as drawn and refreshes the
 * adapter.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.ConferencePrizePojo;
import com.lanvadex.conference.pojo.Urls;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**会议抽奖 
 * */

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class MeetingLotteryDrawActivity extends BaseActivity {
	public ListView mlistView = null;
	public MeetingLotteryDrawActivity instance = null;
	public List<ConferencePrizePojo> list_data = null;
	public String uid = null, cid = null;
	public MyBaseAdapter myBaseAdapter = null;
	// Index of the row whose draw is pending, or -1 for none. A draw failure resets it to -1, so
	// the later OK tap leaves the row unchanged.
	public int myPosition = -1;
	// True only for the first task run, the list load. onPostExecute clears it, and every task
	// started afterwards is treated as a draw.
	public boolean isPrize = true;
	public DateFormat dateFormat = null, dateFormatparse = null;
	public String str_date_format = "yyyy-MM-dd HH:mm:ss";
	public String str_date_format_parse = "MM月dd日 HH:mm";
	public Dialog prize_dialog = null;
	public ProgressDialog mProgressDialog = null;
	// Compared with messageInfo.code in the reply, and also returned by the list-loading task to
	// tell onPostExecute which view to show.
	public static final String code_success = "0";
	public static final String code_isnull = "32";//没数据
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_meeting_lottery_draw_activity_layout);
		instance=this;
		initView();
		initData();
	}
	
	public void doClick(View v) {
		if (v.getId() == R.id.back) {
			instance.finish();
		}else if (v.getId() == R.id.prize_dialog_btn_bok) {
			if (prize_dialog!=null) {
				prize_dialog.dismiss();
				// Without this guard a failed draw, which has already reset myPosition, would
				// still grey out its row.
				if (myPosition >= 0) {
					// Updates the row locally rather than refetching, so getView redraws it with
					// the grey, disabled button.
					list_data.get(myPosition).setHasJoinPrize(1);
					myPosition = -1;
					myBaseAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * 初始化数据，获取列表数据
	 * */
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		list_data = new ArrayList<ConferencePrizePojo>();
		uid = CommonUtil.getCurrentUser(this).getId() + "";
		cid = CommonUtil.getCurrentConference(this).getId() + "";
		String url = Urls.getPrizeToBonusInfo(cid, uid);
		// Server times arrive as year-month-day with seconds and are shown as month and day with
		// hours and minutes, without the year.
		dateFormat = new SimpleDateFormat(str_date_format);
		dateFormatparse = new SimpleDateFormat(str_date_format_parse);
		// With no network no task runs and isPrize stays true, so the list is never loaded on this
		// screen.
		if (isNetEnabled()) {
			new MyAsyncTask().execute(url);
		} else {
			showNotIntent(instance, true);
		}
	}
	
	public void initView(){
		mlistView = (ListView) findViewById(R.id.listview);
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user cannot tap another row while a request is in flight. The
			// message depends on whether this run loads the list or draws.
			mProgressDialog = new ProgressDialog(instance);
			mProgressDialog.setCancelable(false);
			if (isPrize) {
				mProgressDialog.setMessage("正在加载数据...");
			} else {
				mProgressDialog.setMessage("正在获取抽奖结果...");
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "-1" when the request or JSON parsing throws, or when an unrecognised outer
			// code arrives. onPostExecute treats "-1" as a load failure.
			String result = "-1";
			try {
				JSONObject jsonObject = HttpConnect
						.postJsonHttpDateByHttpClient(params[0], null);
				String code = jsonObject.getJSONObject("messageInfo").getString(
						"code");
				if (isPrize) {
					if (code.equals(code_success)) {
						JSONArray jsonArray = jsonObject.getJSONArray("listprize");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonSub = jsonArray.getJSONObject(i);
							ConferencePrizePojo conferencePrizePojo = new ConferencePrizePojo();
							conferencePrizePojo.setId(jsonSub.getString("id"));
							conferencePrizePojo.setDisplay(jsonSub
									.getString("display"));
							conferencePrizePojo.setBeginTime(jsonSub
									.getString("beginTime"));
							conferencePrizePojo.setEndTime(jsonSub
									.getString("endTime"));
							// 0 marks a prize the user has not drawn yet; getView treats any other
							// value as already drawn.
							conferencePrizePojo.setHasJoinPrize(Integer
									.parseInt(jsonSub.getString("hasJoinPrize")));
							// Rows are appended here on the background thread, and the adapter is
							// only created or notified afterwards in onPostExecute.
							list_data.add(conferencePrizePojo);
						}
						result = code_success;
					} else if(code.equals(code_isnull)){
						result = code_isnull;
					}
				} else {
					if (code.equals(code_success)) {
						// The inner result code chooses the message. "0" builds a win text from
						// prizename and prizedisplay, "-1" means already drawn, "-2" or "-3" means
						// no win, and anything else means no prizes are configured.
						String sub_code = jsonObject.getString("result");
						if (sub_code.equals("0")) {
							String prizename = jsonObject
									.getString("prizename");
							String prizedisplay = jsonObject
									.getString("prizedisplay");
							result = "恭喜您中了【" + prizename + "】,奖品为"
									+ prizedisplay;
						} else if (sub_code.equals("-1")) {
							result = "您已经抽过奖";
						} else if (sub_code.equals("-2")
								|| sub_code.equals("-3")) {
							result = "很遗憾没有中奖，下次努力吧.";
						} else {
							result = "您的会议抽奖还未设置奖项.";
						}
					} else {
						// A failed outer code keeps result at "-1" and clears the pending row, so
						// the dialog reports a failure and the row stays drawable.
						myPosition = -1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (isPrize) {
				// Flipped whatever the outcome, so a failed list load is not retried and the next
				// task is handled as a draw.
				isPrize = false;
				if (result.equals(code_success)) {
					// On the first successful load the adapter is created and attached; later
					// loads only notify the existing one.
					if (myBaseAdapter!=null) {
						myBaseAdapter.notifyDataSetChanged();
					}else {
						myBaseAdapter = new MyBaseAdapter();
						mlistView.setAdapter(myBaseAdapter);
					}
					mlistView.setVisibility(View.VISIBLE);
					findViewById(R.id.meeting_lottery_draw_null_data_layout).setVisibility(View.GONE);
				}else if (result.equals(code_isnull)) {
					mlistView.setVisibility(View.GONE);
					findViewById(R.id.meeting_lottery_draw_null_data_layout).setVisibility(View.VISIBLE);
				}else {
					ToastUtil.show(instance, "数据加载失败!");
				}
			} else {
				// A draw that failed (network, parse or outer code) says so and leaves its row
				// undrawn.
				if (result.equals("-1")) {
					myPosition = -1;
					result = "数据加载失败!";
				}
				// Win, no-win and already-drawn results all arrive here with myPosition still set,
				// so the OK tap marks that row as drawn in each of these cases.
				prizeDialog(result);
			}
		}
	}

	public void prizeDialog(String message) {
		
		// A new dialog replaces the field on each draw, so doClick and onKeyDown always act on the
		// latest one.
		prize_dialog = new Dialog(instance,R.style.huiwutong_sendMessagedialog);
		View view = getLayoutInflater().inflate(
				R.layout.huiwutong_prize_dialog_layout, null);
		prize_dialog.setContentView(view);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(message);
		prize_dialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_DOWN)) {
			// Back is consumed while the result dialog is open, so the dialog can only be closed
			// through the OK button in doClick, where the row update happens.
			if (prize_dialog != null && prize_dialog.isShowing()) {
				return true;
			}else {
				return super.onKeyDown(keyCode, event);
			}
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class MyBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_data.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the index rather than the prize object; the bound prize comes from list_data
			// instead.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.huiwutong_meeting_lottery_draw_listview_item, null);
				viewHolder.tv_prize=(TextView) convertView.findViewById(R.id.tv_prize);//奖项
				viewHolder.btn_prize_name = (TextView) convertView.findViewById(R.id.btn_prize_name);//中奖名单
				viewHolder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);//抽奖日期
				viewHolder.relativeLayout_btn=(RelativeLayout) convertView.findViewById(R.id.relativeLayout_btn);//抽奖按钮变色
				viewHolder.btn_start_prize=(TextView) convertView.findViewById(R.id.btn_start_prize);//抽奖
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			final ConferencePrizePojo conferencePrizePojo = list_data.get(position);
			viewHolder.tv_prize.setText(conferencePrizePojo.getDisplay());
			String str_begin = null, str_end = null;
			// If either time fails to parse, str_begin or str_end stays null and the row falls
			// back to the unknown-date text below.
			try {
				Date date_begin = dateFormat.parse(conferencePrizePojo
						.getBeginTime());
				Date date_end = dateFormat.parse(conferencePrizePojo
						.getEndTime());
				str_begin = dateFormatparse.format(date_begin);
				str_end = dateFormatparse.format(date_end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (StringUtil.isNotNullOrEmpty(str_begin)
					&& StringUtil.isNotNullOrEmpty(str_end)) {
				viewHolder.tv_date
						.setText(str_begin + "  -  " + str_end);
			} else {
				viewHolder.tv_date.setText("日期不详");
			}
			// Undrawn prizes get a blue, enabled button. Drawn ones get a grey button that is
			// disabled, so its click listener cannot fire.
			if (conferencePrizePojo.getHasJoinPrize() == 0) {
				viewHolder.btn_start_prize.setText(getResources().getString(
						R.string.huiwutong_start_prize));
				viewHolder.relativeLayout_btn.setEnabled(true);
				viewHolder.relativeLayout_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_bg_blue));
			} else {
				viewHolder.btn_start_prize.setText(getResources().getString(
						R.string.huiwutong_end_prize));
				viewHolder.relativeLayout_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_bg_gray));
				viewHolder.relativeLayout_btn.setEnabled(false);
			}
			viewHolder.btn_prize_name.setOnClickListener(new View.OnClickListener() {//中奖名单
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(instance,LotteryDrawNameActivity.class);
					intent.putExtra("prizeid", conferencePrizePojo.getId());
					startActivity(intent);
					
				}
			});
			// Listeners are set again on every bind, so a recycled row captures its current
			// position and prize rather than the ones from an earlier bind.
			viewHolder.relativeLayout_btn.setOnClickListener(new View.OnClickListener() {//抽奖
				@Override
				public void onClick(View v) {
					// Must be set before the task starts, because the dialog's OK handler uses it
					// to find the row to mark.
					myPosition = position;
					String url = Urls.lotteryDraw(
							conferencePrizePojo.getId(), uid);
					new MyAsyncTask().execute(url);
				}
			});
			return convertView;
		}
	}
	
	// Kept in the row view's tag so a recycled row skips the findViewById lookups.
	class ViewHolder{
		TextView tv_prize;//奖项
		TextView btn_prize_name;//中奖名单
		TextView tv_date;//抽奖日期
		TextView btn_start_prize;//抽奖
		RelativeLayout relativeLayout_btn;
	}

}
