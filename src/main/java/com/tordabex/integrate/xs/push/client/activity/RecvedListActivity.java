package com.tordabex.integrate.xs.push.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.tordabex.conference.guangxi.BaseActivity;
import com.tordabex.integrate.xs.push.client.entity.RecvedData;
import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.utils.ApnUtils;

import java.util.List;

/**
 * Lists the received messages stored for the logged-in user.
 */
public class RecvedListActivity extends BaseActivity {
	
	private ListView recvListView;
	private List<RecvedData> listRecvedData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ApnUtils.dbUtil.openDatabase();
		listRecvedData = ApnUtils.dbUtil.getAllRecvedData(Constants.login_username);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so records that Notifier inserted while the screen was hidden
		// are included.
		ApnUtils.dbUtil.openDatabase();
		listRecvedData = ApnUtils.dbUtil.getAllRecvedData(Constants.login_username);
	}
}
