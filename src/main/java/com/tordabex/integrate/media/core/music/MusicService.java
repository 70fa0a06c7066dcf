/*
 * Plays music in the background from a list of file paths with matching titles, using one
 * MediaPlayer; clients reach it through LocalBinder.getService(). play(i) resets the player and
 * prepares the i-th path asynchronously. onPrepared then sets the prepared flag and starts
 * playback, and onCompletion moves to the next index, so the list plays once through in order. The
 * prepared flag guards every control and query, so calls made while a track is still preparing are
 * ignored or answer 0 or false.
 */
package com.tordabex.integrate.media.core.music;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.tordabex.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放服务：持有播放列表和 MediaPlayer，由 MusicPlayerActivity 绑定控制
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private final IBinder binder = new LocalBinder();
	private final MediaPlayer player = new MediaPlayer();
	private List<String> fileList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	private int index = 0;
	/**
	 * False from each play(i) until onPrepared fires, because the MediaPlayer may not be queried
	 * or controlled before it is prepared.
	 */
	private boolean prepared = false;

	public class LocalBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setPlayList(List<String> files, List<String> titles) {
		fileList = files == null ? new ArrayList<String>() : files;
		titleList = titles == null ? new ArrayList<String>() : titles;
	}

	public void play(int i) {
		// Out-of-range indexes are ignored, so next() past the last track and previous() before
		// the first leave the index unchanged.
		if (i < 0 || i >= fileList.size())
			return;
		index = i;
		prepared = false;
		try {
			// reset() returns the player to idle so a new data source can be set even while a
			// track is playing.
			player.reset();
			player.setDataSource(fileList.get(i));
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playOrPause() {
		if (!prepared)
			return;
		if (player.isPlaying())
			player.pause();
		else
			player.start();
	}

	public void next() {
		play(index + 1);
	}

	public void previous() {
		play(index - 1);
	}

	public void seekTo(int ms) {
		if (prepared)
			player.seekTo(ms);
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public String getTitle() {
		if (index < titleList.size())
			return titleList.get(index);
		// With no title for this index, uses the part after the last slash, e.g. "/sdcard/a/b.mp3"
		// gives "b.mp3"; returns empty when the index is beyond the file list too.
		return index < fileList.size() ? fileList.get(index).substring(fileList.get(index).lastIndexOf('/') + 1) : "";
	}

	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
	}

	public void onCompletion(MediaPlayer mp) {
		next();
	}

	@Override
	public void onDestroy() {
		player.release();
		// Clears the shared reference only if it still points at this instance, so a newer service
		// is not dropped.
		if (CommonUtil.getMusicService() == this)
			CommonUtil.setMusicService(null);
		super.onDestroy();
	}
}
