/*
 * Shows a paged list of discussion messages for the group id passed in the intent, loading each
 * page from the server in a background task and appending it to one list that the adapter and the
 * icon task share. reload resets the page to 1, clears the list and starts a new GetListTask,
 * whose onPostExecute appends the parsed rows, starts icon downloads and fills in the online user
 * count. Tapping a row opens the detail screen and the send controls open the compose screen, both
 * for a result that can trigger a reload. onResume removes the row last opened when the static
 * doRemove flag is set, and reloads when Const.newTalkmsgIsShow is false.
 */
package com.tordabex.conference.guangxi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.config.Const;
import com.tordabex.integrate.androidutil.GetListIconAsyncTask;
import com.tordabex.model.TalkMessageVo;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.TalkMessagePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讨论列表
 */
public  class TalkMessageListActivity extends AbsBaseScrollLoadListActivity implements
		View.OnClickListener {

	/**
	 * Holds the loaded rows. The same instance is handed to the adapter and to each icon task, so
	 * it is changed in place with clear, addAll and remove and is never reassigned.
	 */
	private List<TalkMessageVo> list = new ArrayList<TalkMessageVo>();

	private ListView listView;
	private LinearLayout talkSend;

	private TalkMessageDetailAdapter adapter;

	private ImageButton refersh;
	private Button talkSendBtn;
	/**
	 * The request codes let onActivityResult tell a return from the compose screen apart from a
	 * return from the detail screen.
	 */
	private final int SEND_REQUEST_CODE = 101;
	
	public static final int DETAIL_REQUEST_CODE = 1000;
	
	/**
	 * Read from the "groupid" extra in initView, then sent with every list request and to the
	 * compose screen.
	 */
	private String groupid = "";

	private GetListIconAsyncTask getListIconTask;

	private Footer footer;
	
	private TextView tv_onlineusercount;
	private LinearLayout onlineusercountLayout;

	/**
	 * 为了列表详细返回时设置删除标示，判断列表是否删除
	 */
	public static boolean doRemove = false;
	
	//当前点击的列表的位置，为了详情返回后，重置列表
	private int detailPosition;
	
	/**
	 * Read from the "flag" extra. It chooses the send button label and is passed on to the detail
	 * screen under the same key.
	 */
	public boolean isGroupMessage = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_talkmessagelist);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		reload();
	}
	
	/**
	 * 重载，清空数据，从头加载
	 */
	private void reload() {
		// Page numbering restarts at 1, and clearing loadover undoes the end-of-list state that
		// onProgressUpdate sets.
		page = 1;// 先设置加载页面
		this.loadover = false;
		footer.showLoading();
		// The list is emptied and the adapter notified before the request starts, so old rows
		// disappear while the footer shows loading.
		list.clear();
		adapter.notifyDataSetChanged();
		excuteTask();
		//第一次点击讨论菜单的时候加载完之后，讨论和未读设置
		Const.newTalkmsgIsShow = true;
		IntentUtils.removeTalkMessageNotify(this);
	}

	private GetListTask listTask;

	@Override
	public void excuteTask() {
		// An AsyncTask can run only once, so each load creates a new one. A load still running is
		// cancelled first, so its rows are not added beside the new ones.
		if (listTask != null) {
			listTask.cancel(true);
		}
		listTask = new GetListTask();
		listTask.execute("");
	}
	
	private void initView() {
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		// A "flag" extra that is absent reads as false, which selects the tweet label.
		isGroupMessage = intent.getExtras().getBoolean("flag");

		footer = new Footer(this);
		adapter = new TalkMessageDetailAdapter(this, list);
		listView = (ListView) findViewById(R.id.listview);
		// The footer is added after all rows and as not selectable, so item click positions map
		// straight onto list indices.
		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);
		
		talkSend = (LinearLayout) findViewById(R.id.talkSend);
		refersh = (ImageButton) findViewById(R.id.btn_refersh);
		talkSendBtn = (Button) findViewById(R.id.talkSendBtn);
		onlineusercountLayout = (LinearLayout) findViewById(R.id.onlineusercountLayout);
		tv_onlineusercount = (TextView) findViewById(R.id.tv_onlineusercount);
		if (isGroupMessage) {
			talkSendBtn.setText(getResources().getString(
					R.string.huiwutong_send_message));
		} else {
			talkSendBtn.setText(getResources().getString(
					R.string.huiwutong_send_tweet));
		}
	}

	/**
	 * Builds the extras another screen uses to open this one. It sets only "groupid".
	 */
	public static Bundle makeIntentData(String groupid) {
		Bundle bundle = new Bundle();
		bundle.putString("groupid", groupid);
		return bundle;
	}

	protected void onResume() {
		super.onResume();
		// Being static, doRemove can be set from outside this instance. The row at detailPosition
		// is dropped here and the flag is cleared, so each removal happens once.
		if (doRemove) {
			//删除数据
			list.remove(detailPosition);
			adapter.notifyDataSetChanged();
			doRemove = false;
		}
		//详情页面返回时，如果有新数据要刷新
		if(Const.newTalkmsgIsShow == false) {
			reload();
		}
		
	}

	private void initEvent() {
		talkSend.setOnClickListener(this);
		talkSendBtn.setOnClickListener(this);
		refersh.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(TalkMessageListActivity.this,
						TalkMessageDetailActivity.class);
				TalkMessagePojo message = list.get(position).getTalkMessagePojo();
				Bundle bundle = TalkMessageDetailActivity.makeIntentData(message.getId());
				bundle.putBoolean("flag", isGroupMessage);
				intent.putExtras(bundle);
				// Remembered so that onResume can drop this row if doRemove is set on return.
				detailPosition = position;
				startActivityForResult(intent, DETAIL_REQUEST_CODE);
			}
		});
		footer.setReloadButtonListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Retries with the current page number, because unlike reload it neither resets
				// page nor clears the list.
				excuteTask();
			}
		});
		listView.setOnScrollListener(this);
	}

	public void onClick(View v) {
		// Views are compared by identity. Refresh restarts from page 1, while either send control
		// opens the compose screen for this group.
		if (v == refersh) {
			reload();
		} else if (v == talkSend || talkSendBtn == v) {
			Intent intent = new Intent(this, TalkMessageSendActivity.class);
			intent.putExtras(TalkMessageSendActivity.makeIntentData(groupid));	
			startActivityForResult(intent, SEND_REQUEST_CODE);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A compose return reloads whatever its result code. A detail return reloads only on
		// RESULT_OK, and super is called only in these two cases.
		if(requestCode == SEND_REQUEST_CODE) {
			super.onActivityResult(requestCode, resultCode, data);
			reload();
		}else if(requestCode == DETAIL_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				super.onActivityResult(requestCode, resultCode, data);
				reload();
			}
		}
	}
	
	class GetListTask extends AsyncTask<String, Integer, List<TalkMessageVo>> {
		protected List<TalkMessageVo> doInBackground(String... params) {
			try {
				// Runs off the UI thread and fetches one page for the current conference, the
				// current page number and groupid.
				JSONObject jsonObj = HttpConnectPro.getHttpJsonObject(Urls.getTalkList(CommonUtil.getCurrentConference(TalkMessageListActivity.this).getId(), page, groupid));
				JSONObject obj = jsonObj.getJSONObject("pagetalkmessage");
				JSONArray array = obj.getJSONArray("list");
				
				// A local list, separate from the activity's, so rows are added to the shared list
				// only on the UI thread in onPostExecute.
				List<TalkMessageVo> list = new ArrayList<TalkMessageVo>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TalkMessagePojo message = JsonToPojoUtils
							.convertToTalkMessagePojo(json);
					// Items the converter returns as null are skipped, so a page can yield fewer
					// rows than its JSON array holds.
					if (message != null) {
						TalkMessageVo vo = new TalkMessageVo(message,message.getPicUrl());
						list.add(vo);
					}
				}

				// Progress code 0 means no data and code 1 means last page; an ordinary page
				// publishes nothing.
				if (CommonUtil.isNoData(obj)) {
					this.publishProgress(0);
				} else if (CommonUtil.isLastPage(obj)) {
					this.publishProgress(1);
				}
				// Stored on this task so that onPostExecute can read it on the UI thread.
				if(jsonObj.has("onlineusercount")) {
					onlineusercount = jsonObj.getString("onlineusercount");
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any network or JSON failure ends here with null, which onPostExecute handles the
			// same way as an empty page.
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int type = values[0];
			// Both cases set loadover. They differ only in the footer, which shows the no-data
			// message or is hidden.
			if (type == 0) {
				footer.showNoData();
				TalkMessageListActivity.this.loadover = true;
			} else {
				footer.setVisibility(View.GONE);
				TalkMessageListActivity.this.loadover = true;
			}
		}

		String onlineusercount;
		
		
		protected void onPostExecute(List<TalkMessageVo> result) {
			super.onPostExecute(result);
			// Only a non-empty page is appended. For example, 10 new rows after 20 shown make 30,
			// and all 30 go to a new icon task.
			if(result != null && result.size() > 0){
				listView.setVisibility(View.VISIBLE);
				findViewById(R.id.talk_message_list_null_data_layout).setVisibility(View.GONE);
				list.addAll(result);
				adapter.notifyDataSetChanged();
				downloadIcon();
				if(!StringUtil.isEmpty(onlineusercount)){
					// Replaces the "##" placeholder in the label's current text with the count, so
					// a text such as "## online" with "15" becomes "15 online".
					tv_onlineusercount.setText(tv_onlineusercount.getText().toString().replace("##", onlineusercount));
					onlineusercountLayout.setVisibility(View.VISIBLE);
				}else{
					onlineusercountLayout.setVisibility(View.GONE);
				}
			}else{
				// The empty-data layout replaces the list only when nothing was loaded before.
				// Rows already shown stay, and the footer offers a retry.
				if (list.isEmpty()) {
					listView.setVisibility(View.GONE);
					findViewById(R.id.talk_message_list_null_data_layout).setVisibility(View.VISIBLE);
				}
				footer.showReload();
			}
		}
	}

	/**
	 * 下载列表图片
	 */
	void downloadIcon() {
		// Any earlier icon task is stopped before a new one is made over the whole shared list and
		// the adapter.
		if (getListIconTask != null) {
			getListIconTask.stop();
		}
		getListIconTask = new GetListIconAsyncTask(list, adapter);
		getListIconTask.execute("");
	}

	private class TalkMessageDetailAdapter extends BaseAdapter {
		private Context ctx;
		private List<TalkMessageVo> list;
		private LayoutInflater inflater;

		public TalkMessageDetailAdapter(Context ctx, List<TalkMessageVo> list) {
			this.ctx = ctx;
			// Keeps the activity's list reference rather than a copy, so the activity's changes
			// appear after notifyDataSetChanged.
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
			// The row position also serves as the id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, because convertView is not reused.
			View view = inflater.inflate(
					R.layout.huiwutong_talkmessagelist_item, null);
			TalkMessageVo messageVo =  list.get(position);
			TalkMessagePojo message = messageVo.getTalkMessagePojo();

			ImageView img_itemtop = (ImageView) view
					.findViewById(R.id.img_itemtop);
			ImageView img_itembottom = (ImageView) view
					.findViewById(R.id.img_itembottom);
			// The top image shows only on the first row and the bottom one only on the last; with
			// a single row, both show.
			img_itemtop.setVisibility(position == 0 ? View.VISIBLE
					: View.GONE);
			img_itembottom
					.setVisibility(position == getCount() - 1 ? View.VISIBLE
							: View.GONE);

			TextView tv_name = (TextView) view.findViewById(R.id.name);
			TextView tv_content = (TextView) view.findViewById(R.id.content);
			ImageView talkpic = (ImageView) view.findViewById(R.id.talkpic);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView lookcount = (TextView) view.findViewById(R.id.lookcount);
			TextView commentcount = (TextView) view
					.findViewById(R.id.commentcount);

			// 用户名处理
			String namestr = message.getUsername();
			// A non-empty job is appended in brackets, so username "u1" with job "host" gives
			// "u1(host)".
			if (StringUtil.isNotNullOrEmpty(message.getJob())) {
				namestr += "(" + message.getJob() + ")";
			}
			tv_name.setText(namestr);

			// 内容处理
			tv_content.setText(StringUtil.replaceLineSeparator(message.getContent()),TextView.BufferType.EDITABLE);

			// 图片处理
			if ("1".equals(message.getExistsPic())
					&& StringUtil.isNotNullOrEmpty(messageVo.getIconurl())) {
				// An attachment whose URL ends in "amr", in any letter case, gets the play icon.
				// Otherwise the downloaded icon is used once it is set, and until then the view
				// keeps its current background.
				if(messageVo.getIconurl().toLowerCase().endsWith("amr")){
					talkpic.setBackgroundResource(skin.getDrawableResourceId("play_icon"));
				}else{
					if (messageVo.getIcon() != null) {
						talkpic.setBackgroundDrawable(messageVo.getIcon());
					}
				}
				talkpic.setVisibility(View.VISIBLE);
			} else {
				talkpic.setVisibility(View.GONE);
			}

			// 时间处理
			time.setText(message.getDatetime());

			String check = TalkMessageListActivity.this.getResources().getString(
					R.string.huiwutong_talkMessageList_check);
			String comments = TalkMessageListActivity.this.getResources()
					.getString(R.string.huiwutong_talkMessageList_comments);

			// Each count follows its resource label in brackets, so label "check" with 12 gives
			// "check(12)".
			lookcount.setText(check + "(" + message.getClickcount() + ")");
			commentcount
					.setText(comments + "(" + message.getCommentcount() + ")");
			return view;
		}

	}
}
