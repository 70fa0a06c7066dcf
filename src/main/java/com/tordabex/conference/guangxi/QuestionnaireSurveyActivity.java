/*
 * Lists the conference questionnaires for the current user and opens an unanswered, open one in
 * WebActivity. onCreate binds the list view, then initData reads the user and conference ids,
 * loads the display strings and starts MyAsyncTask. That task posts to the list URL, parses each
 * entry into list_data and flags it as started or expired against the current time. onPostExecute
 * then shows either the list, through MyBaseAdapter, or the empty-data layout. A row tap stores
 * its index in myPosition before launching the detail page, and onActivityResult uses that index
 * to copy the returned answered flag back into list_data and refresh the rows.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.QuestionnairePojo;
import com.lanvadex.conference.pojo.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QuestionnaireSurveyActivity extends BaseActivity {
	/**
	 * Shared by the loader task, which appends parsed entries, and by the click handler and the
	 * adapter, which both read it by list position.
	 */
	public List<QuestionnairePojo> list_data = null;
	public ListView mlistView = null;
	public QuestionnaireSurveyActivity instance = null;
	public SimpleDateFormat sdf = null;
	public static final String date_format = "yyyy-MM-dd HH:mm:ss";
	public MyBaseAdapter baseAdapter = null;
	/**
	 * Index of the row whose questionnaire was opened; -1 means none is pending, and
	 * onActivityResult resets it to -1 after every result.
	 */
	public int myPosition = -1;
	public static final int REQUEST_CODE = 1000;
	public String str_questionnaire_finish, str_questionnaire_not_finish;
	public String str_questionnaire_not_start, str_questionnaire_end;
	/**
	 * Result codes from MyAsyncTask: "0" for a parsed list and "32" when the list field is empty;
	 * the task also returns "1" for a non-zero server code and "-1" on any exception.
	 */
	public static final String str_code = "0";
	public static final String str_code_null = "32";
	public ProgressDialog mProgressDialog = null;
	public String uid, cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_questionnaire_survey_activity_layout);
		instance = QuestionnaireSurveyActivity.this;
		// initView must run first because initData attaches the item click listener to mlistView.
		initView();
		initData();
	}

	@SuppressLint("SimpleDateFormat")
	public void initData() {
		uid = CommonUtil.getCurrentUser(QuestionnaireSurveyActivity.this)
				.getId() + "";
		cid = CommonUtil.getCurrentConference(QuestionnaireSurveyActivity.this)
				.getId() + "";
		list_data = new ArrayList<QuestionnairePojo>();
		sdf = new SimpleDateFormat(date_format);
		str_questionnaire_finish = getResources().getString(
				R.string.huiwutong_questionnaire_finish);
		str_questionnaire_not_finish = getResources().getString(
				R.string.huiwutong_questionnaire_not_finish);
		str_questionnaire_not_start = getResources().getString(
				R.string.huiwutong_questionnaire_not_start);
		str_questionnaire_end = getResources().getString(
				R.string.huiwutong_questionnaire_end);
		String url = Urls.questionnaireList(uid, cid);
		new MyAsyncTask().execute(url);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				QuestionnairePojo questionnairePojo = list_data.get(position);
				// Only unanswered entries (isAswered 0) can be opened, and only while started and
				// not expired; an expired entry shows the ended message, and one not yet started
				// shows the not-started message.
				if (questionnairePojo.getIsAswered() == 0) {
					if (questionnairePojo.isSatrt()
							&& !questionnairePojo.isOutTime()) {
						// Remembered so the answered flag returned by WebActivity can be written
						// back to this row.
						myPosition = position;
						String url =

						Urls.questionnaireDetail(
								questionnairePojo.getId() + "",
								QuestionnaireSurveyActivity.this.uid);
						Intent intent = new Intent(instance, WebActivity.class);
						intent.putExtras(WebActivity.makeIntentData(url,
								getResources().getString(
										R.string.huiwutong_questionnaire_survey),
								35));
						startActivityForResult(intent, REQUEST_CODE);
					} else if (questionnairePojo.isSatrt()
							&& questionnairePojo.isOutTime()) {
						ToastUtil.show(instance, str_questionnaire_end);
					} else {
						ToastUtil.show(instance, str_questionnaire_not_start);
					}
				} else {
					ToastUtil.show(instance, str_questionnaire_finish);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing isAswered extra defaults to 0, so the row stays unanswered; any other request
		// code or a non-OK result only clears the pending position.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null && myPosition >= 0) {
				int isAswered = data.getIntExtra("isAswered", 0);
				list_data.get(myPosition).setIsAswered(isAswered);
				myPosition = -1;
				baseAdapter.notifyDataSetChanged();
			}
		} else {
			myPosition = -1;
		}
	}

	public void doClick(View v) {
		if (v.getId() == R.id.back) {
			this.instance.finish();
		}
	}

	public void initView() {
		mlistView = (ListView) findViewById(R.id.listview);
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(instance);
			// Not cancelable, so the spinner stays up until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("正在加载数据...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "-1";
			try {
				JSONObject jsonObject = HttpConnect.postJsonHttpDateByHttpClient(params[0], null);
				String code = jsonObject.getJSONObject("msg").getString("code");
				// Parsing happens only for a msg.code of "0"; any other code returns "1".
				if (code.equals(str_code)) {
					String listValue = jsonObject.getString("list");
					// The list field is first read as a string, so an empty value returns "32"
					// instead of reaching getJSONArray.
					if (StringUtil.isNotNullOrEmpty(listValue)) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");

						// The current time is formatted once and parsed back for each entry, which
						// drops milliseconds, so every entry is compared to the same instant at
						// one-second precision.
						String formatdate = sdf.format(new Date());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject_sub = jsonArray
									.getJSONObject(i);
							QuestionnairePojo mQuestionnairePojo = new QuestionnairePojo();
							// id and isAswered are read as strings and parsed; a non-numeric value
							// throws NumberFormatException, which the outer catch turns into "-1".
							mQuestionnairePojo.setId(Integer
									.parseInt(jsonObject_sub.getString("id")));
							mQuestionnairePojo.setTitle(jsonObject_sub
									.getString("title"));
							mQuestionnairePojo.setIsAswered(Integer
									.parseInt(jsonObject_sub
											.getString("isAswered")));
							String startTime = jsonObject_sub
									.getString("startTime");
							String endTime = jsonObject_sub
									.getString("endTime");
							mQuestionnairePojo.setStartTime(startTime);
							mQuestionnairePojo.setEndTime(endTime);

							Date locaDate = sdf.parse(formatdate);
							Date startDate = sdf.parse(startTime);
							Date endDate = sdf.parse(endTime);
							// Both tests are strict, so an entry whose startTime equals the
							// current second is not yet started, and one whose endTime equals it
							// is not yet expired; for example, a startTime of 10:00:00 with the
							// current time at 10:00:01 counts as started.
							if (locaDate.compareTo(startDate) > 0) {
								mQuestionnairePojo.setSatrt(true);
							} else {
								mQuestionnairePojo.setSatrt(false);
							}

							if (locaDate.compareTo(endDate) > 0) {
								mQuestionnairePojo.setOutTime(true);
							} else {
								mQuestionnairePojo.setOutTime(false);
							}

							list_data.add(mQuestionnairePojo);
						}
						result = str_code;

					} else {
						result = str_code_null;
					}

				} else {
					result = "1";
				}

			} catch (Exception e) {
				result = "-1";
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
			// list_data is checked before result, so rows appended before a later exception are
			// still displayed; the adapter is created once and is only notified on later loads.
			if (list_data != null && list_data.size() > 0) {

				mlistView.setVisibility(View.VISIBLE);
				findViewById(R.id.questionnaire_null_data_layout)
						.setVisibility(View.GONE);

				if (baseAdapter != null) {
					baseAdapter.notifyDataSetChanged();
				} else {
					baseAdapter = new MyBaseAdapter();
					mlistView.setAdapter(baseAdapter);
				}

			} else {
				// All three failure results hide the list and show the empty layout; only "1" also
				// shows a toast.
				if (result.equals(str_code_null)) {
					mlistView.setVisibility(View.GONE);
					findViewById(R.id.questionnaire_null_data_layout)
							.setVisibility(View.VISIBLE);

				} else if (result.equals("1")) {
					mlistView.setVisibility(View.GONE);
					findViewById(R.id.questionnaire_null_data_layout)
							.setVisibility(View.VISIBLE);
					ToastUtil.show(instance, "数据获取失败!");
				} else {
					// 解析异常
					mlistView.setVisibility(View.GONE);
					findViewById(R.id.questionnaire_null_data_layout)
							.setVisibility(View.VISIBLE);
				}

			}

		}

	}

	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder mViewHolder;
			// A row view is inflated, and its child views cached in a ViewHolder tag, only when no
			// recycled view is passed in.
			if (view == null) {
				mViewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.huiwutong_questionnair_seurvey_activity_list_item,
						null);

				mViewHolder.tv_title_name = (TextView) view
						.findViewById(R.id.tv_title_name);

				mViewHolder.tv_status = (TextView) view
						.findViewById(R.id.tv_status);

				mViewHolder.img_itemtop = (ImageView) view
						.findViewById(R.id.img_itemtop);

				mViewHolder.img_itembottom = (ImageView) view
						.findViewById(R.id.img_itembottom);

				mViewHolder.line = view.findViewById(R.id.line);

				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}

			// The top image shows only on the first row, the bottom image only on the last, and
			// the divider on every row but the first; with three rows, row 0 shows the top image
			// and no divider, and row 2 shows the bottom image and a divider, while a single row
			// shows both images.
			mViewHolder.img_itemtop.setVisibility(position == 0 ? View.VISIBLE
					: View.GONE);
			mViewHolder.img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE
					: View.GONE);
			mViewHolder.line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

			QuestionnairePojo questionnairePojo = list_data.get(position);

			mViewHolder.tv_title_name.setText(questionnairePojo.getTitle());

			// isAswered 0 shows the not-finished label, and any other value shows the finished
			// label.
			if (questionnairePojo.getIsAswered() == 0) {
				mViewHolder.tv_status.setText(str_questionnaire_not_finish);
			} else {
				mViewHolder.tv_status.setText(str_questionnaire_finish);
			}

			return view;
		}

	}

	/**
	 * Holds a row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {

		TextView tv_title_name, tv_status;
		ImageView img_itemtop, img_itembottom;
		View line;

	}
}
