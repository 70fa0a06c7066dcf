/*
 * Lets the user browse directories starting at "/" and return a writable one as the "folder" extra
 * with RESULT_OK. GetListTask lists a path's non-hidden, writable subdirectories in the
 * background. On success it updates the path label, the read-only hint, the back button and the
 * shared list the adapter shows. The path label holds the current directory, and both back and
 * confirm read it.
 */
package com.tordabex.conference.guangxi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.model.FolderVo;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FolderListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Root of browsing; going back stops here.
	 */
	private static final String SDCARD_ROOT = "/";
	private Button backFolderBtn;
	private Button checkFolderBtn;
	private TextView txt_folderPath;
	private TextView tv_canwrite;
	private LinearLayout backFolder;
	private ListView listView;
	private FolderListAdapter adapter;
	/**
	 * The adapter holds this same list, so onPostExecute changes its contents and never replaces
	 * the list itself.
	 */
	private List<FolderVo> list = new ArrayList<FolderVo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_folder_list);
		initView();
		initEvent();
		initData();
	}
	
	private void initData(){
		// Without a usable SD card, a dialog is shown and closing it finishes the screen.
		if(IntentUtils.checkSDcard()){
			new GetListTask().execute(SDCARD_ROOT);
		}else{
			IntentUtils.showDialog(this, getResources().getString(R.string.huiwutong_folderlist_sdka), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					FolderListActivity.this.finish();
				}
			});
		}
	}
	
	private void initView() {
		
		((TextView) findViewById(R.id.title)).setText("选择目录");
		
		adapter = new FolderListAdapter(this, list);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		txt_folderPath = (TextView) findViewById(R.id.folderPath);
		
		tv_canwrite = (TextView) findViewById(R.id.tv_canwrite);
	
		backFolderBtn = (Button) findViewById(R.id.backFolderBtn);
		backFolder = (LinearLayout) findViewById(R.id.backFolder);
		
		checkFolderBtn = (Button) findViewById(R.id.checkFolderBtn);
		
	}
	
	private void initEvent(){
		backFolder.setOnClickListener(this);
		backFolderBtn.setOnClickListener(this);
		checkFolderBtn.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FolderVo folder = list.get(position);
				// Loads the tapped child directory; the path label changes only if that listing
				// succeeds.
				new GetListTask().execute(folder.getPath());
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		if(view == backFolder || view == backFolderBtn){
			String currentFolderPath = txt_folderPath.getText().toString();
			// Back works only below the root. Example: "/mnt/sdcard" goes to "/mnt", and "/mnt"
			// cuts to "", which loads "/" instead.
			if(currentFolderPath.length() > SDCARD_ROOT.length()){
				// Called with the current path, not the parent; onPostExecute sets the button
				// again for the new path.
				updateBackFolderStatus(currentFolderPath);
				String _path = currentFolderPath.substring(0, currentFolderPath.lastIndexOf("/"));
				if(StringUtil.isEmpty(_path)){
					new GetListTask().execute(SDCARD_ROOT);
				}else{
					new GetListTask().execute(_path);
				}
			}
		}else if(view == checkFolderBtn){
			String folder = txt_folderPath.getText().toString();
			File file = new File(folder);
			// Confirms only a directory the app can write to; otherwise a toast asks for another
			// directory.
			if(file.canWrite()){
				Intent intent = new Intent();
				intent.putExtra("folder", txt_folderPath.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}else{
				ToastUtil.show(this, "该目录不可写入文件，请选择其他目录！");
			}
		}
	}

	private void updateBackFolderStatus(String folderPath){
		if(folderPath.equals(SDCARD_ROOT)){
			backFolderBtn.setBackgroundResource(R.drawable.huiwutong_file_back_disable);
		}else{
			backFolderBtn.setBackgroundResource(R.drawable.huiwutong_file_back);
		}
	}
	
	class GetListTask extends AsyncTask<String, Integer, List<FolderVo>> {
		
		/**
		 * Set in doInBackground and read in onPostExecute for the same task.
		 */
		private boolean canWrite = false;
		private String folderPath;
		@Override
		protected List<FolderVo> doInBackground(String... params) {
			folderPath = params[0];
			
			List<FolderVo> list = null;
			if(StringUtil.isNotNullOrEmpty(folderPath)){
				try{
					File file = new File(folderPath);
					canWrite = file.canWrite(); 
					File[] folders = file.listFiles(new FileFilter() {
						@Override
						public boolean accept(File f) {
							// Keeps directories whose names do not start with ".".
							return f.isDirectory() && !f.getName().startsWith(".");
						}
					});
					list = new ArrayList<FolderVo>();
					for(File file2 : folders){
						// Subdirectories that cannot be written are left out, even though the
						// current folder itself may be read-only.
						if(file2.canWrite()){
							FolderVo bean = new FolderVo(file2.getName(), file2.getAbsolutePath());
							list.add(bean);
						}
					}
				}catch(Exception e){
					// If listFiles returns null, the loop throws and this catch turns the result
					// into null.
					list = null;
				}
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<FolderVo> result) {
			super.onPostExecute(result);
			// A null result leaves the previous path, hint and rows unchanged.
			if(result != null){
				if(canWrite){
					tv_canwrite.setText("");
				}else{
					tv_canwrite.setText("(该目录只读)");
				}
				updateBackFolderStatus(folderPath);
				txt_folderPath.setText(folderPath);
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	private class FolderListAdapter extends BaseAdapter{
		private Context ctx;
		private List<FolderVo> list;
		private LayoutInflater inflater;
		public FolderListAdapter(Context ctx, List<FolderVo> list){
			this.ctx = ctx;
			this.list = list;
			inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// A new row view is inflated on each call; convertView is not reused.
			convertView = inflater
					.inflate(R.layout.huiwutong_folder_list_item, null);
			
			FolderVo folder = list.get(position);
			TextView foldername = (TextView) convertView.findViewById(R.id.foldername);
			foldername.setText(folder.getName());
			foldername.setTextColor(skin.getTextColor("color4"));
			
			return convertView;
		}
		
		
	}

}
