/*
 * Binds to MusicService in onCreate. Once connected, it hands the service the intent's file and
 * title lists, registers it with CommonUtil and starts the first track. A refresh runnable polls
 * the service every 500 ms for title, duration, position and play state. Buttons and seeks do
 * nothing until the connection exists, and onDestroy stops the polling before unbinding.
 */
package com.tordabex.integrate.media.core.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordabex.conference.guangxi.BaseActivity;
import com.tordabex.conference.guangxi.R;
import com.tordabex.utils.CommonUtil;

/**
 * 音乐播放：通过 MusicService 播放 "filelist"（标题 "titlelist"）；播放/暂停、上一首、下一首、拖动进度
 */
public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private MusicService musicService;
	private SeekBar seekBar;
	private TextView tv_music_title, tv_time;
	private Button btn_play;
	private final Handler handler = new Handler();
	/**
	 * Reposts itself every time, even before the service connects, when it only waits.
	 */
	private final Runnable refresh = new Runnable() {
		public void run() {
			if (musicService != null) {
				tv_music_title.setText(musicService.getTitle());
				seekBar.setMax(musicService.getDuration());
				// Skipped while the bar is pressed so polling doesn't move it from under the
				// user's finger.
				if (!seekBar.isPressed())
					seekBar.setProgress(musicService.getCurrentPosition());
				showTime(musicService.getCurrentPosition());
				btn_play.setText(musicService.isPlaying() ? R.string.huiwutong_media_pause : R.string.huiwutong_media_play);
			}
			handler.postDelayed(this, 500);
		}
	};
	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			musicService = ((MusicService.LocalBinder) service).getService();
			CommonUtil.setMusicService(musicService);
			musicService.setPlayList(getIntent().getStringArrayListExtra("filelist"), getIntent().getStringArrayListExtra("titlelist"));
			// Each new connection restarts from track 0.
			musicService.play(0);
		}

		public void onServiceDisconnected(ComponentName name) {
			musicService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_music_player);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		tv_music_title = (TextView) findViewById(R.id.tv_music_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		findViewById(R.id.btn_up).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
		handler.post(refresh);
	}

	private void showTime(int position) {
		tv_time.setText(format(position) + "/" + format(musicService.getDuration()));
	}

	private static String format(int ms) {
		// Minutes and seconds: 125000 ms gives "02:05". Past 99 minutes the minutes field grows,
		// so 6000000 ms gives "100:00".
		return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	public void onClick(View v) {
		if (musicService == null)
			return;
		if (v.getId() == R.id.btn_play)
			musicService.playOrPause();
		else if (v.getId() == R.id.btn_up)
			musicService.previous();
		else if (v.getId() == R.id.btn_next)
			musicService.next();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the time, previewing the target before release.
		if (fromUser && musicService != null)
			showTime(progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks once on release rather than on every drag step.
		if (musicService != null)
			musicService.seekTo(seekBar.getProgress());
	}

	@Override
	protected void onDestroy() {
		// Polling stops before unbinding so no refresh stays queued after teardown.
		handler.removeCallbacks(refresh);
		unbindService(connection);
		super.onDestroy();
	}
}
