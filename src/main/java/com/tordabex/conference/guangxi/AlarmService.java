/*
 * Polls for due agenda alarms every five seconds on the IntentService worker thread.
 * onStartCommand sets FLAG before the intent is queued, so onHandleIntent's loop runs. On each
 * pass, when ringing is on for the current conference, it loads the shared alarm list and the
 * stored close list. It opens AlarmActivity for an active entry due this minute and marks due,
 * past or closed entries "0". It then rewrites "<cid>_ring_close" and stores the list back. The
 * loop ends once FLAG is cleared.
 */
package com.tordabex.conference.guangxi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.AgendaAlarmPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmService extends IntentService {
	private boolean FLAG = false;
	private List<AgendaAlarmPojo> list = null;
	private List<AgendaAlarmPojo> _list = null; 
	public AlarmService() {
		super("AlarmService");
	}
	
	@Override
	protected void onHandleIntent(final Intent workIntent) {
		_list = new ArrayList<AgendaAlarmPojo>();
		while(FLAG){
			Integer cid = CommonUtil.getCurrentConference(this).getId();
			SharedPreferences settings = this.getSharedPreferences("gz_hyzl", Context.MODE_PRIVATE);
			// Ringing counts as enabled when this key has never been written.
			boolean isRing = settings.getBoolean(cid+"_isRing", true);
			if(isRing){
				list = CommonUtil.getAgendasAlarm();
				String _closes = settings.getString(cid+"_ring_close", null);
				List<String> closeList = new ArrayList<String>();
				if(_closes != null){
					String[] closes = _closes.split(",");
					for(int i=0; i<closes.length; i++){
						closeList.add(closes[i]);
					}
				}
				
				try {
					if(list!=null){
						System.out.println("=============size:"+list.size());
						for(AgendaAlarmPojo obj : list){
							if("1".equals(obj.getFlag())){
								if(closeList.contains(obj.getDate())){
									obj.setFlag("0");
								}else{
									// Worked example for an entry at 09:30. At 09:29 the result is
									// negative, so the entry stays active. At 09:30 it is 0, so
									// the alarm opens and the entry is turned off. If first
									// checked at 09:31, the result is positive and the entry is
									// turned off without ringing. An unparsable date gives -1 and
									// stays active.
									int result = timeCompare(obj.getDate());
									if(result==0){
										Intent intent = new Intent(this, AlarmActivity.class);
										intent.putExtra("date", obj.getDate());
										intent.putExtra("detail", obj.getDetail());
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										obj.setFlag("0");
									}else if(result>0){
										obj.setFlag("0");
									}
								}
							}
							// Every entry, active or not, is carried into _list, so the stored
							// list keeps all entries.
							_list.add(obj);
						}
						// Every entry now flagged "0" is recorded as closed, including ones that
						// just rang or were already past.
						List<String> newCloseList = new ArrayList<String>();
						for(AgendaAlarmPojo p : _list){
							if("0".equals(p.getFlag())){
								newCloseList.add(p.getDate());
							}
						}
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(cid + "_ring_close", StringUtil.listToString(newCloseList));
						editor.commit();
						
						
						list = _list;
						// _list is replaced after being handed off, so the next pass starts
						// collecting into an empty list.
						_list = new ArrayList<AgendaAlarmPojo>();
						
						CommonUtil.setAgendasAlarm(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in a pass ends the polling loop for good.
					FLAG = false;//此处，捕获异常直接退出
				}	 
			}
			try {
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
				FLAG = false;
			}
		}
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// FLAG must be true before super.onStartCommand queues the intent, or the while loop in
		// onHandleIntent would be skipped at once.
		FLAG = true;
			
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		FLAG = false;
		super.onDestroy();
	}
	
	/**
	 * 将当前时间与给定时间按分钟比较
	 * @param date yyyy-MM-dd HH:mm
	 * @return 比较结果，解析失败时为 -1
	 */
	private int timeCompare(String date){
		Date curDate = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Formatting and parsing again drops seconds and milliseconds. For example, 09:30:45
		// becomes 09:30:00 and compares equal to an entry at 09:30.
		String dateString = formatter.format(curDate);//yyyy-MM-dd HH:mm
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(formatter.parse(dateString));
			c2.setTime(formatter.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return c1.compareTo(c2);
	}
}
