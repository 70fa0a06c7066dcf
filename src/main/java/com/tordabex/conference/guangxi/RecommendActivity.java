/*
 * Shows the current user's recommendations for the current conference and lets the user submit a
 * new one of at most 140 characters. GetListTask fetches the recommends array and replaces the
 * contents of list, which MyRecommendListAdapter shares by reference, while the footer shows a
 * no-data or reload state. SubmitContent sends the text and, on a success code, clears the input
 * and reloads the list through initData. excuteTask starts the initial load, the footer's reload
 * and the refresh after a submit.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.RecommendPojo;
import com.lanvadex.conference.pojo.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendActivity extends BaseScrollLoadListActivity implements
		View.OnClickListener {

	private Button submitBtn;
	private EditText contentEtxt;
	private MyRecommendListAdapter adapter;
	private Footer footer;
	private ListView listview;

	/**
	 * Owned by the activity and passed to the adapter, so it must be cleared and refilled in place
	 * rather than replaced.
	 */
	private List<RecommendPojo> list = new ArrayList<RecommendPojo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_recommend);
		// initView must come before initEvent, which attaches listeners to the submitBtn and
		// footer created there.
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		excuteTask();
	}

	@Override
	public void excuteTask() {
		new GetListTask().execute("");
	}

	private void initView() {
		submitBtn = (Button) findViewById(R.id.btn_submit);
		contentEtxt = (EditText) findViewById(R.id.etxt_content);
		footer = new Footer(this);
		adapter = new MyRecommendListAdapter(this, list);
		listview = (ListView) findViewById(R.id.listview);
		// The footer is added before setAdapter, as older Android ListView versions require; false
		// makes it unselectable.
		listview.addFooterView(footer.getFooter(), null, false);
		listview.setAdapter(adapter);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(getResources().getString(
				R.string.huiwutong_recommend_activity_title));// 推荐
	}

	private void initEvent() {
		submitBtn.setOnClickListener(this);
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == submitBtn) {
			String content = contentEtxt.getText().toString();
			// Blank input is ignored, and above 140 characters a dialog reports the excess instead
			// of sending; for example, 150 characters reports 10.
			if (!StringUtil.isNullOrEmpty(content)) {
				if (content.length() > 140) {
					IntentUtils
							.showDialog(
									this,
									this.getResources()
											.getString(
													R.string.huiwutong_recommend_over)
											.toString()
											+ (content.length() - 140)
											+ this.getResources()
													.getString(
															R.string.huiwutong_recommend_content2)
													.toString());
				} else {
					new SubmitContent().execute(content);
				}
			}
		}
	}

	class GetListTask extends AsyncTask<String, Integer, List<RecommendPojo>> {

		@Override
		protected List<RecommendPojo> doInBackground(String... params) {
			List<RecommendPojo> list = null;
			try {
				HttpConnectPro.SetContext(RecommendActivity.this);
				String url = Urls.getRecommendList(CommonUtil.getCurrentUser(
						RecommendActivity.this).getId(), CommonUtil
						.getCurrentConference(RecommendActivity.this).getId());
				JSONObject object = HttpConnectPro.getHttpJsonObject(url);
				JSONArray subObjectValue = object.getJSONArray("recommends");
				// A missing or empty array publishes progress 0 so the footer shows no data, and
				// an empty list is still returned; an exception returns null instead.
				if (subObjectValue != null && subObjectValue.length() != 0) {
					list = JsonToPojoUtils.convertToRecommendPojoList(subObjectValue);
				} else {
					publishProgress(0);
					list = new ArrayList<RecommendPojo>();
				}
				/** 获取推荐列表数据 */
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int type = values[0].intValue();
			if (type == 0) {
				footer.showNoData();
				loadover = true;
			} else {
				footer.setVisibility(View.GONE);
				loadover = true;
			}

		}

		@Override
		protected void onPostExecute(List<RecommendPojo> result) {
			super.onPostExecute(result);
			loadover = true;
			// A null result means the fetch failed and shows the reload footer; an empty list
			// leaves the no-data footer visible, because only a non-empty result hides it.
			if (result != null) {
				if (result.size() > 0) {
					footer.setVisibility(View.GONE);
				}
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
				// Scrolls back to the top after each reload.
				listview.setSelectionFromTop(0, 0);
			} else {
				footer.showReload();
			}
		}

	}

	private class MyRecommendListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<RecommendPojo> list;
		private Context ctx;
		private SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		public MyRecommendListAdapter(Context ctx, List<RecommendPojo> list) {
			super();
			this.ctx = ctx;
			this.list = list;
			this.inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RecommendPojo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			convertView = inflater.inflate(
					R.layout.huiwutong_recommendmylist_item, null);
			RecommendPojo pojo = getItem(position);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			TextView tv_createdate = (TextView) convertView
					.findViewById(R.id.tv_createdate);
			String title = pojo.getContent();
			String result = pojo.getAnswer();
			int status = pojo.getStatus();
			// When the answer is blank, status 3 shows the closed label and status 1 the pending
			// label; any other status leaves the blank answer.
			if (StringUtil.isNullOrTrimEmpty(result)) {
				if (status == 3) {
					result = "已关闭";
				} else if (status == 1) {
					result = "待处理";
				}
			}
			tv_title.setText(title);
			tv_result.setText(result);
			try {
				// createdate is treated as epoch milliseconds; if it does not parse as a number,
				// the exception is caught and the date view keeps its layout text.
				tv_createdate.setText(sdf.format(new Date(new Long(pojo
						.getCreatedate()).longValue())));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	class SubmitContent extends AsyncTask<String, Integer, String> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(RecommendActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String resultCode = null;
			try {
				String url = Urls.addrecommend(CommonUtil
						.getCurrentConference(RecommendActivity.this).getId(),
						CommonUtil.getCurrentUser(RecommendActivity.this)
								.getId(), params[0]);
				JSONObject object = HttpConnectPro.getHttpJsonObject(url);

				JSONObject subObjectValue = object
						.getJSONObject("messageInfo");

				MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(subObjectValue);

				// Returns "0" on success, the server's message otherwise, and null if the request
				// or parsing throws.
				if ("0".equals(messageInfo.getCode())) {
					resultCode = "0";
				} else {
					resultCode = messageInfo.getMessage();
				}

			} catch (Exception e) {
				e.printStackTrace();
				resultCode = null;
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success the text is cleared, the success string replaces the code for display,
			// and the list is fetched again; in every case the progress dialog is dismissed and
			// the result is shown in a dialog.
			if ("0".equals(result)) {
				contentEtxt.setText("");
				result = RecommendActivity.this.getResources().getString(R.string.huiwutong_recommend_content3);
				initData();
			}

			IntentUtils.dismissProgressDialog(progressDialog);

			IntentUtils.showDialog(RecommendActivity.this, result);
		}

	}
}
