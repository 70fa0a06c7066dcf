/*
 * Lets the user switch single agenda alarms on or off, then saves the choice. initData builds data
 * from copy() of each shared alarm entry and reads the stored close list for the current
 * conference. Each row's button flips its entry's flag between "1" and "0". Save passes data to
 * CommonUtil.setAgendasAlarm, stores every date whose flag is "0" as "<cid>_ring_close" in the
 * "gz_hyzl" preferences that AlarmService reads, and finishes.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.AgendaAlarmPojo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AlarmDialog extends BaseActivity{
	public TextView btnSave;
	
	private ListView list = null;
	private List<AgendaAlarmPojo> data = null;
	private AlarmAdapter adapter =null;
	private SharedPreferences.Editor editor = null;
	private Integer cid = null;
	private List<String> closeList = null;
	/**
	 * Set to this in onCreate before initData and the adapter use it as their context.
	 */
	public AlarmDialog instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_alarm_clock_list);
		instance = this;
		list = (ListView) this.findViewById(R.id.alarm_clock_listview);
		btnSave = (TextView)this.findViewById(R.id.tv_save);
		
		// The adapter is built before initData, but it reads data only once setAdapter asks for
		// rows, by which time initData has filled it.
		adapter = new AlarmAdapter(instance);
		initData();
		list.setAdapter(adapter);
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.setAgendasAlarm(data);
				// closeList is rebuilt from scratch, so dates that getView or the click handler
				// added earlier are dropped. Only the final flags decide what is saved.
				closeList = new ArrayList<String>();
				for(AgendaAlarmPojo p : data){
					if("0".equals(p.getFlag())){
						closeList.add(p.getDate());
					}
				}
				// The joined string is read back by splitting on commas, both in initData and in
				// AlarmService.
				editor.putString(cid + "_ring_close", StringUtil.listToString(closeList));
				editor.commit();
				instance.finish();
			}
		});

	}
	
	public void initData(){
		closeList = new ArrayList<String>();
		cid = CommonUtil.getCurrentConference(instance.getApplication()).getId();
		SharedPreferences settings = instance.getSharedPreferences("gz_hyzl", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		List<AgendaAlarmPojo> list = CommonUtil.getAgendasAlarm();
		data = new ArrayList<AgendaAlarmPojo>();
		for(AgendaAlarmPojo agendaAlarmPojo : list){
			data.add(agendaAlarmPojo.copy());
		}
		
		// Null when nothing has been saved yet for this conference, which leaves closeList empty.
		String _closes = settings.getString(cid+"_ring_close", null);
		if(_closes != null){
			String[] closes = _closes.split(",");
			for(int i=0; i<closes.length; i++){
				closeList.add(closes[i]);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private class AlarmAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public AlarmAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AgendaAlarmPojo pojo = data.get(position);
			// A fresh row is inflated on every call and convertView is ignored. Each button's
			// listener therefore stays bound to the pojo of its own position.
			View view = mInflater.inflate(R.layout.huiwutong_alarm_clock_list_item, null);
			TextView date = (TextView)view.findViewById(R.id.tv_date);
			final Button btn_switch = (Button)view.findViewById(R.id.btn_switch);
			if("1".equals(pojo.getFlag())){
				// setBackground needs a newer API level than the minimum, which is why NewApi is
				// suppressed.
				btn_switch.setBackground(getResources().getDrawable(R.drawable.huiwutong_on));
			}else{
				if(!closeList.contains(pojo.getDate())){
					closeList.add(pojo.getDate());
				}
				btn_switch.setBackground(getResources().getDrawable(R.drawable.huiwutong_off) );
			}
			date.setText(pojo.getDate());
			view.setTag(pojo);
			
			btn_switch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Only the flag and the drawable change here. Nothing is stored until Save is
					// pressed.
					if("1".equals(pojo.getFlag())){
						pojo.setFlag("0");
						btn_switch.setBackground(getResources().getDrawable(R.drawable.huiwutong_off));
					}else{
						if(!closeList.contains(pojo.getDate())){
							closeList.add(pojo.getDate());
						}
						pojo.setFlag("1");
						btn_switch.setBackground(getResources().getDrawable(R.drawable.huiwutong_on));
					}
					
				}
			});
			return view;
		}
		
	}
}
