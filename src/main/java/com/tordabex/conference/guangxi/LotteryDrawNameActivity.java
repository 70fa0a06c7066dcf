/*
 * Shows the winners for one prize, whose id arrives as the intent extra "prizeid". A background
 * task posts to the server and parses the JSON reply. Each row goes into a displayed list, a full
 * backup list, and a name list that feeds the autocomplete suggestions. Picking a suggestion
 * narrows the displayed list to names that start with the field's text. Clearing the field copies
 * the backup back in. An inner adapter draws each row, reusing views through a holder.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.conference.guangxi.adapter.SearchBeanAdapter;
import com.tordabex.integrate.androidutil.bean.SearchBean;
import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserBonusConferencePrizePojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryDrawNameActivity extends BaseActivity {
	
	public LotteryDrawNameActivity instance = null;
	public List<UserBonusConferencePrizePojo> list_data = null;
	public MyBaseAdapter myBaseAdapter = null;
	public AutoCompleteTextView auto_text = null;
	public ListView mlistView = null;
	public List<SearchBean> list_name = null;
	public String prizeid = null;
	/**
	 * Holds every parsed row; list_data is only a filtered view, and both the search and the reset
	 * rebuild it from this list.
	 */
	public List<UserBonusConferencePrizePojo> list_data_backup = null;
	public ProgressDialog mProgressDialog = null;
	/**
	 * Expected server success code, and also the result string that onPostExecute treats as a
	 * successful load.
	 */
	public static final String str_code = "0";
	
	/**
	 * Result that switches the screen to the empty-data layout, whether the server sent this code
	 * or the success reply carried an empty winner list.
	 */
	public static final String str_null_code = "32";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.huiwutong_lottery_draw_name_activity_layout);
		instance = this;
		// initView must run first, because initData attaches listeners to auto_text and would hit
		// a null field otherwise.
		initView();
		initData();
	}

	public void doClick(View v) {
		if(v.getId()==R.id.back)instance.finish();
	}
	
	public void initData() {
		list_data = new ArrayList<UserBonusConferencePrizePojo>();
		list_name = new ArrayList<SearchBean>();
		list_data_backup = new ArrayList<UserBonusConferencePrizePojo>();
		prizeid = getIntent().getStringExtra("prizeid");
		
		String url = Urls.getUserBonusInfo(prizeid);
		
		if(isNetEnabled()){
			// The task appends to the lists created just above, so those lists must exist before
			// execute is called.
			new MyAsyncTack().execute(url);
		}else{
			showNotIntent(instance,true);
		}
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		auto_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String keyword = auto_text.getText().toString();
				
				// An empty keyword leaves the list untouched here; the TextWatcher below restores
				// the full list once the text is cleared.
				if(StringUtil.isNotNullOrEmpty(keyword)){
					list_data.clear();
					for(int i=0;i<list_data_backup.size();i++){
						UserBonusConferencePrizePojo userBonusConferencePrizePojo = list_data_backup.get(i);
						// Case-sensitive prefix match: with keyword "Ma", "Mark" stays but "Emma"
						// is dropped.
						if(userBonusConferencePrizePojo.getUserName().startsWith(keyword)){
							list_data.add(userBonusConferencePrizePojo);
						}
					}
					myBaseAdapter.notifyDataSetChanged();
					// Hiding the keyboard needs a window token from a focused view, so the call is
					// skipped when nothing has focus.
					if(getCurrentFocus()!=null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		auto_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Restore the full list once the search text is cleared
				if(StringUtil.isNullOrEmpty(s.toString())){
					list_data.clear();
					for(int i=0;i<list_data_backup.size();i++){
						list_data.add(list_data_backup.get(i));
					}
					// The adapter is still null if the load has not finished or did not succeed,
					// so only notify once it exists.
					if(myBaseAdapter!=null)
						myBaseAdapter.notifyDataSetChanged();
					
				}
			}
		});
	}
	
	public void initView(){
		auto_text = (AutoCompleteTextView)findViewById(R.id.AutoCompleteTextView);
		mlistView = (ListView)findViewById(R.id.mlistView);
	}
	
	class MyAsyncTack extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(instance);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("正在加载数据...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String mBackDataJson = null;
			// Stays "-1" if any exception is thrown. That matches neither code, so onPostExecute
			// shows the failure toast.
			String result = "-1";
			JSONArray jsonArray;
			JSONObject jsoObject;
			JSONObject jsonMessageInfo;
			try {
				mBackDataJson = HttpConnect.postHttpDataByHttpClient(params[0], null);	
				JSONObject jsonObject = new JSONObject(mBackDataJson);
				jsonMessageInfo = jsonObject.getJSONObject("messageInfo");
				String code = jsonMessageInfo.getString("code");
				if(str_code.equals(code)){
					// Reads the value as a plain string first, so an empty list can be told apart
					// before getJSONArray, which throws when the value is not an array.
					String rtnValue = jsonObject.getString("userbonusinfolist");
					if(StringUtil.isNotNullOrEmpty(rtnValue)){
						
						jsonArray = jsonObject.getJSONArray("userbonusinfolist");
						UserBonusConferencePrizePojo userBonusConferencePrizePojo = null;
						for(int i=0;i<jsonArray.length();i++){
							userBonusConferencePrizePojo = new UserBonusConferencePrizePojo();
							jsoObject = jsonArray.getJSONObject(i);
							userBonusConferencePrizePojo.setUserName(jsoObject.getString("userName"));
							userBonusConferencePrizePojo.setPrizename(jsoObject.getString("prizename"));
							userBonusConferencePrizePojo.setPrizedisplay(jsoObject.getString("prizedisplay"));
							userBonusConferencePrizePojo.setTakenumber(jsoObject.getString("takenumber"));
							userBonusConferencePrizePojo.setPottime(jsoObject.getString("pottime"));
							// Each row is added to both row lists, and its name to list_name, in
							// the same order.
							list_data.add(userBonusConferencePrizePojo);
							list_data_backup.add(userBonusConferencePrizePojo);
							SearchBean mSearchBean = new SearchBean();
							mSearchBean.setChainName(userBonusConferencePrizePojo.getUserName());
							list_name.add(mSearchBean);
						}
						result = str_code;
						
					}else{
						result = str_null_code;
					}
						
				}else if(code.equals(str_null_code)){
					result = str_null_code;
				}
				else{
					// Any other code returns the server's message. onPostExecute only shows a
					// generic failure toast for it.
					result = jsonMessageInfo.getString("message");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before branching, so it closes in every outcome, failures
			// included.
			mProgressDialog.dismiss();
			if(str_code.equals(result)){
				// On a repeat load the existing adapter is notified instead of being replaced.
				if(myBaseAdapter!=null){
					
					myBaseAdapter.notifyDataSetChanged();
				}else{
					myBaseAdapter = new MyBaseAdapter();
					mlistView.setAdapter(myBaseAdapter);
				}
				// The suggestion adapter is built only after list_name has been filled.
				SearchBeanAdapter<SearchBean> arrayAdapter = new SearchBeanAdapter<SearchBean>(
						instance, android.R.layout.simple_dropdown_item_1line,
						list_name);
				auto_text.setAdapter(arrayAdapter);
				
				mlistView.setVisibility(View.VISIBLE);
				findViewById(R.id.lottery_draw_name_null_data_layout).setVisibility(View.GONE);
			}else if(str_null_code.equals(result)){
				mlistView.setVisibility(View.GONE);
				findViewById(R.id.lottery_draw_name_null_data_layout).setVisibility(View.VISIBLE);
			}else{
				ToastUtil.show(instance, "数据加载失败!");
			}
		}
	}
	
	class MyBaseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row. Row data is read from list_data directly
			// in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// A view is inflated and its children looked up only when there is no view to recycle.
			// The holder is stored as the tag so later calls skip the lookups.
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.huiwutong_lottery_draw_name_activity_list_item, null);
				mViewHolder.tv_userName  = (TextView)convertView.findViewById(R.id.tv_userName);
				mViewHolder.tv_prizename = (TextView)convertView.findViewById(R.id.tv_prizename);
				mViewHolder.tv_prizedisplay = (TextView)convertView.findViewById(R.id.tv_prizedisplay);
				mViewHolder.tv_pottime  = (TextView)convertView.findViewById(R.id.tv_pottime);
				mViewHolder.tv_takenumber  = (TextView)convertView.findViewById(R.id.tv_takenumber);
				mViewHolder.img_itemtop = (ImageView)convertView.findViewById(R.id.img_itemtop);
				mViewHolder.img_itembottom = (ImageView)convertView.findViewById(R.id.img_itembottom);
				mViewHolder.line = convertView.findViewById(R.id.line);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder)convertView.getTag();
			}
			// Each visibility is set both ways because recycled views keep earlier settings. With
			// 3 rows, row 0 shows the top image and hides the line, and row 2 shows the bottom
			// image. A single row shows both images and no line.
			mViewHolder.img_itemtop.setVisibility(position==0?View.VISIBLE:View.GONE);
			mViewHolder.img_itembottom.setVisibility(position==getCount()-1?View.VISIBLE:View.GONE);
			mViewHolder.line.setVisibility(position==0?View.GONE:View.VISIBLE);
			
			UserBonusConferencePrizePojo userBonusConferencePrizePojo = list_data.get(position);
			mViewHolder.tv_userName.setText(userBonusConferencePrizePojo.getUserName());
			mViewHolder.tv_prizename.setText(userBonusConferencePrizePojo.getPrizename());
			mViewHolder.tv_prizedisplay.setText(userBonusConferencePrizePojo.getPrizedisplay());
			mViewHolder.tv_pottime.setText(userBonusConferencePrizePojo.getPottime());
			mViewHolder.tv_takenumber.setText(userBonusConferencePrizePojo.getTakenumber());
			return convertView;
		}
		
	}
	
	/**
	 * Caches the child views of one list row so getView can refill them without another
	 * findViewById.
	 */
	class ViewHolder{
		TextView tv_userName;
		TextView tv_prizename;
		TextView tv_prizedisplay;
		TextView tv_pottime;
		TextView tv_takenumber;
		ImageView img_itemtop, img_itembottom;
		View line;
	}
}
