/*
 * Loads the current conference's company files from the server in a single request and lists them,
 * with the list footer showing a no-data or reload state. GetListTask fills the shared fileList,
 * which both the adapter and the icon task read, and each row offers a preview through
 * ShareFilePreviewActivity or a download. Downloading takes two steps: the row stores currentFile
 * and opens FolderListActivity for a result, then onActivityResult confirms the folder and runs
 * DownloadAsyncTask. currentFile is kept in the saved instance state between those two steps.
 */
package com.tordabex.conference.guangxi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.GetListIconAsyncTask;
import com.tordabex.model.CompanyIntroductionVo;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.DownloadAsyncTask;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.CompanyFilePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyIntroductionFileListActivity extends
		BaseScrollLoadListActivity implements View.OnClickListener {
	private CompanyIntroductionFileAdapter adapter;
	/**
	 * The same list instance goes to the adapter and to GetListIconAsyncTask, so new results have
	 * to be added to it, not swapped for a new list.
	 */
	private List<CompanyIntroductionVo> fileList = new ArrayList<CompanyIntroductionVo>();
	private Footer footer;
	private ListView listView;
	private Button back;
	private GetListIconAsyncTask getListIconTask; 
	private CompanyFilePojo currentFile;
	/**
	 * Request code that onActivityResult checks to recognise the folder picker's answer.
	 */
	private int requestCode = 111;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_companyintroductionfilelist);
		if (savedInstanceState != null) {
			// Restores the file chosen before the screen was recreated, so a folder picked
			// afterwards still knows what to download.
			currentFile = (CompanyFilePojo) savedInstanceState.getSerializable("currentFile");
		}

		initView();
		initEvent();
		initData();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for the folder picker's answer, which may reach a recreated screen.
		outState.putSerializable("currentFile", currentFile);
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		footer = new Footer(this);
		adapter = new CompanyIntroductionFileAdapter(this, fileList);
		listView = (ListView) findViewById(R.id.listview);
		// The footer is added as a non-selectable item before setAdapter and carries the no-data
		// and reload states set by GetListTask.
		listView.addFooterView(footer.getFooter(), null, false);
		listView.setAdapter(adapter);
		back = (Button) findViewById(R.id.back);
		
		findViewById(R.id.tilebg_title).setBackgroundResource(skin.getDrawableResourceId("tilebg_title"));
		back.setBackgroundResource(skin.getDrawableResourceId("btn1"));
		
		back.setTextColor(skin.getTextColor("color10"));
		title.setTextColor(skin.getTextColor("color10"));
	}

	private void initEvent() {
		// Replaces the finish listener that BaseActivity.setContentView put on the same back
		// button; this activity's onClick also finishes.
		back.setOnClickListener(this);
		listView.setOnScrollListener(this);
		// Retry reruns the whole request, and its results are appended to fileList.
		footer.setReloadButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				excuteTask();
			}
		});

	}

	private void initData() {
		excuteTask();
	}

	public void excuteTask() {
		// Each call starts a new request for the whole list; doInBackground does not read the
		// string argument.
		new GetListTask().execute("");
	}

	class GetListTask extends
			AsyncTask<String, Integer, List<CompanyIntroductionVo>> {

		@Override
		protected List<CompanyIntroductionVo> doInBackground(String... arg0) {
			List<CompanyIntroductionVo> result = null;
			try {
				HttpConnectPro.SetContext(CompanyIntroductionFileListActivity.this);
				JSONObject content = HttpConnectPro.getHttpJsonObject(Urls
						.getCompanyFiles(CommonUtil
								.getCurrentConference(CompanyIntroductionFileListActivity.this).getId()));
				// Any network or parse exception turns the result into null, which onPostExecute
				// shows as a reload button. Entries that the converter returns as null are
				// skipped.
				JSONArray subArray = content.getJSONArray("conferenceFileList");
				result = new ArrayList<CompanyIntroductionVo>();
				for (int i = 0, leng = subArray.length(); i < leng; i++) {
					CompanyFilePojo pojo = JsonToPojoUtils
							.convertToCompanyIntroductionFilePojo(subArray
									.getJSONObject(i));
					if (pojo != null) {
						result.add(new CompanyIntroductionVo(pojo, pojo.getLogo()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<CompanyIntroductionVo> result) {
			super.onPostExecute(result);
			footer.setVisibility(View.GONE);
			// Setting loadover after the first response stops the base class's scroll paging, so
			// this single request yields the entire list.
			loadover = true;
			if (result != null) {
				if (result.size() == 0) {
					// 没有数据
					footer.showNoData();
				} else {
					// 有数据
					fileList.addAll(result);
					adapter.notifyDataSetChanged();
					downloadIcon();
				}
			} else {

				// 数据获取失败,显示重新加载按钮
				footer.showReload();
			}
		}
		
		void downloadIcon() {
			// Stops the earlier icon task before starting one for the updated list.
			if(getListIconTask != null){
				getListIconTask.stop();
			}
			getListIconTask = new GetListIconAsyncTask(fileList, adapter);
			getListIconTask.execute("");
		}
	}

	private class CompanyIntroductionFileAdapter extends BaseAdapter {
		private Context ctx;
		private List<CompanyIntroductionVo> fileList;
		private LayoutInflater inflater;
		public CompanyIntroductionFileAdapter(Context ctx,
				List<CompanyIntroductionVo> fileList) {
			super();
			this.ctx = ctx;
			this.fileList = fileList;
			inflater = (LayoutInflater) this.ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Button downloadBtn;
		private Button previewBtn;
		private ImageView fileIcon;
		private TextView fileName;
		private TextView filedesc;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and its widgets are stored in adapter fields, so
			// bindEvent has to run in the same call, right after they are looked up.
			View v = inflater.inflate(
					R.layout.huiwutong_companyintroductionfilelist_item, null);
			CompanyIntroductionVo companyVo = fileList.get(position);
			final CompanyFilePojo file = companyVo.getCompanyFilePojo();
			fileIcon = (ImageView) v.findViewById(R.id.fileIcon);
			downloadBtn = (Button) v.findViewById(R.id.downloadBtn);
			previewBtn = (Button) v.findViewById(R.id.previewBtn);
			fileName = (TextView) v.findViewById(R.id.fileName);
			filedesc = (TextView) v.findViewById(R.id.filedesc);
			// A button becomes visible only when its flag equals 1; any other value leaves the
			// visibility set by the row layout.
			if(file.getDodownload() == 1){
				downloadBtn.setVisibility(View.VISIBLE);
			}
			if(file.getDoview() == 1){
				previewBtn.setVisibility(View.VISIBLE);
			}
			fileIcon.setImageDrawable(companyVo.getIcon());
			fileName.setText(file.getName());
			filedesc.setText(file.getIntroduction());
			// 设置事件监听
			bindEvent(file);
			
			fileName.setTextColor(skin.getTextColor("color11"));
			previewBtn.setBackgroundResource(skin.getDrawableResourceId("btn_preview"));
			downloadBtn.setBackgroundResource(skin.getDrawableResourceId("btn_down"));
			return v;
		}

		private void bindEvent(final CompanyFilePojo file) {

			downloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers the file for onActivityResult, since the folder picker returns
					// only the folder.
					currentFile = file;
					Intent mIntent = new Intent(CompanyIntroductionFileListActivity.this,
							FolderListActivity.class);
					startActivityForResult(mIntent, requestCode);
				}
			});

			previewBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							CompanyIntroductionFileListActivity.this,
							ShareFilePreviewActivity.class);
					Bundle bundle;
					// Passes the file id, image base URL, page count, image extension, name and a
					// localised preview title to the preview screen.
					bundle = ShareFilePreviewActivity.makeIntentData(file.getId(), 
							file.getImgBaseUrl(), file.getPagesize(), 
							file.getImgExt(), file.getName(),
							getResources().getString(R.string.huiwutong_shareFilepreview_Preview), "-1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	}
	
	//执行下载
	protected void onActivityResult(int requestCode, int resultCode,
			final  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on the folder picker's request code with RESULT_OK; a cancelled pick does
		// nothing.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			final String downloadFolderPath = data.getStringExtra("folder");
			final String downloadFileUrl = currentFile.getUrl();
			// The saved name is the file's display name plus the URL's extension from its last
			// dot, then passed through toFileName: name "Guide" with a URL ending in "b.pdf" gives
			// "Guide.pdf".
			final String downloadFileName = toFileName(currentFile.getName() + downloadFileUrl.substring(downloadFileUrl.lastIndexOf(".")));
			Log.d("DOWNLOADFILE", downloadFileUrl);
			Log.d("DOWNLOADFILE", downloadFileName);
			// Nothing downloads until the user confirms; the negative choice has no listener.
			IntentUtils.showDialog(
					CompanyIntroductionFileListActivity.this,
					 getResources().getString(R.string.huiwutong_shareFileList_sure_down)
					+ downloadFileName
					+ getResources().getString(R.string.huiwutong_shareFileList_toFileDir) +
					downloadFolderPath + "”？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							DownloadAsyncTask downloadTask = new DownloadAsyncTask(
									getResources(),CompanyIntroductionFileListActivity.this,
									downloadFileUrl, downloadFileName);
							// The folder path goes in as the task's argument, while the URL and
							// file name go through the constructor.
							downloadTask.execute(downloadFolderPath);
						}
					}, null);
		}
	}

	/**
	 * Turns both kinds of slash into underscores so the name stays a single path element inside
	 * the chosen folder. "Q1/Q2.pdf" becomes "Q1_Q2.pdf", and a bare "." or ".." becomes "_" or
	 * "__".
	 */
	private static String toFileName(String name) {
		String fileName = name.replace('/', '_').replace('\\', '_');
		if (fileName.equals(".") || fileName.equals("..")) {
			fileName = fileName.replace('.', '_');
		}
		return fileName;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other views registered with this listener are ignored.
		if (v == back) {
			finish();
		}
	}
}
