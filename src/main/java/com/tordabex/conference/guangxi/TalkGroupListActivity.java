/*
 * Shows a paged list of talk groups for the current conference and user, loaded in the background
 * and shown in a ListView. Each page load runs a GetListTask, which appends its rows to the shared
 * list and refreshes the adapter. The task also tells the footer whether there is no data or this
 * is the last page. Searching fetches nothing new: it only switches which text the adapter
 * highlights in each row's content. A row whose group allows it shows an entry that opens that
 * group's message list.
 */
package com.tordabex.conference.guangxi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lanvadex.conference.pojo.TalkGroupDetailPojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkGroupListActivity extends AbsBaseScrollLoadListActivity implements View.OnClickListener {



	private Button back;
	private ImageView search;
	private Footer footer;
	private ListView listView;
	private EditText searchKey;
	/**
	 * The adapter holds this same list object, so rows added here in onPostExecute appear after
	 * notifyDataSetChanged without passing a new list.
	 */
	private List<TalkGroupDetailPojo> list=new ArrayList<TalkGroupDetailPojo>();//所有数据的容器
	private TalkGroupDetailAdapter adapter;
	public String search_name;
	public String search_highlight;
	public String userName="";
	public boolean isSearch=false;

	private String highLightStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_talkgrouplist);
		initView();
		initEvent();
		initData();
	}

	private void initData() {												//请求数据
		// Called once from onCreate, after initView and initEvent, because the task writes to the
		// footer, the list and the adapter that those methods create.
		excuteTask();														//启动异步线程，并且启动请求
	}

	@Override
	public void excuteTask() {
		// The empty argument is never read by doInBackground; the page to fetch comes from the
		// inherited page value.
		new GetListTask().execute("");										//启动新线程执行，首先传递默认空数据
	}

	private void initView() {
		TextView title=(TextView) findViewById(R.id.title);					//初始化所有空间，并设置基本控制
		title.setText(getIntent().getStringExtra("title"));
		footer = new Footer(this);

		adapter=new TalkGroupDetailAdapter(this,list);						//listview的数据源，适配器
		listView=(ListView) findViewById(R.id.listview);					//查找listview
		// The footer is added before setAdapter, which older ListView versions require; passing
		// false makes the footer row not selectable.
		listView.addFooterView(footer.getFooter(),null,false);
		listView.setAdapter(adapter);
		back=(Button) findViewById(R.id.back);
		search=(ImageView) findViewById(R.id.search);
		
		searchKey=(EditText) findViewById(R.id.searchKey);
		userName=CommonUtil.getCurrentUser(this).getName();
		// Builds the marker that group content uses for the current user. For a user named Li, the
		// marker is "(&Li&)".
		highLightStr="(&"+userName+"&)";
		searchKey.setHint(getResources().getString(R.string.huiwutong_userlist_searchkey));
	}

	private void search() {
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0); //隐藏软键盘

		// Appending an empty string turns the Editable into a String. An empty result turns search
		// highlighting off, and the old search_highlight value is then ignored.
		search_name=searchKey.getText()+"";
		if (StringUtil.isNullOrEmpty(search_name)) {
			isSearch=false; //判断是否高亮显示 必须是false
		}else{
			isSearch=true;
			search_highlight = search_name;
		}
		adapter.notifyDataSetChanged(); //刷新列表

	}

	private void initEvent() {
		back.setOnClickListener(this); 	//退出当前界面
		search.setOnClickListener(this);
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask();
			}
		});
		// The activity itself is the scroll listener, so the scroll handling it inherits controls
		// when further pages load.
		listView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v==back) {
			finish();
		}else if (v==search) {
			search();
		}
	}

	class GetListTask extends AsyncTask<String, Integer, List<TalkGroupDetailPojo>>{

		@Override
		protected List<TalkGroupDetailPojo> doInBackground(String... params) {
			try{
				HttpConnectPro.SetContext(TalkGroupListActivity.this); //初始化
				// Any failure, including network, JSON or a missing "pageTalkgroup" object, lands
				// in the catch and returns null.
				JSONObject obj=HttpConnectPro.getHttpJsonObject(Urls.detailTalkgroup(CommonUtil.getCurrentConference(TalkGroupListActivity.this).getId(),
						page, CommonUtil.getCurrentUser(TalkGroupListActivity.this).getId()+"")).getJSONObject("pageTalkgroup");
				if (CommonUtil.isNoData(obj)) { //如果没有数据
					publishProgress(0);
					return new ArrayList<TalkGroupDetailPojo>();
				}else{
					if (CommonUtil.isLastPage(obj)) { //如果是最后一页
						// The last-page signal is sent before the page's rows are parsed, so the
						// footer may hide before those rows are added on the UI thread.
						publishProgress(1);
					}
					JSONArray jsonArray = obj.getJSONArray("list");
					List<TalkGroupDetailPojo> list=new ArrayList<TalkGroupDetailPojo>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						TalkGroupDetailPojo bean=JsonToPojoUtils.convertToTalkGroupDetailPojo(jsonObject);
						list.add(bean);
					}
					return list;
				}
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// 0 means there is no data and 1 means this is the last page; both set the inherited
			// loadover flag.
			int type=values[0];

			if (type==0) {
				footer.showNoData(); //显示没有数据
				loadover=true;;
			}else{
				// On the last page the footer is hidden rather than showing a no-data message.
				footer.setVisibility(View.GONE);
				loadover=true;
			}
		}

		@Override
		protected void onPostExecute(List<TalkGroupDetailPojo> result) {
			super.onPostExecute(result);
			// Both null (request failed) and an empty page show the empty-data layout instead of
			// the list, unless earlier pages already filled it.
			if (result !=null && result.size()>0) {
				listView.setVisibility(View.VISIBLE);
				findViewById(R.id.tall_group_null_data_layout).setVisibility(View.GONE);
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}else if (list.isEmpty()) {
				listView.setVisibility(View.GONE);
				findViewById(R.id.tall_group_null_data_layout).setVisibility(View.VISIBLE);
			}
		}

	}


	private class TalkGroupDetailAdapter extends BaseAdapter{

		private Context ctx;
		private LayoutInflater inflater;
		private List<TalkGroupDetailPojo> list;
		public TalkGroupDetailAdapter(Context ctx,List<TalkGroupDetailPojo> list){
			this.ctx=ctx;
			this.list=list;
			inflater=(LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// The row position is the id; no id from the data is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, so the click listener below is always
			// bound to this position's group.
			View view=inflater.inflate(R.layout.huiwutong_talkgrouplist_item, null);
			TalkGroupDetailPojo group=list.get(position);
			TextView tv_name=(TextView) view.findViewById(R.id.name);
			TextView tv_content=(TextView) view.findViewById(R.id.content);
			TextView tv_ingrouptalkBtnStr=(TextView) view.findViewById(R.id.ingrouptalkBtnStr);
			ImageView img_itemtop=(ImageView) view.findViewById(R.id.img_itemtop);
			ImageView img_itembottom=(ImageView) view.findViewById(R.id.img_itembottom);
			// The top image shows only on the first row and the bottom image only on the last;
			// with a single row, both show.
			img_itemtop.setVisibility(position==0?View.VISIBLE:View.GONE);
			img_itembottom.setVisibility(position==getCount()-1?View.VISIBLE:View.GONE);
			String str_content=StringUtil.replaceLineSeparator(group.getContent());
			

			tv_name.setText(group.getName());											//设置名称
			if (isSearch) {
				// the user marker is literal text, not a regex
				String contentWithName = str_content.replace(highLightStr, userName);
				// In search mode, the user marker is first swapped for the plain user name, and
				// then the search text is highlighted.
				tv_content.setText((StringUtil.highLight(contentWithName,search_highlight,skin.getTextColor("color_highlight_red"),14)));
			}else{
				// Outside search mode, the marker and the user name go to the five-argument
				// highLight overload on the raw content.
				tv_content.setText((StringUtil.highLight(str_content,highLightStr,userName,skin.getTextColor("color_highlight_red"),14)));
			}

			LinearLayout ingrouptalk = (LinearLayout) view.findViewById(R.id.ingrouptalk);
			final String groupid = group.getId()+"";
			final String groupName = group.getName();
			// The in-group entry shows only when getDoGroupUser is exactly "1"; any other value,
			// including null, hides it.
			if ("1".equals(group.getDoGroupUser())) {

				ingrouptalk.setVisibility(View.VISIBLE);
			} else {
				ingrouptalk.setVisibility(View.GONE);
			}
			// The listener is attached even when the entry is hidden. It opens
			// TalkMessageListActivity with the bundle built by makeIntentData, plus the group name
			// as the title and flag set to true.
			tv_ingrouptalkBtnStr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TalkGroupListActivity.this,TalkMessageListActivity.class);
					Bundle bundle = TalkMessageListActivity.makeIntentData(groupid);
					bundle.putString("title", groupName);
					bundle.putBoolean("flag", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return view;
		}
	}
}
