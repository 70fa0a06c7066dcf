/*
 * Shows one talk post, whose id comes from the "id" extra, with its comment list, and lets the
 * user refresh, edit, delete, share, comment on it and rotate its picture. onCreate builds the
 * views, wires the clicks and then starts GetDataTask. That task fetches the post and its comments
 * in the background, fills the ListView header and copies the comments into the shared commentList
 * that TalkCommentListAdapter reads. RemoveTask and SubmitComment send delete and add requests;
 * after a comment is removed or added they reload by clicking the refresh button, which clears clk
 * and reruns the load. currentTalkMessage stays null until a load succeeds, and the edit and share
 * actions and the post delete depend on it.
 */
package com.tordabex.conference.guangxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.expand.chatedittext.ChatEditText;
import com.tordabex.expand.chatedittext.ChatTextView;
import com.tordabex.expand.chatedittext.FaceGridViewAdapter;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.GetPicAsyncTask;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.FileUtils;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.TalkCommentPojo;
import com.lanvadex.conference.pojo.TalkMessagePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkMessageDetailActivity extends BaseScrollLoadListActivity implements OnClickListener  {
	private ListView listView;
	private Button back;
	private Button refersh;
	private LinearLayout layout_operate;
	private ImageView edit;
	private ImageView remove;
	private ImageView share;
	private ImageButton expand;
	/**
	 * Post id read from the "id" extra; it is -1 when the extra is missing, and it is sent
	 * unchanged in every request.
	 */
	private int talkid;
	private LinearLayout headerView;
	private LinearLayout footerView;
	private TalkCommentListAdapter commentAdapter;
	private TalkMessagePojo currentTalkMessage;
	private ChatEditText commentContent;
	private ImageButton faceBtn;
	private Button commentSubmitBtn;
	private Dialog faceDialog;
	private ImageView talkpic; // 说吧图
	private FrameLayout talkpicLayout;
	private String mContent; // 说吧内容
	private ImageView talkpic_rotation;   //图像翻转
	/**
	 * Request code for the edit screen; onActivityResult reloads only when this code returns with
	 * RESULT_OK.
	 */
	private int requestCode = 222;
	
	/**
	 * The same list object is held by commentAdapter and passed into SubmitComment; GetDataTask
	 * replaces its contents and RemoveTask removes from it, so the adapter must be notified after
	 * each change.
	 */
	private List<TalkCommentPojo> commentList = new ArrayList<TalkCommentPojo>();
	private String clk = "1";// 随详情请求传递的点击标记，刷新时置空
	/**
	 * Set to true once a comment is accepted; nothing in this class sets it back.
	 */
	public boolean isSubmitComment = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_talkmessagedetail);

		// Order matters: initEvent needs the views that initView looks up, and initData starts the
		// load that fills them.
		initView();

		initEvent();

		initData();

	}

	private void initView() {

		TextView title = (TextView) findViewById(R.id.title);

		commentAdapter = new TalkCommentListAdapter(this, commentList);

		listView = (ListView) findViewById(R.id.listview);
		// The header holds the post itself and the footer the comment section; both are added
		// before setAdapter, which older ListView versions require.
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.huiwutong_talkmessagedetail_header, null);
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.huiwutong_talkmessagedetail_footer, null);

		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(commentAdapter);
		// A fully transparent selector, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));

		back = (Button) findViewById(R.id.back_data);
		edit = (ImageView) findViewById(R.id.btn_edit);
		share = (ImageView) findViewById(R.id.btn_share);
		refersh = (Button) findViewById(R.id.btn_refersh);
		expand = (ImageButton) findViewById(R.id.btn_expand);
		remove = (ImageView) findViewById(R.id.btn_remove);
		layout_operate = (LinearLayout) findViewById(R.id.layout_operate);

		commentContent = (ChatEditText) findViewById(R.id.commentContent);
		faceBtn = (ImageButton) findViewById(R.id.btn_face);
		commentSubmitBtn = (Button) findViewById(R.id.btn_submitComment);
		faceDialog = new FaceGridViewAdapter(this, commentContent).initFaceDialog();
		
		// Bundles from makeIntentData carry no "flag", so those callers get the weibo-details
		// title; getExtras must return a bundle here, so the intent has to carry some extras.
		Bundle bundle = getIntent().getExtras();
		boolean flag = bundle.getBoolean("flag", false);
		if (flag) {
			title.setText(getResources().getString(R.string.huiwutong_message_details));
		} else {
			title.setText(getResources().getString(R.string.huiwutong_weibo_details));
		}
	}

	private void initEvent() {

		back.setOnClickListener(this);
		edit.setOnClickListener(this);
		share.setOnClickListener(this);
		refersh.setOnClickListener(this);
		expand.setOnClickListener(this);
		remove.setOnClickListener(this);
		faceBtn.setOnClickListener(this);
		commentSubmitBtn.setOnClickListener(this);
	}

	/**
	 * Builds the extras this screen reads; "id" becomes talkid in initData.
	 */
	public static Bundle makeIntentData(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		return bundle;
	}

	private void initData() {

		// Read again on each refresh from the same intent, so the value stays the same for the
		// life of the activity.
		talkid = getIntent().getIntExtra("id", -1);

		excuteTask();

		IntentUtils.removeTalkMessageCommentNotify(this);

	}

	/**
	 * Marks the result with backData=true so the caller can tell this screen was left through
	 * back; used by both the back button and the back key before finish.
	 */
	public void backData() {
		Intent intent = new Intent();
		intent.putExtra("backData", true);
		setResult(RESULT_OK, intent);
	}

	public void onClick(View v) {
		if (v == back) {
			backData();
			finish();
		}

		else if (v == edit && currentTalkMessage != null) {
			Intent intent = new Intent(this, TalkMessageSendActivity.class);
			// Needs currentTalkMessage, which is set only after a detail load succeeds, so a tap
			// before that does nothing. The edit screen's result comes back through onActivityResult
			// with requestCode 222.
			intent.putExtras(TalkMessageSendActivity.makeIntentData(currentTalkMessage.getId(), currentTalkMessage.getContent(), currentTalkMessage.getPicUrl()));
			startActivityForResult(intent, requestCode);
		}

		else if (v == refersh) {
			refersh();
		}

		else if (v == expand) {
			// Toggles the operations bar between shown and gone.
			if (layout_operate.getVisibility() == View.GONE) {
				layout_operate.setVisibility(View.VISIBLE);
			} else {
				layout_operate.setVisibility(View.GONE);
			}
		}

		else if (v == share && currentTalkMessage != null) {
			share();
		}

		else if (v == remove) {
			// After confirmation, deletes the whole post: passing currentTalkMessage gives
			// removeType 1, and the null adapter is not used for that type. If no load has
			// succeeded yet, currentTalkMessage is null, removeType stays 0 and the task shows the
			// delete-failed message.
			IntentUtils.showDialog(this, getResources().getString(R.string.huiwutong_privatemessageList_content),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new RemoveTask(currentTalkMessage,null).execute(//评论 所要传递的参数不同。。。
							/* 参数一 */talkid,
							/* 参数二 */0);															
						}
					}, null);
		}

		else if (v == faceBtn) {
			faceDialog.show();
		}

		else if (v == commentSubmitBtn) {
			submitComment();
		}
	}

	/**
	 * Back finishes with the backData result and is reported as handled; other keys keep their
	 * usual handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backData();
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void share() {
		// Only one share target exists, so which is 0 for it and any other value does nothing.
		String[] items = { getResources().getString(R.string.huiwutong_share_weibo_sina) };
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.huiwutong_share)).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					shareToSinaWeibo();
					break;
				default:
					break;
				}
			}
		}).show();
	}

	private void shareToSinaWeibo() {
		// talkpic and mContent are assigned only when a detail load succeeds, which onClick checks
		// first. The image path is taken from talkpic's tag.
		IntentUtils.shareToSinaWeibo(this, mContent, String.valueOf(talkpic.getTag()));
	}

	 // 刷新
	public void refersh() {
		// Clearing clk makes this and every later load send an empty click flag; only the first
		// load from onCreate sends "1".
		clk = "";
		initData();
	}
	
	//提交评论
	private void submitComment() {

		String content = commentContent.getText().toString();
		// Blank or whitespace-only input shows a toast and sends nothing.
		if (StringUtil.isNullOrTrimEmpty(content)) {
			ToastUtil.show(this,getResources().getString(R.string.huiwutong_talkMessageSend_input_comment_content));
		} else {
			// The empty string argument is not read; the task takes its data from the constructor.
			new SubmitComment(talkid, content, commentList, commentAdapter).execute("");
		}
	}

	// 显示评论信息
	public void excuteTask() {
		// Each call starts a separate GetDataTask for the current talkid.
		new GetDataTask().execute(talkid); // 执行异步
	}

	/**
	 * Loads the post and its comments off the UI thread; a null result means failure and ends in
	 * an error dialog.
	 */
	class GetDataTask extends AsyncTask<Integer, Integer, TalkMessagePojo> { // 获得数据后的操作
		private ProgressDialog progressDialog;
		/**
		 * Buffer owned by this task, so the background thread never touches commentList; its
		 * contents are copied into commentList on the UI thread in onPostExecute.
		 */
		private List<TalkCommentPojo> comments = new ArrayList<TalkCommentPojo>();

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(TalkMessageDetailActivity.this);
			comments.clear();
			commentAdapter.notifyDataSetChanged(); // 当列表中元素发生变化时会自动更新
		}

		protected TalkMessagePojo doInBackground(Integer... params) {
			TalkMessagePojo talkMessage = null;																					
			try {
				HttpConnectPro.SetContext(TalkMessageDetailActivity.this);
				// The request combines the current conference id, the current user id, the post id
				// and clk.
				JSONObject obj = HttpConnectPro.getHttpJsonObject(Urls.getTalkDetail(CommonUtil.getCurrentConference(TalkMessageDetailActivity.this).getId(),
						CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getId(), params[0], clk));

				// org.json throws when the key is missing, which lands in the catch and gives a
				// null result.
				JSONArray array = obj.getJSONArray("talkCommentPojoList"); // 获得评论列表
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						comments.add(JsonToPojoUtils.convertToTalkCommentPojo(array.getJSONObject(i)));
					}
				}
				// Parsed after the comments, so a failure here still returns null even when the
				// comments were read.
				talkMessage = JsonToPojoUtils.convertToTalkMessagePojo(obj.getJSONObject("talkMessagePojo")); // 获得说吧详情
			} catch (Exception e) {
				e.printStackTrace();
			}
			return talkMessage;
		}

		protected void onPostExecute(final TalkMessagePojo message) {// 当后台执行(数据请求)结束时，调用
			super.onPostExecute(message);
			// The progress dialog is dismissed on both the success and the failure path.
			IntentUtils.dismissProgressDialog(progressDialog);
			if (message != null) {
				currentTalkMessage = message;

				// An empty list leaves commentList and the comment section's visibility as the
				// previous load left them.
				if (comments != null && comments.size() > 0) {
					displayCommentListHeaderAndFooter(View.VISIBLE);
					commentList.clear();
					commentList.addAll(comments);
					commentAdapter.notifyDataSetChanged();
				}

				TextView tv_name = (TextView) headerView.findViewById(R.id.name);
				ChatTextView tv_content = (ChatTextView) headerView.findViewById(R.id.content);
				// talkpic is assigned only here, so sharing and rotation work only after a
				// successful load.
				talkpic = (ImageView) headerView.findViewById(R.id.talkpic);
				talkpicLayout = (FrameLayout) headerView.findViewById(R.id.talkpicLayout);
				talkpic_rotation= (ImageView)headerView.findViewById(R.id.talkpic_rotation);
				TextView datetime = (TextView) headerView.findViewById(R.id.time);
				TextView lookcount = (TextView) headerView.findViewById(R.id.lookcount);
				TextView commentcount = (TextView) headerView.findViewById(R.id.commentcount);

				String namestr = message.getUsername();
				if (StringUtil.isNotNullOrEmpty(message.getJob())) {
					namestr += ("(" + message.getJob() + ")");	
				}
				tv_name.setText(namestr);
				mContent = message.getContent();
				tv_content.setText(StringUtil.replaceLineSeparator(message.getContent()), TextView.BufferType.EDITABLE); // 于自定义textview中
				
				// 设置说吧图片
				if ("1".equals(message.getExistsPic()) && StringUtil.isNotNullOrEmpty(message.getPicUrl())) {
					talkpicLayout.setVisibility(View.VISIBLE);
					new GetPicAsyncTask(talkpic, message.getPicUrl(),TalkMessageDetailActivity.this,false,true,true).execute("");	
				} else {
					talkpicLayout.setVisibility(View.GONE);
				}	
				datetime.setText(message.getDatetime());

				lookcount.setText(getResources().getString(R.string.huiwutong_talkMessageList_check) + "(" + message.getClickcount() + ")");
				commentcount.setText(getResources().getString(R.string.huiwutong_talkMessageList_comments) + "(" + message.getCommentcount() + ")");

				headerView.setVisibility(View.VISIBLE);
				// 只有自己可以删除
				if (!CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getId().equals(message.getUserid())) {
					remove.setEnabled(false);
				}

				if (!CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getId().equals(message.getUserid())) {
					edit.setEnabled(false);
				}

				tv_name.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TalkMessageDetailActivity.this, UserDetailActivity.class);
						intent.putExtras(UserDetailActivity.makeIntentData(message.getUserid() + ""));
						startActivity(intent);
					}
				});
				//图片显示
				talkpic.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Object photoPath = v.getTag(); // 文件在手机中的存储路径
							if (photoPath != null && photoPath.toString().length() > 0) {
								FileUtils.openPhoto(TalkMessageDetailActivity.this, photoPath.toString());
							}
						}
				});
				//图像翻转
				talkpic_rotation.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {					
						imgRoateByCenter(talkpic);
					}
				});
			} else {
				IntentUtils.showDialog(TalkMessageDetailActivity.this, TalkMessageDetailActivity.this.getResources().getString(R.string.huiwutong_obtain_info_failure));
			}
		}
	}

	/**
	 * Deletes either the post (removeType 1, from a TalkMessagePojo) or one comment (removeType 2,
	 * from a TalkCommentPojo); any other pojo, including null, leaves removeType 0. The params are
	 * the post id and then the comment id, and the comment id is not used for posts.
	 */
	class RemoveTask extends AsyncTask<Integer, Integer, String> {

		private ProgressDialog progressDialog;
		private Object pojo;
		private BaseAdapter adapter;
		private int removeType;
		public RemoveTask(Object pojo, BaseAdapter adapter) {
			this.pojo = pojo;
			this.adapter = adapter;
			if (pojo instanceof TalkMessagePojo) {
				removeType = 1;
			} else if (pojo instanceof TalkCommentPojo) {
				removeType = 2;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(TalkMessageDetailActivity.this);
		}

		protected String doInBackground(Integer... params) {

			int talkid = params[0];
			int commentid = params[1];

			try {
				String url = "";
				if (removeType == 1) {
					url = Urls.deleteTalk(CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getId(), talkid);
				} else if (removeType == 2) {
					url = Urls.delTalkComment(CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getId(), talkid, commentid);
				}

				// An empty url means removeType 0, which skips the request and falls through to
				// the delete-failed string.
				if (url.length() > 0) {
					HttpConnectPro.SetContext(TalkMessageDetailActivity.this);
					JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(url).getJSONObject("messageInfo");
					MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(jsonObject);

					// Returns "0" for success and the server's message otherwise; exceptions also
					// fall through to the delete-failed string.
					return "0".equals(messageInfo.getCode()) ? "0" : messageInfo.getMessage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return TalkMessageDetailActivity.this.getResources().getString(R.string.huiwutong_registration_delete_fialed);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(progressDialog);
			// For a post, sets the list screen's doRemove flag and closes this screen. For a
			// comment, removes the pojo from commentList, updates the adapter, reloads through the
			// refresh button and hides the comment section once the list is empty.
			if ("0".equals(result)) {
				if (removeType == 1) {
					TalkMessageListActivity.doRemove = true;
					TalkMessageDetailActivity.this.finish();
				} else if (removeType == 2) {
					commentList.remove(pojo);
					adapter.notifyDataSetChanged();
					refersh.performClick();
					if(commentList.size() == 0) {
						displayCommentListHeaderAndFooter(View.GONE);
					}
				}
			} else {
				IntentUtils.showDialog(TalkMessageDetailActivity.this, result);
			}
		}
	}
	
	//提交评论          异步请求
	class SubmitComment extends AsyncTask<String, Integer, String> {

		/**
		 * Adds a comment to the post; a null result means success, and any other value is the
		 * message to show.
		 */
		private int talkid;
		private String content;
		private BaseAdapter adapter;
		private ProgressDialog progressDialog;
		
		private List<TalkCommentPojo> commentList = new ArrayList<TalkCommentPojo>();
		private TalkCommentPojo commentPojo;
		
		public SubmitComment(int talkid, String content, List<TalkCommentPojo> commentList, BaseAdapter adapter) {	
			this.talkid = talkid;
			this.content = content;
			this.adapter = adapter;
			this.commentList = commentList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = IntentUtils.showProgressDialog(TalkMessageDetailActivity.this);
		}

		
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpConnectPro.SetContext(TalkMessageDetailActivity.this);
				String url = Urls.addTalkComment(CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getId(), talkid,CommonUtil.getCurrentConference(TalkMessageDetailActivity.this).getId(),content,CommonUtil.getImsi(TalkMessageDetailActivity.this));
				JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(url);
				MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(jsonObject.getJSONObject("messageInfo")); //是否反馈成功
																		
				// Only a "0" code yields commentPojo, whose username and job are then filled in
				// from the current user.
				if ("0".equals(messageInfo.getCode())) {
					commentPojo = JsonToPojoUtils.convertToTalkCommentPojo(jsonObject.getJSONObject("talkcommentPojo"));  //获得留言内容
					commentPojo.setUsername(CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getName());
					commentPojo.setJob(CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getJob());
					
				} else {
					result = messageInfo.getMessage();  //失败信息
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a missing field in the response, sets the result to the
				// generic failure text.
				result = TalkMessageDetailActivity.this.getResources().getString(R.string.huiwutong_talkmessagedetail_say_fail);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(progressDialog);
			if(result == null) {
				// Success needs both a null result and a parsed commentPojo; the input is cleared
				// and the list reloads through the refresh button instead of adding the new
				// comment locally.
				if(commentPojo != null) {
					isSubmitComment = true;
					commentContent.setText("");
					refersh.performClick();
					displayCommentListHeaderAndFooter(View.VISIBLE);
					ToastUtil.show(TalkMessageDetailActivity.this,getResources().getString(R.string.huiwutong_talkmessagedetail_comments_success));
				}
			}
			else{
				IntentUtils.showDialog(TalkMessageDetailActivity.this,result);
			}
		}
	};
	
	/**
	 * Takes a View visibility constant and applies it to both the comment heading in the header
	 * and the comment block in the footer.
	 */
	private void displayCommentListHeaderAndFooter(int visible) {
		headerView.findViewById(R.id.commentHeaderView).setVisibility(visible); // 评论视图
		footerView.findViewById(R.id.commentFooterView).setVisibility(visible); // 评
																				// 论细节
	}

	/**
	 * 每个说吧的评论
	 */
	private class TalkCommentListAdapter extends BaseAdapter {

		private Context ctx;
		private LayoutInflater inflater;
		/**
		 * This is the activity's commentList itself, so changes made elsewhere show up after
		 * notifyDataSetChanged.
		 */
		private List<TalkCommentPojo> list;

		public TalkCommentListAdapter(Context ctx, List<TalkCommentPojo> list) {
			this.ctx = ctx;
			this.list = list;
			inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Positions serve as ids, so ids shift when a comment is removed.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.huiwutong_talkmessagedetail_commentlist_item, null);

			final TalkCommentPojo comment = list.get(position);

			TextView tv_name = (TextView) convertView.findViewById(R.id.name);
			TextView tv_content = (TextView) convertView.findViewById(R.id.content);
			ImageView remove = (ImageView) convertView.findViewById(R.id.remove);
			TextView time = (TextView) convertView.findViewById(R.id.time);

			String namestr = comment.getUsername();
			if (StringUtil.isNotNullOrEmpty(comment.getJob())) {
				namestr += ("(" + comment.getJob() + ")");					
			}
			
			tv_name.setText(namestr);
			// The user id is kept in the tag so that a tap on the name can open that user's
			// profile.
			tv_name.setTag(comment.getUserid());
			tv_content.setText(StringUtil.replaceLineSeparator(comment.getContent()), TextView.BufferType.EDITABLE);
			time.setText(comment.getDatetime());

			// Only the first row hides its divider; each row is newly inflated, so the other rows
			// keep theirs.
			if (position == 0) {
				convertView.findViewById(R.id.view_divider).setVisibility(View.GONE); // 设置不可见
			}

			// The remove icon shows only on comments whose user id matches the current user's id.
			if (CommonUtil.getCurrentUser(TalkMessageDetailActivity.this).getId() != comment.getUserid()) {
				remove.setVisibility(View.GONE);
			} else {
				remove.setVisibility(View.VISIBLE);
			}
			initEvent(remove, tv_name, comment, this);
			return convertView;
		}

		/**
		 * Each row gets listeners bound to its own comment; the delete confirmation passes this
		 * adapter so RemoveTask can refresh the list after removing it.
		 */
		private void initEvent(ImageView removeComment, final TextView tv_name, final TalkCommentPojo commment, final BaseAdapter adapter) {

			removeComment.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					IntentUtils.showDialog(TalkMessageDetailActivity.this, TalkMessageDetailActivity.this.getResources().getString(R.string.huiwutong_privatemessageList_content), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new RemoveTask(commment, adapter).execute(
										/* 参数一 */talkid,
										/* 参数二 */commment.getId());
							}
						}, null);
				}
			});

			tv_name.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(TalkMessageDetailActivity.this,UserDetailActivity.class);
					intent.putExtras(UserDetailActivity.makeIntentData(tv_name.getTag()+""));
					TalkMessageDetailActivity.this.startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the edit screen triggers a reload; any other result leaves the
		// screen as it is.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			try {
				refersh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	//以中心点翻转
	int fromDegrees= 0;
	/**
	 * Starts at 90 and is advanced by 90 after each rotation.
	 */
	int toDegrees = fromDegrees + 90;
	
	/**
	 * Each tap animates from fromDegrees, which stays 0, to toDegrees around the image centre. The
	 * taps run 0→90, 0→180 and 0→270. The third tap takes toDegrees to 360, which wraps to 0, so
	 * the fourth tap runs 0→0 and shows the image upright again, and the cycle repeats.
	 */
	private void imgRoateByCenter(ImageView imgview) {
			
		
		AnimationSet animationSet = new AnimationSet(true);
			RotateAnimation rotateAnimation = new RotateAnimation(
					fromDegrees, toDegrees,
					Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f );
			rotateAnimation.setDuration(500);
			animationSet.addAnimation(rotateAnimation);

			animationSet.setFillBefore(false);
			// With fill-before off and fill-after on, the view keeps the end angle once the 500 ms
			// animation finishes.
			animationSet.setFillAfter(true);

			imgview.startAnimation(animationSet); // start animation 开始翻转
			toDegrees += 90;
			if(toDegrees == 360){
				toDegrees = 0;
			}
			
	}
			
}
