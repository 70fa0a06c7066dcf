/*
 * Plays the URI strings from the "filelist" intent extra one after another, with play/pause,
 * previous, next and a seek bar. open(i) loads an index into the VideoView, onPrepared sizes the
 * seek bar to the clip's duration, and onCompletion advances to the next index, stopping after the
 * last. A Runnable re-posted every 500 ms keeps the seek bar, the time label and the play button
 * text in step with the video; it starts in onCreate and is removed in onDestroy. A ShareUtil is
 * switched on for the activity's lifetime and off again on destroy.
 */
package com.tordabex.integrate.media.core.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordabex.conference.guangxi.BaseActivity;
import com.tordabex.conference.guangxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放：依次播放 "filelist" 中的地址；播放/暂停、上一个、下一个、拖动进度；ShareUtil 可远程控制
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private VideoView videoView;
	private SeekBar seekBar;
	private TextView tv_title, tv_time;
	private Button btn_play;
	private List<String> fileList;
	private int index = 0;
	private ShareUtil shareUtil;
	private final Handler handler = new Handler();
	/**
	 * Leaves the seek bar alone while the user holds it, so the thumb does not jump back under the
	 * finger.
	 */
	private final Runnable refresh = new Runnable() {
		public void run() {
			if (!seekBar.isPressed())
				seekBar.setProgress(videoView.getCurrentPosition());
			showTime(videoView.getCurrentPosition());
			btn_play.setText(videoView.isPlaying() ? R.string.huiwutong_media_pause : R.string.huiwutong_media_play);
			// Re-posting itself keeps the refresh running every half second until onDestroy
			// removes it.
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_video_player);
		videoView = (VideoView) findViewById(R.id.videoview);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		tv_title = (TextView) findViewById(R.id.title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		findViewById(R.id.btn_up).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		// A missing extra becomes an empty list, so open(0) returns at once and nothing plays.
		fileList = getIntent().getStringArrayListExtra("filelist");
		if (fileList == null)
			fileList = new ArrayList<String>();
		shareUtil = new ShareUtil(this);
		shareUtil.setShare(true);
		open(0);
		handler.post(refresh);
	}

	private void open(int i) {
		// Indexes outside the list are ignored, so next on the last clip and up on the first do
		// nothing.
		if (i < 0 || i >= fileList.size())
			return;
		index = i;
		Uri uri = Uri.parse(fileList.get(i));
		tv_title.setText(uri.getLastPathSegment());
		seekBar.setProgress(0);
		videoView.setVideoURI(uri);
		videoView.start();
	}

	/** 播放中则暂停，否则播放 */
	public void play() {
		if (videoView.isPlaying())
			videoView.pause();
		else
			videoView.start();
	}

	public void next() {
		open(index + 1);
	}

	public void up() {
		open(index - 1);
	}

	/** 跳到指定位置（毫秒） */
	public void seekToProgress(int progress) {
		videoView.seekTo(progress);
		seekBar.setProgress(progress);
	}

	private void showTime(int position) {
		// The duration can be negative before the clip is prepared, so it is clamped to 0 for the
		// label.
		tv_time.setText(format(position) + "/" + format(Math.max(0, videoView.getDuration())));
	}

	private static String format(int ms) {
		// Minutes are not wrapped at 60, e.g. 3725000 ms gives "62:05".
		return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_play)
			play();
		else if (v.getId() == R.id.btn_up)
			up();
		else if (v.getId() == R.id.btn_next)
			next();
	}

	public void onPrepared(MediaPlayer mp) {
		// Seek bar units are milliseconds, matching getCurrentPosition and seekTo.
		seekBar.setMax(mp.getDuration());
	}

	public void onCompletion(MediaPlayer mp) {
		next();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the label here; the periodic refresh covers all other changes.
		if (fromUser)
			showTime(progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// The seek happens once, when the finger lifts, not on every step of the drag.
		videoView.seekTo(seekBar.getProgress());
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(refresh);
		shareUtil.setShare(false);
		videoView.stopPlayback();
		super.onDestroy();
	}
}
