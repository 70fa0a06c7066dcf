/*
 * Lists the service staff of the current conference and lets the user phone any of them. initData
 * builds a request URL from the current conference id and runs MygetMeetingservicePersonTask. The
 * task posts the request and fills list_data off the main thread, returning null on success or an
 * error text. onPostExecute then either binds MeetingservicePersonAdapter over list_data or shows
 * the empty-data layout. The adapter reads list_data directly, so the list is complete before the
 * adapter is set.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.ServicePersonPojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议服务人员
 * 
 */
public class MeetingserviceActivity extends BaseActivity {
	public ListView mListView = null;
	public LayoutInflater inflater;
	public MeetingserviceActivity instance = null;
	/**
	 * Filled only by the background task; the adapter is created after the task finishes, so the
	 * list is not read while being written.
	 */
	public List<ServicePersonPojo> list_data = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_meeting_service_activity_layout);
		instance = this;
		initView();
		initData();
	}

	/**
	 * 方法描述：findViewById
	 * 
	 */
	public void initView() {
		mListView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 方法描述：initData
	 * 
	 */
	public void initData() {
		list_data = new ArrayList<ServicePersonPojo>();
		inflater = getLayoutInflater();
		String url = Urls.getMeetingservicePerson(CommonUtil.getCurrentConference(this).getId(), 0, 10000);
		new MygetMeetingservicePersonTask().execute(url);
	}

	/**
	 * 适配器
	 * 
	 * 
	 */
	class MeetingservicePersonAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ServicePersonPojo; getView reads list_data
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rounds dp to pixels: 10 dp at density 1.5 gives 10*1.5+0.5=15.5, cast down to 15; at
		 * density 2.75 it gives 28.
		 */
		public int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ServicePersonPojo servicePersonPojo = list_data.get(position);
			ViewHolder mHolder;
			// A new row is inflated and its views cached in a ViewHolder; a recycled row takes the
			// holder from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.huiwutong_meeting_service_person_list_item, null);
				mHolder = new ViewHolder();
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				mHolder.btn_call_phone = (Button) convertView.findViewById(R.id.btn_call_phone);
				mHolder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
				mHolder.bottom = convertView.findViewById(R.id.bottom);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// These views are looked up on every call, and their visibility is reset each time
			// because a recycled row may have been first or last before. Example with 3 items: row
			// 0 shows the top image and hides the line, row 2 shows the bottom image and bottom
			// view, row 1 shows only the line.
			ImageView img_itemtop = (ImageView) convertView.findViewById(R.id.img_itemtop);
			ImageView img_itembottom = (ImageView) convertView.findViewById(R.id.img_itembottom);
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			if (position == getCount() - 1) {
				mHolder.bottom.setVisibility(View.VISIBLE);
			} else {
				mHolder.bottom.setVisibility(View.GONE);
			}
			mHolder.tv_name.setText(servicePersonPojo.getName());
			mHolder.tv_service_name.setText(servicePersonPojo.getServiceName());
			mHolder.tv_phone.setText(servicePersonPojo.getContactPhone());
			// The listener is replaced on every bind so a recycled button dials the phone of the
			// row now shown.
			mHolder.btn_call_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtils.call(instance, servicePersonPojo.getContactPhone());
				}
			});
			return convertView;
		}
	}

	/**
	 * 获取会议服务人员
	 * 
	 * 
	 */
	class MygetMeetingservicePersonTask extends AsyncTask<String, Void, String> {
		public ProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is dismissed in onPostExecute whatever the outcome.
			mProgressDialog = IntentUtils.getProgressDialog(instance, "正在加载数据...", true);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any failure in the request or JSON parsing is caught below and its message
				// becomes the result.
				String json = HttpConnect.postHttpDataByHttpClient(params[0], null);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject jsonsub = jsonObject.getJSONObject("messageInfo");
				String str_code = jsonsub.getString("code");
				// Code "0" means success and only then is the page list read; code "32" also
				// returns null, so the caller shows the empty layout.
				if (str_code.equals("0")) {
					JSONObject jsonObject2 = jsonObject.getJSONObject("page");
					// The list is parsed as an array only when its string form is non-empty.
					if (StringUtil.isNotNullOrEmpty(jsonObject2.getString("list"))) {
						JSONArray jsonArray = jsonObject2.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							ServicePersonPojo mServicePersonPojo = new ServicePersonPojo();
							JSONObject object = jsonArray.getJSONObject(i);
							String contactPhone = object.getString("contactPhone");
							String name = object.getString("name");
							String serviceName = object.getString("serviceName");
							mServicePersonPojo.setName(name);
							mServicePersonPojo.setContactPhone(contactPhone);
							mServicePersonPojo.setServiceName(serviceName);
							// list_data is appended from the background thread; onPostExecute
							// reads it only after this method returns.
							list_data.add(mServicePersonPojo);
						}
					}
				} else {
					if (str_code.equals("32")) {
						result = null;// 会议数据为空
					} else {
						result = jsonsub.getString("message");
					}
				}
			} catch (Exception e) {
				result = e.getMessage();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(mProgressDialog);
			// A null result covers both a filled list and an empty one, so the size decides which
			// view is shown.
			if (result == null) {// 执行正常
				if (list_data.size() > 0) {
					findViewById(R.id.meeting_service_null_data_layout).setVisibility(View.GONE);// 隐藏
					mListView.setVisibility(View.VISIBLE);
					MeetingservicePersonAdapter mAdapter = new MeetingservicePersonAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					findViewById(R.id.meeting_service_null_data_layout).setVisibility(View.VISIBLE);// 显示
					mListView.setVisibility(View.GONE);
				}
			} else {// 执行不正常
				// On any error text the empty layout is shown and the text is toasted.
				findViewById(R.id.meeting_service_null_data_layout).setVisibility(View.VISIBLE);// 显示
				mListView.setVisibility(View.GONE);
				ToastUtil.show(instance, result);
			}
		}
	}

	class ViewHolder {
		TextView tv_name, tv_phone, tv_service_name;
		Button btn_call_phone;
		View bottom;
	}
}
