/*
 * Polls the server with a heartbeat request for the current user at a fixed interval on a
 * background thread, until it is stopped or the server reports the user offline. start reads the
 * interval in seconds from Const.optionsHeartbeat and launches a new HeartBeatThread, which
 * becomes the current one. stop and stopHeartBeatThread raise the shared stop flag, cancel the
 * timer, close the socket if one is set, and interrupt the thread so that a sleeping beat ends at
 * once.
 */
package com.tordabex.heartbeat;

import android.content.Context;
import android.util.Log;

import com.tordabex.config.Const;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.HeartBeatPojo;
import com.lanvadex.conference.pojo.Urls;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HeartBeat {

	/**
	 * Static fields, so every HeartBeat instance shares one loop state. Only the thread held in
	 * beatThread beats; one that a later start replaced ends at its next check.
	 */
	private static Timer timer = new Timer();
	private static int number = 0;
	private static volatile boolean stop = false;
	private static volatile HeartBeatThread beatThread = null;
	private static Socket socket;
	private TimerTask timerTask;
	private DataInputStream ins;
	private DataOutputStream ots;
	public HeartBeat() {
		super();
	}
	private void init(){
		number = 0;
		stop = false;
		beatThread = null;
	}
	public static void start(Context con){
		// A null, empty or zero interval means heartbeats are off, and nothing starts. Text that
		// is not a number makes parseInt throw here.
		if(Const.optionsHeartbeat == null||Const.optionsHeartbeat.equals("")||Integer.parseInt(Const.optionsHeartbeat)==0){
			return;
		}
		// A fresh Timer is needed because stop cancels the shared one, and a cancelled Timer
		// cannot be used again.
		timer = new Timer();
		new HeartBeat().sendHeatBeat(con);
	}
	public static void stop(){
		stop = true;
		timer.cancel();
		if(beatThread != null){
			beatThread.interrupt();
		}
		if(socket != null){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	protected void sendHeatBeat(Context con) {
		// init clears any stop flag left by an earlier stop before the new thread is stored, so
		// the loop condition holds for that thread.
		init();
		beatThread = new HeartBeatThread(con);
		beatThread.start();
	}
	synchronized  public static void stopHeartBeatThread() {
		if(beatThread!=null){
			Log.e("HeartBeat", "开始停止心跳...");
			try {
				stop = true;
				timer.cancel();
				if(socket != null){
					socket.close();
				}
		    	beatThread.interrupt();
			} catch (Exception e1) {
				Log.e("HeartBeat", "停止心跳出现异常" + e1.getMessage());
			}
		}
	}
	public boolean sendHeartBeatRequest(Context con){
        boolean flag=false;
		try {
			String result=HttpConnectPro.getHttpString(
                    Urls.doHeartBeat(CommonUtil.getCurrentUser(con).getId()+""),2000, null);

            JSONObject rs = new JSONObject(result).getJSONObject("rs");
            HeartBeatPojo pojo = JsonToPojoUtils.converToHeartBeatPojo(rs);
			if(HeartBeatPojo.REPLY_OK.equals(pojo.getReply())){
                pojo.getNewFlag().intValue();
            }else if(HeartBeatPojo.REPLY_ERROR_OFFLINE.equals(pojo.getReply())){
				// This runs on the beat thread itself and interrupts its own thread, so the sleep
				// that follows in run throws at once and the loop ends.
				stopHeartBeatThread();
			}

			// Returns true once the reply was fetched, parsed and handled. Any exception,
			// including a missing rs object, gives false.
			flag=true;
		} catch (Exception e) {
            flag=false;
		}
        return flag;
	}
	protected class HeartBeatThread extends Thread{
		public Context context;
		public HeartBeatThread(Context con) {
			super();
			context = con;
		}
        
		public synchronized void run() {
			while (stop==false && beatThread == this) {
				try {
					sendHeartBeatRequest(context);
					Log.e("HeartBeat", "等待下一次心跳....");
					// The setting is in seconds, so "30" gives 30000 ms between beats. It is
					// reread on each pass, so a changed setting applies from the next wait.
					int sleepMillis= Integer.valueOf(Const.optionsHeartbeat).intValue()*1000;
					HeartBeatThread.sleep(sleepMillis);
				} catch (Exception e) {
					Log.e("HeartBeat ERRO", e.toString());
					// An interrupt during sleep lands here and ends the thread without running the
					// init below.
					return;
				}
			}
			Log.e("HeartBeat", "hert stop......");
			// Only the current thread resets the shared state, so a thread replaced by a later
			// start cannot clear the newer thread's fields.
			if (beatThread == this) {
				init();
			}
		}

		public synchronized void notifyObj() {
			this.notifyAll();
		}
	}
}
