/*
 * Shows the user's private messages in two tabs, received and sent, each with its own ListView,
 * adapter, list and footer, and only the focused one visible. Switching tabs or tapping refresh
 * resets the inherited page counter, clears that tab's list and runs GetListTask with focusTab.
 * GetListTask fetches one page for that type, appends its rows and marks loadover when there is no
 * data or the page is the last. Each row can open a reply, open the other user's profile, or
 * delete the message after a confirmation, which runs RemoveTask and drops the row on success.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.config.Const;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.PrivateMessagePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateMessageListActivity extends AbsBaseScrollLoadListActivity implements OnClickListener {
	
	private Button shoujianxiangTab;
	private Button fajianxiangTab;
	private ImageButton btn_refersh;
	private LinearLayout sendmessage;
	private ListView listView_sended;
	private ListView listView_received;
	/**
	 * Footer for the received list. The sent list has its own, so each list keeps its own loading,
	 * no-data or reload state.
	 */
	private Footer footer;
	private Footer sendedFooter;
	
	private PrivateMessageAdapter receivedAdapter;
	private PrivateMessageAdapter sendedAdapter;
	
	/**
	 * The adapters hold these same list objects, so tasks that add to or remove from them only
	 * need notifyDataSetChanged to show the change.
	 */
	private List<PrivateMessagePojo> sendedList = new ArrayList<PrivateMessagePojo>();
	private List<PrivateMessagePojo> receivedList = new ArrayList<PrivateMessagePojo>();
	/**
	 * 1 means the received list is shown and 2 the sent list. The value is also passed as the list
	 * type when fetching.
	 */
	private int focusTab = 1;
	
	private Button talkSendBtn;
	
	/**
	 * initView must run first because initEvent attaches listeners to the views and footers it
	 * creates. initData starts the first load through those adapters.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_privatemessagelist);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		focusShouJianxiang();
	}
	
	@Override
	public void excuteTask() {
		// Fetches one page for the focused tab. page and loadover are inherited and shared by both
		// tabs.
		new GetListTask().execute(focusTab);
	}

	private void initView() {
		shoujianxiangTab = (Button)findViewById(R.id.tab_shoujianxiang);
		fajianxiangTab = (Button)findViewById(R.id.tab_fajianxiang);
		btn_refersh = (ImageButton)findViewById(R.id.btn_refersh);
		sendmessage = (LinearLayout)findViewById(R.id.sendmessage);
		talkSendBtn = (Button)findViewById(R.id.talkSendBtn);
		
		footer = new Footer(this);
		sendedFooter = new Footer(this);
		receivedAdapter = new PrivateMessageAdapter(this, receivedList, 1);
		sendedAdapter = new PrivateMessageAdapter(this, sendedList, 2);
		listView_sended = (ListView)findViewById(R.id.listview_sended);
		listView_received = (ListView)findViewById(R.id.listview_received);
		listView_sended.addFooterView(sendedFooter.getFooter(), null, false);
		listView_received.addFooterView(footer.getFooter(), null, false);
		listView_sended.setAdapter(sendedAdapter);
		listView_received.setAdapter(receivedAdapter);
	}
	
	private void initEvent() {
		btn_refersh.setOnClickListener(this);
		shoujianxiangTab.setOnClickListener(this);
		fajianxiangTab.setOnClickListener(this);
		listView_sended.setOnScrollListener(this);
		listView_received.setOnScrollListener(this);
		sendmessage.setOnClickListener(this);
		talkSendBtn.setOnClickListener(this);
		
		// Reload in either footer retries the fetch for whichever tab is focused, at the current
		// page.
		OnClickListener reload = new OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask();
			}
		};
		footer.setReloadButtonListener(reload);
		sendedFooter.setReloadButtonListener(reload);
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the tab that is already focused does nothing, so it neither clears the list nor
		// refetches.
		if(v == shoujianxiangTab) {
			if(focusTab != 1) {
				focusShouJianxiang();
			}
		} else if(v == fajianxiangTab) {
			if(focusTab != 2) {
				focusFaJianxiang();
			}
		} else if(v == btn_refersh) {
			refersh();
		} else if(v == sendmessage || v == talkSendBtn) {
			toSendMessage();
		}
	}
	
	private void toSendMessage() {
		Intent intent = new Intent(this, PrivateMessageSendActivity.class);
		intent.putExtras(PrivateMessageSendActivity.makeIntentData("0", "", true, 0));
		startActivity(intent);
	}
	
	private void refersh() {
		if(focusTab == 1) {
			refershReceived();
		} else if(focusTab == 2) {
			refershSended();
		}
	}
	
	private void refershSended() {
		// Resetting page and loadover before excuteTask makes the task ask for page 1. Clearing
		// and notifying first removes the old rows at once, so fetched rows are appended to an
		// empty list rather than after stale ones.
		page = 1;
		loadover = false;
		sendedFooter.showLoading();
		sendedList.clear();
		sendedAdapter.notifyDataSetChanged();
		excuteTask();
	}
	
	private void refershReceived() {
		// Same reset as refershSended, plus setting the shown flag and dropping the notification,
		// which onResume checks.
		page = 1;
		loadover = false;
		footer.showLoading();
		receivedList.clear();
		receivedAdapter.notifyDataSetChanged();
		excuteTask();
		Const.newPrivatemsgIsShow = true;
		//删除通知消息
		IntentUtils.removePrivateMessageNotify(this);
	}
	
	/**
	 * true selects the first tab and gives it the page-title color, false selects the second. The
	 * other tab always gets the opposite state and color.
	 */
	private void switchTab1Enabled(boolean enable) {
		shoujianxiangTab.setSelected(enable);
		fajianxiangTab.setSelected(!enable);
		int selectedColor = getResources().getColor(R.color.huiwutong_color_pagetitle);
		int unselectedColor = getResources().getColor(R.color.huiwutong_color_button_text1);
		shoujianxiangTab.setTextColor(enable ? selectedColor : unselectedColor);
		fajianxiangTab.setTextColor(enable ? unselectedColor : selectedColor);
	}
	
	/**
	 * Focusing a tab always reloads it from page 1 rather than keeping earlier rows.
	 */
	private void focusShouJianxiang() {
		focusTab = 1;
		switchTab1Enabled(true);
		listView_received.setVisibility(View.VISIBLE);
		listView_sended.setVisibility(View.GONE);
		//干掉任何通知，重新查询最新的消息
		refershReceived();
	}
	public void 收件箱() {}
	
	/**
	 * Reloads only while the received tab is focused and the flag is false. refershReceived sets
	 * it to true, so resuming after a refresh does not reload again until the flag is set false.
	 */
	protected void onResume(){
		super.onResume();
		if(!Const.newPrivatemsgIsShow
				&& focusTab==1){
			refersh(); 
		}
	}
	
	private void focusFaJianxiang() {
		focusTab = 2;
		switchTab1Enabled(false);
		listView_sended.setVisibility(View.VISIBLE);
		listView_received.setVisibility(View.GONE);
		refershSended();
	}
	
	//获得列表
	class GetListTask extends AsyncTask<Integer, Integer,  List<PrivateMessagePojo> > {
		
		private BaseAdapter adapter;
		private List<PrivateMessagePojo> list;
		private Footer footer;
		private int type;
		
		@Override
		protected  List<PrivateMessagePojo>  doInBackground(Integer... params) {
			// The adapter, list and footer are chosen here on the background thread and then used
			// by onProgressUpdate and onPostExecute on the UI thread.
			type = params[0];
			if(type == 1) {
				adapter = receivedAdapter;
				list = receivedList;
				footer = PrivateMessageListActivity.this.footer;
			} else if(type == 2) {
				adapter = sendedAdapter;
				list = sendedList;
				footer = sendedFooter;
			}
			List<PrivateMessagePojo> pojos = null;
			try {
				HttpConnectPro.SetContext(PrivateMessageListActivity.this);
				// Expected shape: an object pagePrivateMessagePojo holding a list array, each
				// element converted to one PrivateMessagePojo. A missing key throws and the result
				// becomes null.
				JSONObject j = HttpConnectPro.getHttpJsonObject(
						Urls.getPrivatemessageList(CommonUtil.getCurrentUser(PrivateMessageListActivity.this).getId(), type, page));
				JSONObject modelJ = j.getJSONObject("pagePrivateMessagePojo");
				JSONArray ja = modelJ.getJSONArray("list");
				pojos = new ArrayList<PrivateMessagePojo>();
				for(int i=0; i<ja.length(); i++) {
					PrivateMessagePojo pojo = JsonToPojoUtils.convertToPrivateMessagePojo(ja.getJSONObject(i));
					pojos.add(pojo);
				}
				// 0 is reported when the page has no data and 1 when it is the last page. Any
				// other page publishes nothing, so loadover stays false and more pages can be
				// requested.
				if(CommonUtil.isNoData(modelJ)) {
					publishProgress(0);
				} else {
					if(CommonUtil.isLastPage(modelJ)) {
						publishProgress(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				pojos = null;
			}
			return pojos;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Both cases set loadover so no further pages are fetched. Only the no-data case keeps
			// the footer visible, with its message.
			int type = values[0];
			//无数据
			if(type == 0) {
				footer.showNoData();
				loadover = true;
			//已经最后一页	
			} else {
				footer.setVisibility(View.GONE);
				loadover = true;
			}
		}
		
		@Override
		protected void onPostExecute(List<PrivateMessagePojo> result) {
			super.onPostExecute(result);
			// A null result (any exception, including a response without pagePrivateMessagePojo or
			// its list) is treated the same as an empty page. Both offer reload, and when no rows
			// were loaded before they hide the data layout and show the empty view.
			if(result != null && result.size() > 0) {
				// Rows are appended, so earlier pages stay in the list. A refresh clears the list
				// before the task starts.
				findViewById(R.id.linearlayout_data).setVisibility(View.VISIBLE);
				findViewById(R.id.private_message_null_data_linear_layout).setVisibility(View.GONE);
				list.addAll(result);
				adapter.notifyDataSetChanged();
			} else {
				if (list.isEmpty()) {
					findViewById(R.id.linearlayout_data).setVisibility(View.GONE);
					findViewById(R.id.private_message_null_data_linear_layout).setVisibility(View.VISIBLE);
				}
				footer.showReload();
			}
		}
	}
	
	/**
	 * 私信收发邮箱适配器
	 */
	private class PrivateMessageAdapter extends BaseAdapter {

		private List<PrivateMessagePojo> list;
		private LayoutInflater inflater;
		private int flag;//1代表接收邮箱，2代表发送邮箱
		private Context ctx;
		
		public PrivateMessageAdapter(Context ctx ,List<PrivateMessagePojo> list, int flag) {
			this.ctx = ctx;
			this.list = list;
			this.flag = flag;
			inflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			View view = inflater.inflate(R.layout.huiwutong_privatemessagelist_item, null);
			final PrivateMessagePojo message = list.get(position);
			
			ImageView iv_top = (ImageView)view.findViewById(R.id.img_itemtop);
			ImageView img_bottom = (ImageView)view.findViewById(R.id.img_itembottom);
			// Only the first row shows the top image and only the last row the bottom one. With a
			// single row, both show.
			iv_top.setVisibility(position==0?View.VISIBLE:View.GONE);
			img_bottom.setVisibility(position==getCount()-1?View.VISIBLE:View.GONE);
			
			//界面组件初始化
			final TextView tv_name = (TextView)view.findViewById(R.id.username);
			TextView tv_content = (TextView)view.findViewById(R.id.content);
			TextView time = (TextView)view.findViewById(R.id.time);
			TextView receive = (TextView)view.findViewById(R.id.receive);
			TextView remove = (TextView)view.findViewById(R.id.remove);
			
			tv_content.setText(StringUtil.replaceLineSeparator(message.getContent()));
			time.setText(message.getDatetime());
			
			String username = "";
			String userjob = "";
			String userid = "";
			// Received rows name the sender and show the reply action. Sent rows name the
			// recipient and hide it.
			if(flag == 1) {
				username = message.getFromuser();
				userid = message.getFromUid();
				userjob = message.getFromUjob();
				receive.setVisibility(View.VISIBLE);
			} else if(flag == 2) {
				username = message.getTouser();
				userid = message.getToUid();
				userjob = message.getToUjob();
				receive.setVisibility(View.GONE);
			}
			
			//需要判断是否有添加职务
			if(StringUtil.isNotNullOrEmpty(userjob)) {
				username += "(" + userjob + ")";
			} 
			tv_name.setText(username);
			tv_name.setTag(userid);
			
			initEvent(remove, tv_name, receive, message, this);
			return view;
		}
		
		private void initEvent(View remove, final TextView tv_name, View receive, 
				final PrivateMessagePojo message, final BaseAdapter adapter) {
			receive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PrivateMessageListActivity.this, PrivateMessageSendActivity.class);
					// Replying presets the sender as recipient and passes false, so the send
					// screen offers no user selection. It also passes this message's id.
					intent.putExtras(PrivateMessageSendActivity.makeIntentData(message.getFromUid(), message.getFromuser(), false, message.getId()));
					startActivity(intent);
				}
			});
			
			remove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.showDialog(PrivateMessageListActivity.this, getResources().getString(R.string.huiwutong_privatemessageList_content), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The task starts only after the user confirms. flag tells the
									// server which list the message is deleted from.
									new RemoveTask(message, adapter).execute(message.getId(), flag);
								}
							}, null);
				}
			});
			
			tv_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PrivateMessageListActivity.this, UserDetailActivity.class);
					// The id stored as the name's tag in getView picks which profile opens.
					intent.putExtras(UserDetailActivity.makeIntentData(tv_name.getTag()+""));
					startActivity(intent);
				}
			});
		}
	
		//删除消息
		class RemoveTask extends AsyncTask<Integer, Integer, String> {

			private ProgressDialog progressDialog;
			private PrivateMessagePojo message;
			private BaseAdapter adapter;
			
			public RemoveTask(PrivateMessagePojo message, BaseAdapter adapter) {
				this.message = message;
				this.adapter = adapter;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = IntentUtils.showProgressDialog(PrivateMessageListActivity.this);
			}
			
			@Override
			protected String doInBackground(Integer... params) {
				String result = null;
				int messageId = params[0];
				int type = params[1];
				try {
					HttpConnectPro.SetContext(PrivateMessageListActivity.this);
					JSONObject j = HttpConnectPro.getHttpJsonObject(Urls.deletePrivatemessage(
							messageId, CommonUtil.getCurrentUser(PrivateMessageListActivity.this).getId(), type));
					JSONObject MessageInfoJ = j.getJSONObject("messageInfo");
					MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(MessageInfoJ);
					// The result is "0" when the server code is "0", and otherwise the server
					// message. It stays null when the request or parsing throws.
					result = "0".equals(messageInfo.getCode()) ? "0" : messageInfo.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				IntentUtils.dismissProgressDialog(progressDialog);
				if("0".equals(result)) {
					// Removes the message object this row showed from the list shared with the
					// adapter. Any other result, including null, is shown in a dialog.
					list.remove(message);
					adapter.notifyDataSetChanged();
				} else {
					IntentUtils.showDialog(PrivateMessageListActivity.this, result);
				}
			}
		}
 	}
}
