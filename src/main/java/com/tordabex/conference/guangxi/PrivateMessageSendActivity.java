/*
 * Composes a private message and sends it from a background task. The screen is started with
 * extras built by makeIntentData. initData puts a preset recipient's name and id into
 * receiveUsers' text and tag, and keeps messageId only for a reply, where user selection is off.
 * Recipients come either from that tag, set again by the user picker's result, or from a leading
 * "@name:" in the text. The screen closes only after the server reports success.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.Urls;

import org.json.JSONObject;

public class PrivateMessageSendActivity extends BaseActivity implements OnClickListener {
	private Button release;
	private Button addBut;
	private EditText content;
	private TextView receiveUsers;
	private TextView limit;
	/**
	 * onActivityResult checks this code, so results from other requests are ignored.
	 */
	private final int requestCode = 44;
	private boolean doSelectUser = true; //是否选人
	/**
	 * Read from the intent only when selection is off, i.e. for a reply. It stays 0 for a new
	 * message and is always sent as the task's first parameter.
	 */
	private int messageId = 0; //私信消息标识ID
	String str_title="参会人员";
	/**
	 * initView comes first because initData writes into its views. initEvent comes after initData
	 * because whether the add button is wired depends on doSelectUser.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_privatemessagesend);
		initView();
		initData();
		initEvent();
	}

	private void initData() {
		Intent intent = getIntent();
		String toUid = intent.getStringExtra("toUid");
		String toUname = intent.getStringExtra("toUname");
		doSelectUser = intent.getBooleanExtra("doSelectUser", true);
		// Recipient "0" means none is preset, so the field keeps no name or tag from the intent.
		// Any other id fills the name and stores the id as the tag that submit reads.
		if(!"0".equals(toUid)) {
			receiveUsers.setText(toUname);
			receiveUsers.setTag(toUid);
		}
		if(!doSelectUser) {
			messageId = intent.getIntExtra("messageId", 0);
		}
	}
	
	/**
	 * @param toUid  不存在为0
	 * @param doSelectUser 是否选人
	 */
	public static Bundle makeIntentData(String toUid, String toUname, boolean doSelectUser, int messageId) {
		Bundle b = new Bundle();
		b.putString("toUid", toUid);
		b.putString("toUname", toUname);
		b.putBoolean("doSelectUser", doSelectUser);
		b.putInt("messageId", messageId);
		return b;
	}
	
	private void initEvent() {
		content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Shows the characters left out of 140. For example, 100 typed characters show 40.
				limit.setText(140 - content.getText().length() + "");
			}
		});

		release.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		
		// The add button gets a listener only when selection is on, so in a reply tapping it does
		// nothing.
		if(doSelectUser) {
			addBut.setOnClickListener(this);
		}
	}

	private void initView() {
		((TextView)findViewById(R.id.title)).setText("发送私信");
		
		release = (Button) findViewById(R.id.release);
		addBut = (Button) findViewById(R.id.addBut);
		content = (EditText) findViewById(R.id.content);
		receiveUsers = (TextView) findViewById(R.id.receiveUsers);
		limit = (TextView) findViewById(R.id.number);
		
		Resources r = getResources();
		String str_hint = r.getString(R.string.huiwutong_privatemessage_sendtype1) 
			+ "\n" + r.getString(R.string.huiwutong_privatemessage_sendtype2) 
			+ "\n" + r.getString(R.string.huiwutong_privatemessagesend_content);
		content.setHint(str_hint);
	}

	private void submit() {
		String contentStr = content.getText().toString();
		// The recipient ids come from the tag set by initData or by the picker result.
		String uidsStr = receiveUsers.getTag()+"";
		if(StringUtil.isNullOrEmpty(contentStr)) {
			Toast.makeText(PrivateMessageSendActivity.this, getResources().getString(R.string.huiwutong_privatemessagesend_tip2), Toast.LENGTH_LONG).show();
			return;
		}
		//通过uid
		if (!StringUtil.isNullOrEmpty(uidsStr)) {
			new SubmitMessage(contentStr, uidsStr, 1).execute(messageId);
		} else {
			//通过昵称
			if(contentStr.startsWith("@")){
				if(contentStr.indexOf(":")==-1){
					Toast.makeText(PrivateMessageSendActivity.this, getResources().getString(R.string.huiwutong_privatemessagesend_tip5), Toast.LENGTH_LONG).show();
					return;
				}else if(contentStr.indexOf(":")==contentStr.length()-1){
					Toast.makeText(PrivateMessageSendActivity.this, getResources().getString(R.string.huiwutong_privatemessagesend_tip2), Toast.LENGTH_LONG).show();
					return;
				}else{
					uidsStr = contentStr.substring(1, contentStr.indexOf(":"));
					contentStr = contentStr.substring(contentStr.indexOf(":")+1);
					new SubmitMessage(contentStr, uidsStr, 2).execute(messageId);
				}
			}else{
				Toast.makeText(PrivateMessageSendActivity.this, getResources().getString(R.string.huiwutong_privatemessagesend_tip1), Toast.LENGTH_LONG).show();
				return;
			}
		}

	}
	
	
	@Override
	public void onClick(View v) {
		if(v == addBut) {
			Intent intent = new Intent(PrivateMessageSendActivity.this, UserListActivity.class);
			Bundle b = new Bundle();
			b.putBoolean("selectUserByPrivateMsg", true);
			// The current tag and text go along as extras. The picked ids and names come back in
			// onActivityResult under requestCode.
			b.putString("selectUidsStr", receiveUsers.getTag()+"");
			b.putString("selectUnamesStr", receiveUsers.getText()+"");
			intent.putExtras(b);
			intent.putExtra("title", str_title);
			this.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or one from another request leaves the recipient unchanged. On
		// success the returned ids replace the tag and the names replace the text.
		if(requestCode == this.requestCode && resultCode == RESULT_OK) {
			String selectUids = data.getStringExtra("toUid");
			String selectUnames = data.getStringExtra("toUname");
			receiveUsers.setText(selectUnames);
			receiveUsers.setTag(selectUids);
		}
	}
	
	//提交信息
	class SubmitMessage extends AsyncTask<Integer, Integer, String> {

		private ProgressDialog progressDialog;
		private String content;
		private String receiveUserIds;
		private int type = 1; //1，获取uid；2，获取username
		
		public SubmitMessage(String content, String receiveUserIds, int type) {
			this.content = content;
			this.receiveUserIds = receiveUserIds;
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(PrivateMessageSendActivity.this);
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Line breaks are converted before the text is put into the URL.
				content = StringUtil.replaceLineSeparatorWeb(content);
				HttpConnectPro.SetContext(PrivateMessageSendActivity.this);
				// The id-based URL is built first. Type 2 replaces it with the name-based one,
				// built from the same arguments.
				String url = Urls.sendPrivatemessage(params[0], 
						CommonUtil.getCurrentConference(PrivateMessageSendActivity.this).getId(), 
						receiveUserIds, 
						CommonUtil.getCurrentUser(PrivateMessageSendActivity.this).getId(), 
						content, CommonUtil.getImsi(PrivateMessageSendActivity.this));
				if(type == 2) {
					url = Urls.sendPrivatemessageByName(params[0], 
							CommonUtil.getCurrentConference(PrivateMessageSendActivity.this).getId(), 
							receiveUserIds, 
							CommonUtil.getCurrentUser(PrivateMessageSendActivity.this).getId(), 
							content,CommonUtil.getImsi(PrivateMessageSendActivity.this));
				}
				JSONObject j = HttpConnectPro.getHttpJsonObject(url);
				
				// null means success (code "0"), and a string is the server message. A null
				// response or any exception falls through to the tip3 text.
				if(j != null) {
					MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(j.getJSONObject("messageInfo"));
					return "0".equals(messageInfo.getCode()) ? null : messageInfo.getMessage();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return getResources().getString(R.string.huiwutong_privatemessagesend_tip3);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(progressDialog);
			// Only success closes the screen. On failure the typed text stays so the user can send
			// again.
			if(result == null) {
				ToastUtil.show(PrivateMessageSendActivity.this, getResources().getString(R.string.huiwutong_privatemessagesend_tip4));
				finish();
			} else {
				ToastUtil.show(PrivateMessageSendActivity.this, result);
			}
		}
	}
}
