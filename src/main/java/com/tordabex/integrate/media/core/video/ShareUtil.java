/*
 * Routes remote-control commands, which arrive as JSON objects on an Android Handler, to a
 * VideoPlayerActivity while sharing is on. setShare(true) registers the handler with CommonUtil so
 * that messages can reach it. handleMessage reads the "action" field and dispatches to one of the
 * send methods, and each of those acts only while isShare is true. A "cancle" action clears
 * isShare and finishes the activity, so later commands are ignored until setShare(true) is called
 * again.
 */
package com.tordabex.integrate.media.core.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tordabex.integrate.media.util.MSG;
import com.tordabex.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
	private VideoPlayerActivity videoPlay;
	/**
	 * Gates every send method; it stays false until setShare(true) and is reset by sendCancle.
	 */
	private boolean isShare=false;
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj=(JSONObject)msg.obj;
			// 100 不是控制消息
			if(msg.what==MSG.FIND_LIVE_CLIENT)
				return;
			
			try {
				// An object without an "action" key throws JSONException, which is caught below
				// and only printed, so the message is dropped.
				String action=obj.getString("action");
				if(action.equals("play")){
					sendPlay();
				}else if(action.equals("pause")){
					sendPause();
				}else if(action.equals("next")){
					sendNext();
				}else if(action.equals("last")){
					sendLast();
				}else if(action.equals("progress")){
					// A missing or non-numeric "progress" value throws JSONException, and no seek
					// happens.
					int progress=obj.getInt("progress");
					sendProgress(progress);
				}else if(action.equals("cancle")){
					sendCancle();
				}else{
					Log.i("info", "unknown_action");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		};
	};
	
	public ShareUtil(VideoPlayerActivity videoPlay){
		this.videoPlay=videoPlay;
	}
	
	public boolean getShareState(){
		return isShare;
	}
	
	/**
	 * Passing false only clears the flag and makes no call to CommonUtil, so each send method then
	 * returns without acting.
	 */
	public void setShare(boolean isShare){
		this.isShare=isShare;
		if(isShare)
			CommonUtil.setMediaHandler(handler);
	}
	
	public void sendPlay(){
		if(isShare)
			videoPlay.play();
	}
	
	public void sendPause(){
		if(isShare)
			videoPlay.play();
	}
	
	public void sendNext(){
		if(isShare)
			videoPlay.next();
	}
	
	public void sendLast(){
		if(isShare)
			videoPlay.up();
	}
	
	public void sendProgress(int progress){
		if(isShare)
			videoPlay.seekToProgress(progress);
	}
	
	public void sendCancle(){
		// The flag is cleared before finish, so any command handled afterwards is ignored.
		if(isShare){
			isShare=false;
			videoPlay.finish();
		}
	}
}
