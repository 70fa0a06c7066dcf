/*
 * Shows the current conference's notices for the current user as a paged list fetched from the
 * server, with each row expanding to reveal that notice's text. GetListTask downloads one page for
 * the inherited page value and appends it to the list shared with NoticeAdapter. A row click
 * either collapses its panel, reveals text already known, or runs GetDetailTask, which fetches the
 * text and writes it back into the list entry. The Footer reports three outcomes: no data, a
 * reload button on failure, or hidden once the last page arrives.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.NoticePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListActivity extends BaseScrollLoadListActivity implements View.OnClickListener {
	private Button back;
	private ListView listView;
	private Footer footer;


	/**
	 * Shared by reference with NoticeAdapter, so appending here and calling notifyDataSetChanged
	 * is enough to show new rows.
	 */
	private List<NoticePojo> list = new ArrayList<NoticePojo>();

	private NoticeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_noticelist);

		// initView must run first, because initEvent attaches listeners to the back button, footer
		// and list view that initView creates.
		initView();

		initEvent();

		initData();
	}

	private void initData() {
		excuteTask();
	}

	@Override
	public void excuteTask() {
		// Each call fetches one page for the current page value; the footer's reload button also
		// calls this.
		new GetListTask().execute("");
	}

	private void initView() {
		TextView title = (TextView) this.findViewById(R.id.title) ;
		title.setText(getIntent().getStringExtra("title"));
		footer = new Footer(this);

		adapter = new NoticeAdapter(this, list);

		listView = (ListView) this.findViewById(R.id.listview);
		// The footer is added as non-selectable and before setAdapter, since older Android
		// versions reject footers added after an adapter is set.
		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);

		back = (Button) this.findViewById(R.id.back);
		
		// Backgrounds and text colours are looked up by name from the inherited skin rather than
		// fixed in the layout.
		findViewById(R.id.tilebg_title).setBackgroundResource(skin.getDrawableResourceId("tilebg_title"));
		back.setBackgroundResource(skin.getDrawableResourceId("btn1"));
		back.setTextColor(skin.getTextColor("color10"));
		title.setTextColor(skin.getTextColor("color10"));
	}

	private void initEvent() {
		back.setOnClickListener(this);
		footer.setReloadButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				excuteTask();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				NoticePojo bean = list.get(position);

				Animation anim = AnimationUtils.loadAnimation(
						NoticeListActivity.this, android.R.anim.fade_in);
				// Fill-after keeps the panel at the animation's end state instead of snapping
				// back.
				anim.setFillAfter(true);
				anim.setDuration(1000);

				TextView tv_content = (TextView) view
						.findViewById(R.id.content);
				LinearLayout contentBg = (LinearLayout) view
						.findViewById(R.id.contentbg);

				if (contentBg.getVisibility() == View.VISIBLE) {
					contentBg.startAnimation(anim);
					contentBg.setVisibility(View.GONE);
				} else {
					// The row already shows the text if GetDetailTask tagged it "1" or the bean
					// carries content, since getView copies bean content into the row; only the
					// panel needs showing.
					if ("1".equals(tv_content.getTag())
							|| StringUtil.isNotNullOrEmpty(bean.getContent())) {
						contentBg.setVisibility(View.VISIBLE);
						return;
					}

					// No text is known yet, so the detail request runs with the notice id and
					// reveals the panel when it finishes.
					new GetDetailTask(tv_content, contentBg, position)
							.execute(bean.getId());
				}
			}
		});
		listView.setOnScrollListener(this);

	}

	public void onClick(View v) {
		if (v == back) {
			this.finish();
		}
	}

	private class NoticeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context ctx;
		private List<NoticePojo> list;

		public NoticeAdapter(Context ctx, List<NoticePojo> list) {
			this.ctx = ctx;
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
			return position;
		}

		/**
		 * Inflates a new row on every call without reusing convertView, so each row starts from
		 * the layout defaults.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.huiwutong_noticelist_item,
					null);
			NoticePojo bean = list.get(position);

			TextView tv_name = (TextView) view.findViewById(R.id.name);
			TextView tv_content = (TextView) view.findViewById(R.id.content);
			LinearLayout contentbg = (LinearLayout) view
					.findViewById(R.id.contentbg);

			tv_name.setText(bean.getTitle());
			tv_name.setTag(bean.getId());
			tv_content.setText(bean.getContent());

			// Only a remind flag of 1 makes the title bold; because rows are never reused, other
			// titles keep normal weight.
			if (1 == bean.getRemindflag().intValue()) {
				tv_name.getPaint().setFakeBoldText(true);
			}
			
	    	view.findViewById(R.id.itembg_repeat).setBackgroundResource(skin.getDrawableResourceId("agenda_itembg_repeat"));
	    	view.findViewById(R.id.listitem_gt).setBackgroundResource(skin.getDrawableResourceId("listitem_gt"));
	    	contentbg.setBackgroundResource(skin.getDrawableResourceId("content_bg1"));
	    	tv_content.setTextColor(skin.getTextColor("color6"));

			return view;
		}

	}

	class GetListTask extends AsyncTask<String, Integer, List<NoticePojo>> {

		/**
		 * Builds the list URL from the conference id, user id and page, then reads the
		 * "noticepage" object; any exception ends in a null result.
		 */
		protected List<NoticePojo> doInBackground(String... args) {
			try {
				HttpConnectPro.SetContext(NoticeListActivity.this);
				String url = Urls.getNoticeList(CommonUtil.getCurrentConference(
						NoticeListActivity.this).getId(), CommonUtil
						.getCurrentUser(NoticeListActivity.this).getId(), page);

				JSONObject jsonobj = HttpConnectPro
						.getHttpJsonObject(url);

				JSONObject obj = jsonobj.getJSONObject("noticepage");

				if (CommonUtil.isNoData(obj)) {
					// An empty page returns an empty list, not null, so onPostExecute adds nothing
					// and does not show the reload button.
					publishProgress(0);
					return new ArrayList<NoticePojo>();
				}

				if (CommonUtil.isLastPage(obj)) {
					// The last page still has its items parsed and returned after the footer is
					// hidden.
					publishProgress(1);
				}

				JSONArray array = obj.getJSONArray("list");

				List<NoticePojo> list = new ArrayList<NoticePojo>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);

					NoticePojo bean = JsonToPojoUtils
							.convertToNoticePojo(object);

					list.add(bean);
				}

				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread; both cases set loadover to true, so loading counts as finished
		 * either way.
		 */
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			int type = values[0];

			if (type == 0) {
				footer.showNoData();
				loadover = true;
			} else {
				footer.setVisibility(View.GONE);
				loadover = true;
			}

		}

		protected void onPostExecute(List<NoticePojo> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Pages accumulate: page 1 with 10 items then page 2 with 5 gives 15 rows.
				list.addAll(result);
				adapter.notifyDataSetChanged();
			} else {
				// A null result means the request or parsing failed.
				footer.showReload();
			}
		}
	}

	class GetDetailTask extends AsyncTask<String, Integer, NoticePojo> {

		private TextView tv_content;
		private int position;
		private LinearLayout contentBg;

		private ProgressDialog dialog = IntentUtils.getProgressDialog(
				NoticeListActivity.this, false);

		/**
		 * Keeps the clicked row's views and its index into list so the result can be shown in
		 * place.
		 */
		public GetDetailTask(TextView tv_content, LinearLayout contentBg,
				int position) {
			this.tv_content = tv_content;
			this.position = position;
			this.contentBg = contentBg;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();

		}

		protected NoticePojo doInBackground(String... args) {
			try {
				HttpConnectPro.SetContext(NoticeListActivity.this);
				String url = Urls.getNoticeDetail(args[0], CommonUtil
						.getCurrentUser(NoticeListActivity.this).getId());
				JSONObject jsonobj = HttpConnectPro
						.getHttpJsonObject(url);
				// The detail response wraps the notice in a "notice" object, parsed by the same
				// converter as list items.
				JSONObject obj = jsonobj.getJSONObject("notice");

				return JsonToPojoUtils.convertToNoticePojo(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(NoticePojo result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result == null) {
				// Show the no-data text without caching it, so a later click retries
				tv_content.setText(getResources().getString(
						R.string.huiwutong_progress_nodatatext));
				contentBg.setVisibility(View.VISIBLE);
				return;
			}

			String content = result.getContent();

			tv_content.setText(content);
			// Both marks are set: the tag lasts only as long as this row view, while the bean
			// content survives getView rebuilding the row.
			tv_content.setTag("1");
			contentBg.setVisibility(View.VISIBLE);
			NoticePojo bean = list.get(position);
			bean.setContent(content);
		}
	}
}
