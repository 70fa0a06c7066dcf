/*
 * Shows a paged list of votes for the current user and conference, fetching each page in a
 * background task and appending it to the shared votes list that the adapter draws from. The task
 * reads the page counter from the base class. Through progress updates it marks loading as
 * finished and switches the footer to a no-data message or hides it. Tapping a row opens the
 * detail screen for a result. When that screen returns with the vote request code as its result
 * code, the tapped row's count goes up by one locally, without a new fetch.
 */
package com.tordabex.conference.guangxi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.VotePojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票列表界面
 */

public class VoteActivity extends BaseScrollLoadListActivity{
	
	/**
	 * The adapter holds this same list instance, so any add or clear here shows up after
	 * notifyDataSetChanged.
	 */
	private List<VotePojo> votes = new ArrayList<VotePojo>();
	private ListView listView;
	private VoteAdapter adapter;
	private Footer footer;
	public static final int VOTE_REQUEST_CODE = 1000;
	/**
	 * Remembers which row was tapped between startActivityForResult and onActivityResult; -1 means
	 * no tap is pending.
	 */
	public int myPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_voteslist);
		initView();
		initEvent();
		initData();
	}
	
	public void initView(){
		listView = (ListView) findViewById(R.id.listview);
		footer = new Footer(this);
		adapter = new VoteAdapter(this, votes);
		// The footer is added as not selectable, so taps on it do not reach the item click
		// listener.
		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);
	}
	
	private void initEvent(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(VoteActivity.this, VoteDetailActivity.class);
				// There is no header view, so the list position indexes votes directly.
				VotePojo vote = votes.get(position);
				Bundle bundle = VoteDetailActivity.makeIntentData(vote.getId());
				intent.putExtras(bundle);
				myPosition = position;
				startActivityForResult(intent, VOTE_REQUEST_CODE);
			}
		});
		
		footer.setReloadButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries a fetch with the current page value, without clearing what is already
				// loaded.
				excuteTask();
			}
		});
		
		listView.setOnScrollListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// VoteDetailActivity calls setResult with VOTE_REQUEST_CODE as the result code only after
		// a successful vote, so both codes must match. myPosition >= 0 proves that a row was
		// tapped.
		if(requestCode == VOTE_REQUEST_CODE && VOTE_REQUEST_CODE == resultCode && null != data && myPosition >=0){
			VotePojo votePojo = votes.get(myPosition);
			// The count is stored as text, so it is parsed, incremented and written back, e.g.
			// "12" becomes "13".
			int num = Integer.parseInt(votePojo.getNum()) + 1;
			votePojo.setNum(num+"");
			// Reset so that a later result with no tap cannot bump a stale row.
			myPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initData(){
		excuteTask();
	}
	
	private void reload(){
		// Restarts from the first page with loading re-enabled, and empties the list before the
		// fetch so that results are not appended to old rows.
		this.page = 1;
		this.loadover = false;
		this.footer.showLoading();
		votes.clear();
		adapter.notifyDataSetChanged();
		excuteTask();
	}
	
	public void excuteTask(){
		// The empty string argument is ignored; the task builds its URL from the page field.
		new GetListTask().execute("");
	}
	
	/**
	 * 获取投票列表
	 */
	class GetListTask extends AsyncTask<String, Integer, List<VotePojo>>{

		@Override
		protected List<VotePojo> doInBackground(String... params) {
			// This local list shadows the activity's votes; only onPostExecute, on the UI thread,
			// merges results into the shared list.
			List<VotePojo> votes = new ArrayList<VotePojo>();
			Log.d("URLS", Urls.getVotes(CommonUtil.getCurrentUser(VoteActivity.this).getId()+"", CommonUtil.getCurrentConference(VoteActivity.this).getId()+"",page));
			try {
				HttpConnectPro.SetContext(VoteActivity.this);
				JSONObject httpJsonObject = HttpConnectPro.getHttpJsonObject(Urls.getVotes(CommonUtil.getCurrentUser(VoteActivity.this).getId()+"", CommonUtil.getCurrentConference(VoteActivity.this).getId()+"",page));
				JSONObject votePage = httpJsonObject.getJSONObject("votePage");
				if(CommonUtil.isNoData(votePage)){
					this.publishProgress(0);
					// An empty page makes onPostExecute hide the list and show the empty-data
					// layout, unless earlier pages already filled it.
					return new ArrayList<VotePojo>();
				}
				// On the last page the items are still parsed and returned, while
				// publishProgress(1) hides the footer and marks loading as over.
				if(CommonUtil.isLastPage(votePage)){
					this.publishProgress(1);
				}
				
				JSONArray list = votePage.getJSONArray("list");
				for(int i=0; i < list.length(); i++){
					JSONObject vote = list.getJSONObject(i);
					VotePojo votePojo = JsonToPojoUtils.convertToVotePojo(vote);
					votes.add(votePojo);
				}
				
				return votes;
			} catch (Exception e) {
				e.printStackTrace();
				// null signals a failed request or parse; onPostExecute then shows the empty
				// layout only if nothing has been loaded yet.
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// 0 means the page had no data and the footer shows the no-data message; any other
			// value means the last page and the footer is hidden. Both cases mark loading as over.
			int type = values[0];
			if(type == 0){
				footer.showNoData();
				loadover = true;
			}else{
				footer.setVisibility(View.GONE);
				loadover = true;
			}
		}

		@Override
		protected void onPostExecute(List<VotePojo> result) {
			super.onPostExecute(result);
			if(null != result){
				// An empty first page hides the list. An empty later page, with rows already
				// shown, goes to the else branch, appends nothing and keeps the list visible.
				if(result.size() == 0 && votes.isEmpty()){
					listView.setVisibility(View.GONE);
					findViewById(R.id.voteslist_null_data_layout).setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.voteslist_null_data_layout).setVisibility(View.GONE);
					votes.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}else if(votes.isEmpty()){
				listView.setVisibility(View.GONE);
				findViewById(R.id.voteslist_null_data_layout).setVisibility(View.VISIBLE);
			}
		}

	}
	
	
	private class VoteAdapter extends android.widget.BaseAdapter{

		private List<VotePojo> votes;
		private Context ctx;
		private LayoutInflater inflater;
		
		public VoteAdapter(Context ctx, List<VotePojo> votes){
			this.ctx = ctx;
			this.votes = votes;
			inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return this.votes.size();
		}

		@Override
		public Object getItem(int position) {
			return this.votes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so convertView is never reused.
			convertView = inflater.inflate(R.layout.huiwutong_voteslist_item, null);
			VotePojo vote = votes.get(position);
			
			
			ImageView img_itemtop = (ImageView) convertView.findViewById(R.id.img_itemtop);	
			ImageView img_itembottom = (ImageView) convertView.findViewById(R.id.img_itembottom);	
			// The top image appears only on the first row and the bottom image only on the last; a
			// single row gets both.
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
			if (position == 0) {
				convertView.findViewById(R.id.line).setVisibility(
						View.GONE);
			}
			
			TextView title = (TextView) convertView.findViewById(R.id.tit);
			TextView vote_num = (TextView) convertView.findViewById(R.id.vote_num);
			TextView index_num = (TextView) convertView.findViewById(R.id.indexnum);
			// The index shown starts at 1.
			index_num.setText((position+1)+"");
			String vtitle = vote.getTitle();
			// Suffixes are added when the flags are "1". Concatenating onto a null title would
			// give text starting with "null", so the null check below replaces the whole title
			// with an empty string.
			if("1".equals(vote.getIsVoted())){
				vtitle += getResources().getString(R.string.huiwutong_vote_isvoted);
			}
			if("1".equals(vote.getIsExpired())){
				vtitle += getResources().getString(R.string.huiwutong_vote_isexpired);
			}
			if(vote.getTitle() == null){
				vtitle = "";
			}
			title.setText(vtitle);
			vote_num.setText(vote.getNum());
			return convertView;
		}
		
	}

}
