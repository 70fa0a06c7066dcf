/*
 * Shows the app's about screen. onCreate inflates the layout, then initView looks up the title and
 * version labels, then initData fills them. initData must run after initView because it writes to
 * the views initView found. The version text comes from the package manager's record for the app's
 * own package.
 */
package com.tordabex.conference.guangxi;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends BaseActivity{
	public TextView tv_version_code = null;
	public TextView tv_title = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_about_activity_layout);
		
		initView();
		initData();
	}
	
	public void initView(){
		tv_version_code = (TextView) findViewById(R.id.version_code);
		tv_title = (TextView) findViewById(R.id.title);
	}
	
	public void initData(){
		tv_title.setText(getResources().getString(R.string.huiwutong_menu_about));
		tv_version_code.setText(getVersionName());
		
	}

	
	/**
	 * Returns versionName. It returns an empty string if the package lookup
	 * throws, so the label is then left blank.
	 */
	public String getVersionName(){
		String versionName = "";
		try {  
            //获取packagemanager的实例  
            PackageManager packageManager = getPackageManager();  
            PackageInfo packageInfo;  
            // Flags 0 requests only the basic package record, which already carries versionName.
            packageInfo = packageManager.getPackageInfo(getPackageName(),0);  
            versionName = packageInfo.versionName;
        } catch (Exception e) {  
            e.printStackTrace();  
        }   
  
        return versionName;  
	}
}
