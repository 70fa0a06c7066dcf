/*
 * Shows the current conference's dinner plans in a list. onCreate builds the views, hooks the
 * footer's reload button and starts GetListTask. The task fetches the plan JSON on a background
 * thread and turns each "detailDinnerplan" entry into a pojo. onPostExecute, on the UI thread,
 * appends the result to the list the adapter reads, so the adapter must be built over that same
 * list before a task finishes. A null result, which any exception in the fetch produces, shows the
 * empty layout and the reload footer; an empty list shows only the empty layout.
 */
package com.tordabex.conference.guangxi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tordabex.conference.guangxi.adapter.DinnerPlanDetailAdapter;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.DinnerPlanDetailPojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "晚宴计划列表" 页面Activity
 * 
 */
public class DinnerPlanListActivity extends AbsBaseScrollLoadListActivity
		 implements View.OnClickListener {
	
	//计划列表
	private List<DinnerPlanDetailPojo> list = new ArrayList<DinnerPlanDetailPojo>();
	
	//主页面显示内容
	private ListView listView;
	private DinnerPlanDetailAdapter adapter;
	
	//页面底部异常显示
	private Footer footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks its views up with
		// findViewById.
		setContentView(R.layout.huiwutong_dinnerplanlist);
		getBundleData();
		// initView must run before initEvent, since initEvent uses the footer that initView
		// creates.
		initView();
		initEvent();
		initData();
	}

	private void getBundleData() {
	}

	/**
	 * 初始数据
	 */
	private void initData(){
		
		excuteTask();
	}
	
	@Override
	public void excuteTask() {
		// Each call starts a new task; the empty string argument is not read by doInBackground.
		new GetListTask().execute("");
	}
	
	class GetListTask extends
			AsyncTask<String, Integer, List<DinnerPlanDetailPojo>> {

		@Override
		protected List<DinnerPlanDetailPojo> doInBackground(String... arg0) {
			try {
				HttpConnectPro.SetContext(DinnerPlanListActivity.this);
				//从服务器获取结果
				Integer cid = CommonUtil.getCurrentConference(DinnerPlanListActivity.this).getId();//会议id
				JSONObject retObj = HttpConnectPro
						.getHttpJsonObject(Urls.listConferenceDinner(cid));
				// getJSONArray throws if the key is missing, which the catch below turns into a
				// null result.
				JSONArray planList = retObj.getJSONArray("detailDinnerplan");
				List<DinnerPlanDetailPojo> result = new ArrayList<DinnerPlanDetailPojo>();
				for (int i = 0; i < planList.length(); i++) {
					DinnerPlanDetailPojo bean = JsonToPojoUtils
							.convertToDinnerPlanDetailPojo(planList
									.getJSONObject(i));
					result.add(bean);
				}
				return result;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(List<DinnerPlanDetailPojo> result) {
			super.onPostExecute(result);
			footer.setVisibility(View.GONE);
			loadover = true;
			if (result != null) {

				if (result.size() == 0) {
					listView.setVisibility(View.GONE);
					findViewById(R.id.dinner_plan_null_data_layout).setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.dinner_plan_null_data_layout).setVisibility(View.GONE);
					// Results are appended to list rather than replacing it, and the adapter sees
					// them because it holds this same list.
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}

			} else {
				listView.setVisibility(View.GONE);
				findViewById(R.id.dinner_plan_null_data_layout).setVisibility(View.VISIBLE);
				// The reload button runs excuteTask again, as wired in initEvent.
				footer.showReload();
			}

		}
	}
	
	private void initView() {
		footer = new Footer(this);
		adapter = new DinnerPlanDetailAdapter(this, list);
		listView = (ListView) findViewById(R.id.listview);
		// A transparent selector stops rows from showing a pressed highlight.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The footer is added before setAdapter, which older Android versions require, and it is
		// not selectable.
		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);
	}

	private void initEvent() {
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask();
			}
		});
	}
	
	@Override
	public void onClick(View v) {

	}

}
