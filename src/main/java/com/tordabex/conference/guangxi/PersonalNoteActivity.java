/*
 * Lists the user's personal notes for the current conference, read from the local PersonalData
 * table in MyNoteData and shown through PersonalNoteBeanAdapter. Text notes open in
 * EditTextEditorActivity for creating or editing. Audio notes are recorded in
 * SoundRecordingActivity and played by an external viewer. Returned notes come back through
 * onActivityResult and are placed at the top of list_note_bean. Deleting goes through a custom
 * dialog whose buttons, like the create panels, are handled by id in doClick. The static instance,
 * click_position and temp_note_bean are shared between the adapter's listeners, doClick and
 * onActivityResult.
 */
package com.tordabex.conference.guangxi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.config.Const;
import com.tordabex.db.PersonalData;
import com.tordabex.integrate.androidutil.bean.PersonalNoteBean;
import com.tordabex.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Module Description: 个人笔录列表页面
 */
public class PersonalNoteActivity extends BaseActivity {
	
	/** 当前activity对象 */
	public static PersonalNoteActivity instance = null;
	
	/** 创建文本笔录  CODE*/
	public static final int NOTE_REQUEST_CODE = 2000;
	
	/** 录音返回 CODE */
	public static final int AUDIO_REQUEST_CODE = 1000;
	
	/** 列表 */
	public ListView mlistView = null;
	
	/** 页面数据源 */
	public List<PersonalNoteBean> list_note_bean = null;
	
	/** 个人笔录Bean*/
	public PersonalNoteBean note_bean = null;
	
	/** 操作本地表 */
	public PersonalData pdata = null;
	
	/** 返回按钮 */
	public Button btn_back = null;
	
	/** 非空 */
	public int uid = 0;
	/** 非空 */
	public int cid = 0;
	
	/** 时长 */
	public String str_txt_longtime = "";
	/** 文本内容 */
	public String str_txt_content = "";
	
	/** 临时对象 */
	public PersonalNoteBean temp_note_bean = null;
	
	/** adapter */
	public PersonalNoteBeanAdapter noteAdapter = null;
	
	/** 正在编辑的条目位置，-1 表示新建 */
	public int click_position = -1; 
	
	/** 自定义dialog */
	public Dialog deleteDialog = null;
	
	/** 进度条 */
	public ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_personal_note_activity);
		// initView must come first, because MyNoteData attaches its adapter to mlistView once
		// loading ends.
		initView();
		initData();
	}
	
	/**
	 * Description: 图层点击效果
	 */
	public void doClick(View v){
		// The create screens receive a bean carrying only the user and conference ids.
		PersonalNoteBean pnote = new PersonalNoteBean();
		pnote.setUid(uid);
		pnote.setCid(cid);
		if(v.getId() == R.id.LinearLayout2){
			/** 文本笔录 */
			Intent intent = new Intent(instance, EditTextEditorActivity.class);
			intent.putExtra("notebean", pnote);
			intent.putExtra("isCreateorEdir", true);
			// Setting -1 makes onActivityResult add the returned note as new rather than replace
			// an existing row.
			click_position = -1;
			startActivityForResult(intent, NOTE_REQUEST_CODE);
		}else if(v.getId() == R.id.LinearLayout1){
			/** 语音笔录 */
			Intent intent = new Intent(instance, SoundRecordingActivity.class);
			intent.putExtra("notebean", pnote);
			startActivityForResult(intent, AUDIO_REQUEST_CODE);
		}else if(v.getId() == R.id.messagesendfaildialogbtn_bok){
			//处理删除方法
			pdata.delete(uid, cid, temp_note_bean.getCreatedate());
			list_note_bean.remove(temp_note_bean);
			deleteDialog.dismiss();
			noteAdapter.notifyDataSetChanged();
		}else if(v.getId() == R.id.messagesendfaildialogbtn_back){
			deleteDialog.dismiss();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored.
		if(resultCode == RESULT_OK){
			if(requestCode == AUDIO_REQUEST_CODE){
				
				// The recorder may return several notes; each is inserted at index 0, so a
				// returned list [A, B] ends with B first, then A.
				ArrayList<PersonalNoteBean> parcelableArrayList = data.getParcelableArrayListExtra("list_bean");
				for(int i =0; i < parcelableArrayList.size(); i++){
					list_note_bean.add(0, parcelableArrayList.get(i));
				}
				noteAdapter.notifyDataSetChanged();
				
			}else if(requestCode == NOTE_REQUEST_CODE){
				
				PersonalNoteBean notebean = data.getParcelableExtra("notebean");
				// An edited note is removed from its old position and reinserted at the top; with
				// click_position 3, row 3 moves to row 0.
				if(click_position >= 0){
					list_note_bean.remove(click_position);
					list_note_bean.add(0, notebean);
				}else{
					list_note_bean.add(0, notebean);
				}
				
				// Reset so the next text result counts as new unless a row is clicked again.
				click_position = -1;
				noteAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Description: 页面初始化
	 */
	public void initData(){
		// Set before anything else here, since the database helper, dialogs and intents below all
		// use the static instance.
		instance = this;
		
		// The root is created before the audio directory; mkdir makes only one level, so this
		// order matters when the audio directory lies inside the root.
		File file_root = new File(Const.FILE_DIRROOT);
		if(!file_root.exists()){
			file_root.mkdir();
		}
		
		File file_sub = new File(Const.FILE_AUDIO);
		if(!file_sub.exists()){
			file_sub.mkdir();
		}
		
		str_txt_content = this.getResources().getString(R.string.huiwutong_note_item_content);
		str_txt_longtime = this.getResources().getString(R.string.huiwutong_note_item_long_time);
		
		uid = CommonUtil.getCurrentUser(this).getId();
		cid = CommonUtil.getCurrentConference(this).getId();
		// Opens the local notes table at PersonalData.SQL_VERSION; MyNoteData reads it right
		// after.
		pdata = new PersonalData(instance, PersonalData.SQL_VERSION);
		
		new MyNoteData().execute("");
	}
	
	/**
	 * Description: 页面控件初始化
	 */
	public void initView(){
		/** 列表初始化 */
		mlistView = (ListView) this.findViewById(R.id.personal_note_listview);
		/** 返回按钮 */
		btn_back = (Button) this.findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	PersonalNoteActivity.instance.finish();
            }
        });
	}
	
	/**
	 * Description: 自定义Dialog
	 */
	public void deleteDialog(){
		// Builds a fresh dialog on each call; its confirm and cancel buttons get no listener here
		// and are handled by doClick's branches for those two ids.
		deleteDialog = new Dialog(instance, R.style.huiwutong_sendMessagedialog); 
		View view = getLayoutInflater().inflate(R.layout.huiwutong_give_up_dialog_layout, null); 
		deleteDialog.setContentView(view); 
		Button bok    = (Button) view.findViewById(R.id.messagesendfaildialogbtn_bok); 
		Button back   = (Button) view.findViewById(R.id.messagesendfaildialogbtn_back); 
		TextView tv_tile =(TextView) view.findViewById(R.id.messagesendfaildialogtvTitle); 
		TextView tv_message =(TextView) view.findViewById(R.id.messagesendfaildialogtvMessage); 
		bok.setText("确定"); 
		back.setText("取消"); 
		tv_tile.setText("删除"); 
		tv_message.setText("确定删除此条记录？"); 
		deleteDialog.show();
	}
	
	/**
	 *描述：笔录异步类
	 */
	class MyNoteData extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new list is made on the UI thread before the background fill, replacing any
			// earlier contents.
			list_note_bean = new ArrayList<PersonalNoteBean>();
			mProgressDialog =  new ProgressDialog(instance);
			mProgressDialog.setMessage("正在加载数据...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true); 
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = "0";
				
			// Rows for this user and conference are read in cursor order; each becomes a new bean,
			// so list entries stay distinct even though note_bean is a field.
			Cursor cursor = pdata.select(uid, cid);
			while(cursor.moveToNext()){
				note_bean = new PersonalNoteBean();
				note_bean.setUid(uid);
				note_bean.setCid(cid);
				note_bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				note_bean.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
				note_bean.setLongtime(cursor.getString(cursor.getColumnIndex("longtime")));
				note_bean.setNotebegin(cursor.getString(cursor.getColumnIndex("notebegin")));
				note_bean.setNotecontent(cursor.getString(cursor.getColumnIndex("notecontent")));

				list_note_bean.add(note_bean);
			}
			if(cursor != null){
				cursor.close();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			
			// The adapter reads list_note_bean directly, so later list changes only need
			// notifyDataSetChanged.
			noteAdapter = new PersonalNoteBeanAdapter();
			mlistView.setAdapter(noteAdapter);
		}
	}
	
	/**
	 * 描述：个人笔录Adapter
	 */
	class PersonalNoteBeanAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return list_note_bean.size();
		}

		@Override
		public Object getItem(int arg0) {
			
			// Returns the position itself, not the bean; callers must index list_note_bean
			// themselves.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// A recycled row is reused only if its tag is a ViewHolder; otherwise a new row is
			// inflated and given one.
			if(convertView != null && convertView.getTag() instanceof ViewHolder){
				
				holder = (ViewHolder) convertView.getTag();
			}else{
				
				holder = new ViewHolder();
				
				convertView = instance.getLayoutInflater().inflate(R.layout.huiwutong_personal_note_bean_item, null);
				
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_flag);
				holder.tv_long_time = (TextView) convertView.findViewById(R.id.tv_long_time);
				holder.tv_create_date = (TextView) convertView.findViewById(R.id.tv_create_date);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				
				convertView.setTag(holder);
			}
			
			final PersonalNoteBean personalNoteBean = list_note_bean.get(position);
			
			// Text notes show a text icon and their opening text; any other type shows an audio
			// icon and its duration.
			if(personalNoteBean.getType() == PersonalData.NOTE_TYPE){
			   holder.imageView.setImageDrawable(PersonalNoteActivity.this.getResources().getDrawable(R.drawable.huiwutong_wenben));	
			   holder.tv_long_time.setText(personalNoteBean.getNotebegin());
			}else{
			   holder.imageView.setImageDrawable(PersonalNoteActivity.this.getResources().getDrawable(R.drawable.huiwutong_yuyin));	
			   holder.tv_long_time.setText("时长:" + personalNoteBean.getLongtime());
			}
			holder.tv_create_date.setText(personalNoteBean.getCreatedate());
			
			// Listeners are rebound on every call because a recycled row would otherwise keep the
			// bean of the position it showed before.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // Saves the bean so doClick's confirm branch knows which note to delete.
                    temp_note_bean = personalNoteBean;
                    deleteDialog();
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PersonalNoteBean personalNoteBean = list_note_bean.get(position);
					if(personalNoteBean.getType() == PersonalData.NOTE_TYPE){
						/** 模拟文本编辑跳转 */
						Intent intent = new Intent(instance, EditTextEditorActivity.class);
						intent.putExtra("notebean", personalNoteBean);
						intent.putExtra("isCreateorEdir", false);
						
						// Stored so onActivityResult replaces this row instead of adding a
						// duplicate.
						click_position = position;
						
						startActivityForResult(intent, NOTE_REQUEST_CODE);
					}else{
						/** 录音播放 */
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// For audio notes the content holds a file path, opened as a file URI with
						// an audio MIME type so an external player can handle it.
						intent.setDataAndType(Uri.parse("file://"+personalNoteBean.getNotecontent()), "audio/*");
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Description：Holder 缓存
	 */
    class ViewHolder{
    	ImageView imageView;
    	TextView tv_long_time;
    	TextView tv_create_date;
    	Button btn_delete;
    } 
}
