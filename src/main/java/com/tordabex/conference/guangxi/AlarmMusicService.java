/*
 * Android service that loops the default alarm sound, or the ringtone when there is none, on the
 * alarm stream from the first start request until it is destroyed.
 */
package com.tordabex.conference.guangxi;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

/**
 * 日程提醒铃声：启动后循环播放系统闹钟铃声（无则来电铃声），停止服务时停止
 */
public class AlarmMusicService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start requests that arrive while a player exists do nothing, so the sound is never
		// restarted or doubled.
		if (player == null) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (uri == null)
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			try {
				player = new MediaPlayer();
				player.setDataSource(this, uri);
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Because the service is not sticky, the system does not restart it to resume the sound if
		// the process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
