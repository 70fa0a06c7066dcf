/*
 * Shows the current user's exam papers for the current conference and opens each one in
 * WebActivity. GetListTask fetches the papers on create, on every resume, after the exam screen
 * returns OK, and when the footer's reload button is pressed. It copies the result into the list
 * it shares with ExaminationAdapter and then notifies the adapter. Tapping a row starts the exam,
 * asking for confirmation first on statuses "0" and "1". The row's statistics button opens a
 * statistics page. myPosition holds the tapped row until onActivityResult clears it.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.TestPaperPojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExaminationListActivity extends AbsBaseScrollLoadListActivity implements
		View.OnClickListener {
	private Footer footer;
	private ListView listView;
	/**
	 * ExaminationAdapter holds this same list object, so GetListTask must change it in place with
	 * clear and addAll; assigning a new list here would leave the adapter showing the old rows.
	 */
	private List<TestPaperPojo> list = new ArrayList<TestPaperPojo>();
	private ExaminationAdapter adapter;
	/**
	 * Set to the tapped row's position and reset to -1 in onActivityResult; -1 means no exam is
	 * waiting for a result.
	 */
	public int myPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_examinationlist);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		footer = new Footer(this);
		adapter = new ExaminationAdapter(this, list);
		listView = (ListView) findViewById(R.id.listview);
		// Passing false makes the footer unselectable. The footer is added before setAdapter,
		// which older Android versions require.
		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);
	}

	private void initEvent() {
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getView stores each row's TestPaperPojo as its tag, so any view without one is
				// ignored.
				Object obj = view.getTag();
				if (obj != null && obj instanceof TestPaperPojo) {
					final TestPaperPojo exam = (TestPaperPojo) obj;
					myPosition = position;
					// getView labels "0" and "1" as not started and answerable, and the prompt
					// warns that starting begins the timer. Other statuses, such as "3"
					// (submitted), open the page without asking.
					if ("0".equals(exam.getStatus())
							|| "1".equals(exam.getStatus())) {
						IntentUtils.showDialog(ExaminationListActivity.this,
								"点击确定考试将开始计时，是否确定开始考试？",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Runs only from the positive button; the null argument
										// means cancelling does nothing.
										startExam(exam);

									}
								}, null);
					} else {
						startExam(exam);
					}
				}

			}

			private void startExam(TestPaperPojo exam) {
				Intent intent = new Intent(ExaminationListActivity.this,
						WebActivity.class);
				int cid = CommonUtil.getCurrentConference(
						ExaminationListActivity.this).getId();
				int uid = CommonUtil.getCurrentUser(ExaminationListActivity.this)
						.getId();
				// With conference 7, user 12 and paper 30 this gives BASE_URL +
				// "/v/client2/test/detail?conferenceid=7&uid=12&paperid=30".
				String url = new StringBuilder().append(Urls.BASE_URL)
						.append("/v/client2/test/detail")
						.append("?conferenceid=").append(cid).append("&uid=")
						.append(uid).append("&paperid=")
						.append(exam.getId()).toString();

				intent.putExtra("url", url);
				// putExtras merges the bundle from makeIntentData with the "url" extra already
				// set; the title and 43 are passed as they stand.
				intent.putExtras(WebActivity.makeIntentData(url, "在线考试",
						43));
				// REQUEST_CODE lets onActivityResult tell this return apart from others.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask();
			}
		});
	}

	private void initData() {
		excuteTask();
	}

	@Override
	public void excuteTask() {
		// An AsyncTask instance can run only once, so each call creates a new one; doInBackground
		// never reads the empty-string argument.
		new GetListTask().execute("");
	}

	public static final int REQUEST_CODE = 1000;

	@Override
	protected void onResume() {
		super.onResume();
		// Because onResume follows onCreate, a fresh start runs excuteTask both from initData and
		// from here.
		excuteTask();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh needs all three: this request code, RESULT_OK and data while a row is pending.
		// A result with another code or another result code also resets myPosition.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null && myPosition >= 0) {
				data.getIntExtra("isAswered", 0);
				myPosition = -1;
				excuteTask();
			}
		} else {
			myPosition = -1;
		}

	}

	/**
	 * 适配器
	 */
	private class ExaminationAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context ctx;
		private List<TestPaperPojo> examList;

		public ExaminationAdapter(Context ctx, List<TestPaperPojo> examList) {
			this.ctx = ctx;
			this.examList = examList;
			inflater = (LayoutInflater) this.ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return examList.size();
		}

		@Override
		public Object getItem(int position) {
			return examList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.huiwutong_examinationlist_item,
					null);
			ImageView img_itemtop = (ImageView) view
					.findViewById(R.id.img_itemtop);
			ImageView img_itembottom = (ImageView) view
					.findViewById(R.id.img_itembottom);
			// The top image shows only on row 0 and the bottom image only on the last row. With
			// three rows, row 0 gets the top, row 2 the bottom and row 1 neither; a single row
			// gets both.
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE
					: View.GONE);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_totalscore = (TextView) view
					.findViewById(R.id.tv_totalscore);
			TextView tv_myscore = (TextView) view.findViewById(R.id.tv_myscore);
			TextView btn_statistics = (TextView) view
					.findViewById(R.id.btn_statistics);
			View v_btn_statistics = view
					.findViewById(R.id.v_btn_statistics);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);

			// Every row is inflated fresh, so rows other than the first keep the separator
			// visibility set in the layout.
			if (position == 0) {
				view.findViewById(R.id.line).setVisibility(View.GONE);
			}

			final TestPaperPojo exam = examList.get(position);
			tv_name.setText(exam.getName());
			tv_totalscore.setText("试卷总分：" + exam.getTotalScore() + "分");
			tv_myscore.setText("考试成绩：" + exam.getMyScore() + "分");
			// The statistics button and its companion view are both shown only when the flag is
			// "1".
			btn_statistics
					.setVisibility("1".equals(exam.getFlag()) ? View.VISIBLE
							: View.GONE);
			v_btn_statistics.setVisibility(("1".equals(exam.getFlag()) ? View.VISIBLE
					: View.GONE));

			// Only codes "0" to "5" have labels; any other status, including null, leaves the
			// label empty.
			String status = "";
			if ("0".equals(exam.getStatus())) {
				status = "未开始";
			} else if ("1".equals(exam.getStatus())) {
				status = "可答题";
			} else if ("2".equals(exam.getStatus())) {
				status = "答题中";
			} else if ("3".equals(exam.getStatus())) {
				status = "已交卷";
			} else if ("4".equals(exam.getStatus())) {
				status = "超时未交卷";
			} else if ("5".equals(exam.getStatus())) {
				status = "考试时间已过";
			}

			tv_status.setText(status);
			// onItemClick reads this tag to find which paper was tapped.
			view.setTag(exam);
			btn_statistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ExaminationListActivity.this,
							WebActivity.class);
					intent.putExtra("title", "成绩统计");
					int cid = CommonUtil.getCurrentConference(
							ExaminationListActivity.this).getId();
					int uid = CommonUtil.getCurrentUser(
							ExaminationListActivity.this).getId();
					// With conference 7, user 12 and paper 30 this gives BASE_URL +
					// "/v/client2/test/statistics?cid=7&uid=12&tid=30".
					String url = new StringBuilder().append(Urls.BASE_URL)
							.append("/v/client2/test/statistics")
							.append("?cid=").append(cid).append("&uid=")
							.append(uid).append("&tid=").append(exam.getId())
							.toString();
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * 获取试卷列表数据
	 */
	class GetListTask extends
			AsyncTask<String, Integer, List<TestPaperPojo>> {

		@Override
		protected List<TestPaperPojo> doInBackground(String... params) {
			// Any exception, such as a network error or a missing "list" key, lands in the catch
			// and returns null. onPostExecute treats null as a failure and offers reload.
			try {
				Integer cid = CommonUtil.getCurrentConference(
						ExaminationListActivity.this).getId();
				Integer uid = CommonUtil.getCurrentUser(ExaminationListActivity.this)
						.getId();

				JSONObject json = HttpConnectPro
						.getHttpJsonObject(Urls.getExaminationList(cid, uid));
				
				JSONArray array = json.getJSONArray("list");
				// This local list hides the activity field. It is filled off the UI thread and
				// only copied into the shared list in onPostExecute, on the UI thread.
				List<TestPaperPojo> list = new ArrayList<>();
				int j = array.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					TestPaperPojo bean = JsonToPojoUtils
							.convertToTestPaperPojo(jsonObject);
					list.add(bean);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(List<TestPaperPojo> result) {
			super.onPostExecute(result);
			footer.setVisibility(View.GONE);
			// The inherited loadover flag is set however the fetch ended.
			loadover = true;
			// A failed fetch offers reload under the rows shown, and the old rows are cleared only
			// when the new result has rows. If three rows are shown and the next fetch fails or
			// returns nothing, those three rows stay on screen.
			if (result == null) {
				footer.showReload();
				return;
			}
			if (result != null) {
				if (result.size() > 0) {
					list.clear();
				}
				list.addAll(result);
				// The empty-data layout appears only when no earlier rows remain and the new
				// result is empty.
				if (list.size() == 0) {
					listView.setVisibility(View.GONE);
					findViewById(R.id.list_null_data_layout).setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.list_null_data_layout).setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * params[0] is the file id and params[1] the email address. Fewer arguments throw inside the
	 * try, which returns null and shows the failure text.
	 */
	class SubmitForwardToEmailTask extends
			AsyncTask<String, Integer, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opens before the request and is closed in onPostExecute just
			// before the result dialog appears.
			progressDialog = IntentUtils
					.showProgressDialog(ExaminationListActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String fileid = params[0];
				String email = params[1];
				JSONObject json = HttpConnectPro
						.getHttpJsonObject(Urls.forwardFileToEmail(
								CommonUtil.getCurrentConference(
										ExaminationListActivity.this).getId(),
								CommonUtil.getCurrentUser(ExaminationListActivity.this)
										.getId(), fileid, email));
				JSONObject jsonMessageInfo = json
						.getJSONObject("messageInfo");
				MessageInfo messageInfo = JsonToPojoUtils
						.convertToMessageInfoPojo(jsonMessageInfo);
				// A code of "0" becomes "0", which onPostExecute shows as success. Any other
				// value, whether the server's message or null after an exception, shows the
				// failure text.
				if ("0".equals(messageInfo.getCode())) {
					result = "0";
				} else {
					result = messageInfo.getMessage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String alert_msg = "0".equals(result) ? "发送成功" : "发送失败";
			IntentUtils.dismissProgressDialog(progressDialog);
			IntentUtils.showDialog(ExaminationListActivity.this, alert_msg);

		}
	}
}
