/*
 * Shows where a conference user is placed (group, room, meeting seat, dinner seat) as label and
 * value rows. GetListTask fetches the placement for the current user, or for a given user id, and
 * turns each non-empty field into a String[]{label, value} pair. It puts these pairs into the
 * shared list that WhereAmIAdapter reads. The footer and an empty-data layout show a reload option
 * whenever no rows come back. A name search runs SearchUserTask: one match loads that user's
 * placement directly, several matches show a picker, and each choice starts GetListTask with that
 * user's id.
 */
package com.tordabex.conference.guangxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 位置页面
 */
public class WhereAmIActivity extends AbsBaseScrollLoadListActivity implements
		View.OnClickListener {
	private ListView listView;
	private WhereAmIAdapter adapter;
	private Footer footer;

	private ImageView search;
	private EditText searchKey;

	/**
	 * Shared with the adapter by reference; GetListTask clears and refills it in place so the
	 * adapter sees the new rows.
	 */
	private List<String[]> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_where_am_i);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		excuteTask();
	}

	@Override
	public void excuteTask() {
		// An empty parameter makes GetListTask fall back to the current user's id.
		new GetListTask().execute("");
	}

	private void initView() {
		this.footer = new Footer(this);
		adapter = new WhereAmIAdapter(this, list);
		this.listView = ((ListView) findViewById(R.id.listview));
		// The footer is added before the adapter is set and cannot be selected.
		listView.addFooterView(footer.getFooter(), null, false);
		this.listView.setAdapter(adapter);

		this.search = ((ImageView) findViewById(R.id.search));
		this.searchKey = ((EditText) findViewById(R.id.searchKey));
	}

	private void initEvent() {
		this.search.setOnClickListener(this);

		this.footer.setReloadButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				excuteTask();
			}
		});

		this.listView.setOnScrollListener(this);
	}

	public void onClick(View v) {
		// The keyboard is hidden on every click, before the clicked view is checked.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0);
		if (v == search) {
			// Concatenating the text to a string lets the emptiness check run on its contents.
			if (StringUtil.isNullOrEmpty("" + searchKey.getText())) {
				IntentUtils
						.showDialog(
								this,
								getResources().getString(
										R.string.huiwutong_userlist_input_name));
			} else {
				new SearchUserTask().execute(searchKey.getText().toString());
			}
		}
	}

	class SearchUserTask extends AsyncTask<String, Integer, List<UserPojo>> {
		protected List<UserPojo> doInBackground(String[] params) {
			// page comes from the scroll-loading base class and is sent along with the search
			// request.
			String name = params[0];
			try {
				int cid = CommonUtil.getCurrentConference(
						WhereAmIActivity.this).getId();
				int uid = CommonUtil.getCurrentUser(WhereAmIActivity.this)
						.getId();
				JSONObject object = HttpConnectPro
						.getHttpJsonObject(Urls.searchuser(cid, name, uid + "",
								"0", "", "", page));
				JSONArray array = object.getJSONObject("userPojo").getJSONArray(
						"list");
				List<UserPojo> list = new ArrayList<>();
				for (int i = 0, j = array.length(); i < j; i++) {
					list.add(JsonToPojoUtils.convertToUserPojo(array
							.getJSONObject(i)));
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return null;
				} catch (Exception error) {
					error.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final List<UserPojo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.size() == 0) {
					IntentUtils.showDialog(WhereAmIActivity.this, "未查询到数据，请更换名称搜索！");
				} else if (result.size() == 1) {
					searchKey.setText(result.get(0).getName());
					new GetListTask().execute(String.valueOf(result.get(0).getId()));
				} else {
					// names[i] and ids[i] describe the same user, so the picker's which index
					// selects both the text shown and the id loaded.
					final String[] names = new String[result.size()];
					final Integer[] ids = new Integer[result.size()];
					for (int i = 0, j = result.size(); i < j; i++) {
						UserPojo pojo = result.get(i);
						names[i] = pojo.getName();
						ids[i] = pojo.getId();
					}
					new AlertDialog.Builder(WhereAmIActivity.this).setTitle("选择用户")
							.setItems(names, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											searchKey.setText(names[which]);
											new GetListTask().execute(String.valueOf(ids[which]));
										}
									}).show();
				}
			}
		}
	}

	class GetListTask extends
			AsyncTask<String, Integer, List<String[]>> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(WhereAmIActivity.this);
		}

		@Override
		protected List<String[]> doInBackground(
				String[] params) {
			try {
				String uid = CommonUtil.getCurrentUser(WhereAmIActivity.this)
						.getId() + "";
				// For example, params {"57"} loads user 57, while params {""} keeps the current
				// user's id.
				if (params != null && params.length == 1 && !StringUtil.isEmpty(params[0])) {
					uid = params[0];
				}
				HttpConnectPro.SetContext(WhereAmIActivity.this);
				JSONObject object = HttpConnectPro
						.getHttpJsonObject(Urls.myposition(uid));
				// Progress 0 makes the footer show no data; progress 1 hides the footer. Both set
				// loadover, which ends further scroll loading.
				if (CommonUtil.isNoData(object)) {
					publishProgress(0);
					return new ArrayList<>();
				} else if (CommonUtil.isLastPage(object)) {
					publishProgress(1);
				}
				// getString throws if a key is absent, so the whole load then returns null and
				// shows the reload footer.
				String dinner = object.getString("dinner");
				String hotel = object.getString("hotel");
				String group = object.getString("group");
				String seat = object.getString("seat");
				List<String[]> result = new ArrayList<>();
				// Rows keep a fixed order (group, room, meeting seat, dinner seat), and a field
				// adds a row only when it is non-empty.
				if (StringUtil.isNotNullOrEmpty(group)) {
					result.add(new String[] { "会议分组",
							StringUtil.defultIsEmptyII(group, "暂无数据") });
				}
				if (StringUtil.isNotNullOrEmpty(hotel)) {
					result.add(new String[] { "住宿房间",
							StringUtil.defultIsEmptyII(hotel, "暂无数据") });
				}
				if (StringUtil.isNotNullOrEmpty(seat)) {
					result.add(new String[] { "会议座次",
							StringUtil.defultIsEmptyII(seat, "暂无数据") });
				}
				if (StringUtil.isNotNullOrEmpty(dinner)) {
					result.add(new String[] { "用餐座次",
							StringUtil.defultIsEmptyII(dinner, "暂无数据") });
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(final Integer[] values) {
			super.onProgressUpdate(values);
			final int type = values[0];
			if (type == 0) {
				footer.showNoData();
				loadover = true;
			} else {
				footer.setVisibility(View.GONE);
				loadover = true;
			}
		}

		/**
		 * A non-empty result replaces the rows; an empty or null result shows reload and the empty
		 * layout. The progress dialog is dismissed in every case.
		 */
		protected void onPostExecute(final List<String[]> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.size() > 0) {
					list.clear();
					list.addAll(result);
					adapter.notifyDataSetChanged();
					findViewById(R.id.where_am_null_data_layout).setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					footer.showReload();
					findViewById(R.id.where_am_null_data_layout).setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} else {
				footer.showReload();
				findViewById(R.id.where_am_null_data_layout).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			IntentUtils.dismissProgressDialog(progressDialog);
		}
	}

	private class WhereAmIAdapter extends BaseAdapter {
		private List<String[]> list;
		private Context ctx;
		private LayoutInflater inflater;

		public WhereAmIAdapter(Context ctx, List<String[]> list) {
			this.ctx = ctx;
			this.list = list;
			inflater = (LayoutInflater) this.ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call instead of reusing convertView. The top image
		 * shows only on the first row and the bottom image only on the last, so a single row shows
		 * both.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.huiwutong_where_am_i_item,
					null);
			String[] data = list.get(position);
			TextView tv_name = (TextView) view.findViewById(R.id.name);
			TextView tv_content = (TextView) view.findViewById(R.id.content);
			tv_name.setText(data[0]);
			tv_content.setText(data[1]);
			ImageView img_itemtop = (ImageView) view
					.findViewById(R.id.img_itemtop);
			ImageView img_itembottom = (ImageView) view
					.findViewById(R.id.img_itembottom);
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
