/*
 * Lists the received push messages stored for the logged-in user and opens RecvedDetailActivity
 * for the tapped one. The list is read from the database in onCreate and read again in onResume,
 * where a new ArrayAdapter is bound, so returning from the detail screen shows current data. Each
 * row fills the sender name, time and message, and a tap passes the row position and the record's
 * data id.
 */
package com.tordabex.integrate.xs.push.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.conference.guangxi.BaseActivity;
import com.tordabex.conference.guangxi.R;
import com.tordabex.integrate.xs.push.client.entity.RecvedData;
import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.utils.ApnUtils;

import java.util.List;

public class RecvedListActivity extends BaseActivity {
	
	private ListView recvListView;
	private List<RecvedData> listRecvedData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_recved_list);
		recvListView = (ListView) findViewById(R.id.recvListView);
		recvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RecvedListActivity.this, RecvedDetailActivity.class);
				intent.putExtra("position", position);
				// The id comes from the list that onResume last bound to the adapter, so positions
				// match the rows on screen.
				intent.putExtra("RECVED_DATA_ID", listRecvedData.get(position).getData_id());
				startActivity(intent);
			}
		});
		// onResume always follows onCreate, so this list is replaced there before any adapter is
		// set.
		ApnUtils.dbUtil.openDatabase();
		listRecvedData = ApnUtils.dbUtil.getAllRecvedData(Constants.login_username);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApnUtils.dbUtil.openDatabase();
		listRecvedData = ApnUtils.dbUtil.getAllRecvedData(Constants.login_username);
		// Resource id 0 is passed because getView inflates its own row layout instead of relying
		// on ArrayAdapter's default text view.
		recvListView.setAdapter(new ArrayAdapter<RecvedData>(this, 0, listRecvedData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is only refilled, not inflated again.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.huiwutong_recved_list_item, parent, false);
				}
				RecvedData d = getItem(position);
				((TextView) convertView.findViewById(R.id.sendName)).setText(d.getSend_name());
				((TextView) convertView.findViewById(R.id.sendTime)).setText(d.getTime());
				((TextView) convertView.findViewById(R.id.message)).setText(d.getMessage());
				return convertView;
			}
		});
	}
}
