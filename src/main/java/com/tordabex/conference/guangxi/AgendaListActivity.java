/*
 * Shows the current conference's full agenda in a list that ends with a loading footer. excuteTask
 * runs one background request for the conference id and turns each element of the "detailAgenda"
 * array into a pojo. onPostExecute appends the results to agendaList, the same list the adapter
 * draws from, and refreshes it. An empty or failed result hides the list and shows the no-data
 * layout instead.
 */
package com.tordabex.conference.guangxi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tordabex.conference.guangxi.adapter.AgendaDetailAdapter;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.AgendaDetailPojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaListActivity extends AbsBaseScrollLoadListActivity implements View.OnClickListener {
	private ListView listView;
	private Footer footer;
	private List<AgendaDetailPojo> agendaList = new ArrayList<AgendaDetailPojo>();
	private AgendaDetailAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_agendalist);
		getBundleData();
		initView();
		initEvent();
		initData();
	}

	private void getBundleData() {
		
	}
	
	private void initData() {
		excuteTask();
	}
	
	@Override
	public void excuteTask() {
		new GetAgendaDetailListTask().execute("");
	}

	private void initView() {
		footer = new Footer(this);
		adapter = new AgendaDetailAdapter(this,agendaList);
		listView = (ListView) findViewById(R.id.listview);
		// The footer is added as not selectable and before setAdapter, which older platform
		// versions require for footers.
		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);
	}
	
	private void initEvent() {
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer's reload button re-runs the same single request.
				excuteTask();
			}
		});
	}
	
	class GetAgendaDetailListTask extends AsyncTask<String, Integer, List<AgendaDetailPojo>> {
		@Override
		protected List<AgendaDetailPojo> doInBackground(String... params) {
			List<AgendaDetailPojo> list = null;
			try {
				HttpConnectPro.SetContext(AgendaListActivity.this); 
				JSONObject obj = HttpConnectPro.getHttpJsonObject(Urls.listConferenceAgenda(CommonUtil.getCurrentConference(AgendaListActivity.this).getId()));
				JSONArray data = obj.getJSONArray("detailAgenda");
				
				list = new ArrayList<AgendaDetailPojo>();
				for(int i = 0; i<data.length(); i++){
					JSONObject j = data.getJSONObject(i);
					AgendaDetailPojo bean = JsonToPojoUtils.convertToAgendaDetailPojo(j);
					list.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Null marks a failed request or parse, separate from an empty agenda, though both
				// end by showing the no-data layout.
				return null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<AgendaDetailPojo> result) {
			super.onPostExecute(result);
			footer.setVisibility(View.GONE);
			// Setting loadover after the first result stops the inherited scroll paging, because
			// this one request returns the whole agenda.
			loadover = true;
			
			if(result!=null){
				if(result.size() == 0){
					listView.setVisibility(View.GONE);
					findViewById(R.id.agenda_null_data_layout).setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.agenda_null_data_layout).setVisibility(View.GONE);
					// The results are appended rather than replacing the list, so rows already
					// shown stay and the adapter sees the new ones after the notify.
					agendaList.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}else{
				listView.setVisibility(View.GONE);
				findViewById(R.id.agenda_null_data_layout).setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		
		
	}

}
