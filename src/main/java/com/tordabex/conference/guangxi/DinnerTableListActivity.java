/*
 * Shows the per-table guest lists of one dinner plan, whose id arrives as the "planid" extra built
 * by makeIntentData. GetListTask fetches the tables for the current user, conference and plan, and
 * also reads "tabledesc", which onPostExecute shows above the list when it is non-empty. The inner
 * adapter draws each table's content with highlighting: normally the current user's marked name,
 * or, after search(), the typed term. search() only sets the shared fields isSearch and
 * search_highlight and redraws; it neither filters nor refetches. initView must set userName and
 * highLightStr before the adapter draws any row.
 */
package com.tordabex.conference.guangxi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.DinnerTablePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "分桌名单列表" 页面Activity
 * 
 */
public class DinnerTableListActivity extends BaseScrollLoadListActivity
		implements View.OnClickListener {

	// 查询
	private ImageView  search;
	// 分桌名单列表
	private List<DinnerTablePojo> list = new ArrayList<DinnerTablePojo>();
	// 晚宴计划ID
	private Integer planid;
	// 分桌说明
	private LinearLayout tabledescView;
	private TextView tabledescTv;

	// 主页面显示内容
	private ListView listView;
	private DinnerTableAdapter adapter;
	private EditText searchKey;
	// 页面底部异常显示
	private Footer footer;
	private String highLightStr;
	public String userName = "";
	public String search_name;
	public boolean isSearch = false;
	public String search_highlight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_dinnertablelist);
		getBundleData();
		initView();
		initEvent();
		initData();
	}

	private void getBundleData() {
		// -1 is the fallback when the extra is absent; in that case doInBackground sends no
		// request and returns null, so the reload footer appears.
		planid = getIntent().getIntExtra("planid", -1);

	}

	public static Bundle makeIntentData(Integer planid) {
		Bundle bundle = new Bundle();
		// putInt unboxes planid, so a null argument throws a NullPointerException.
		bundle.putInt("planid", planid);
		return bundle;
	}

	/**
	 * 初始数据
	 */
	private void initData() {

		excuteTask();
	}

	@Override
	public void excuteTask() {
		new GetListTask().execute("");
	}

	class GetListTask extends
			AsyncTask<String, Integer, List<DinnerTablePojo>> {

		/**
		 * This is written in doInBackground and read in onPostExecute, which AsyncTask runs after
		 * the background work is done.
		 */
		private String tabledesc;

		@Override
		protected List<DinnerTablePojo> doInBackground(String... arg0) {
			List<DinnerTablePojo> result = null;
			// 没有计划ID时不请求
			if (planid != -1) {
				try {

					HttpConnectPro.SetContext(DinnerTableListActivity.this);

					int uid = CommonUtil.getCurrentUser(
							DinnerTableListActivity.this).getId();
					Integer cid = CommonUtil.getCurrentConference(
							DinnerTableListActivity.this).getId();// 会议id
					JSONObject retObj = HttpConnectPro
							.getHttpJsonObject(Urls.getDinnerTable(uid, cid,
									planid));
					JSONArray planList = retObj
							.getJSONArray("dinnertableList");
					// getString throws if "tabledesc" is absent, so the table list is discarded
					// too and the reload footer is shown.
					tabledesc =retObj.getString("tabledesc");

					result = new ArrayList<DinnerTablePojo>();
					for (int i = 0; i < planList.length(); i++) {
						DinnerTablePojo bean = JsonToPojoUtils
								.convertToDinnerTablePojo(planList
										.getJSONObject(i));
						result.add(bean);
					}
					return result;

				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(List<DinnerTablePojo> result) {
			super.onPostExecute(result);
			if (StringUtil.isNotNullOrEmpty(tabledesc)) {
				tabledescTv.setText(tabledesc);
				tabledescView.setVisibility(View.VISIBLE);
			}
			footer.setVisibility(View.GONE);
			loadover = true;
			if (result != null) {

				if (result.size() == 0) {
					// An empty list keeps the footer in its no-data state instead of showing an
					// empty page.
					footer.showNoData();
				} else {
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}

			} else {
				footer.showReload();
			}

		}
	}
	private void search() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0);
		// 处理参数
		search_name = "" + searchKey.getText();
		// Clearing the box turns search mode off, and rows go back to highlighting the user's
		// marker.
		if (StringUtil.isNullOrEmpty(search_name)) {
			isSearch = false;
		} else {
			isSearch = true;
			search_highlight = search_name;
		}
		//通知适配器刷新列表
		adapter.notifyDataSetChanged();

	}
	private void initView() {
		footer = new Footer(this);
		adapter = new DinnerTableAdapter(this, list);
		listView = (ListView) findViewById(R.id.listview);

		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);
		search = (ImageView) findViewById(R.id.search);
		searchKey = (EditText) findViewById(R.id.searchKey);
		userName = CommonUtil.getCurrentUser(DinnerTableListActivity.this)
				.getName();
		 // Content from the server marks the current user as "(&name&)"; for example, userName
		 // "Li" gives "(&Li&)".
		 highLightStr = "(&" + userName + "&)";
		 tabledescView = (LinearLayout) findViewById(R.id.tabledescView);
		 tabledescTv = (TextView) findViewById(R.id.tv_tabledesc);
		 TextView tv_title = (TextView) findViewById(R.id.title);
		 tv_title.setText(getResources().getString(R.string.huiwutong_dinnertablelist_desk_title));
	}

	private void initEvent() {
		search.setOnClickListener(this);
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask();
			}
		});
		// The activity itself is the scroll listener, through the base class it extends.
		listView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == search) {
			search();

		}
	}

	private class DinnerTableAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context ctx;
		private List<DinnerTablePojo> list;

		public DinnerTableAdapter(Context ctx, List<DinnerTablePojo> list) {
			this.ctx = ctx;
			this.list = list;
			inflater = (LayoutInflater) this.ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = inflater.inflate(R.layout.huiwutong_dinnertablelist_item,
					null);
			final DinnerTablePojo pojo = list.get(position);
			// 名称
			TextView tv_name = (TextView) view.findViewById(R.id.name);
			// 内容
			TextView tv_content = (TextView) view.findViewById(R.id.content);

			tv_name.setText(pojo.getName());
			String str_content  = StringUtil
			.replaceLineSeparator(pojo.getContent());
			if (StringUtil.isNullOrEmpty(str_content)) {
				// Tables with no content show this fallback text instead of a blank row.
				str_content = "暂无分桌名单";
			}
			// In search mode the marker is first replaced by the plain name, so the term can match
			// it: "(&Li&), Wang" becomes "Li, Wang" before "Wang" is highlighted.
			if (isSearch) {
				//先把当前用户标记替换为用户名，再高亮搜索词
				String ret = str_content.replace(highLightStr,
						userName);
				tv_content.setText(StringUtil.highLight(ret,
						search_highlight, skin
								.getTextColor("color_highlight_red"), 14));
			} else {
				// Outside search mode, both the marker and the user's name go to the other
				// highLight overload.
				tv_content.setText(StringUtil.highLight(str_content,
						highLightStr, userName, skin
						.getTextColor("color_highlight_red"), 14));
			}
			ImageView img_itemtop = (ImageView) view
					.findViewById(R.id.img_itemtop);
			ImageView img_itembottom = (ImageView) view
					.findViewById(R.id.img_itembottom);

			// The top image shows only on the first row and the bottom image only on the last; a
			// single row shows both.
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			img_itembottom
					.setVisibility(position == getCount() - 1 ? View.VISIBLE
							: View.GONE);
			return view;
		}
	}

}
