/*
 * Tests for video and music playback started from the shared-file list, reusing ShareFileTest's
 * list and tap helpers and picking item 1 of the dialog that appears. Video is checked through the
 * VideoView's URI and the ShadowVideoView state. Music plays in a real MusicService that the test
 * creates and registers with the shadow application, so that the activity's bind request receives
 * this service's binder. The music test polls with waitFor and advances the main looper 100 ms on
 * each poll, so player callbacks and screen updates get a chance to run.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import android.content.ComponentName;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanvadex.conference.pojo.Urls;
import com.tordabex.conference.guangxi.media.MusicActivity;
import com.tordabex.conference.guangxi.media.VideoActivity;
import com.tordabex.integrate.media.core.music.MusicService;

public class MediaPlayerTest extends AppTestCase {
	@Test
	public void listedVideoPlaysFromItsUrlWithNextAndSeek() throws Exception {
		ShareFileTest.tap(ShareFileTest.list(this), "大会宣传片");
		shadowOf(dialog()).clickOnItem(1);
		VideoActivity video = next(VideoActivity.class);
		VideoView view = (VideoView) video.findViewById(R.id.videoview);
		String url = shadowOf(view).getVideoURIString();
		// The video URL must be reachable on the fake server and be served as mp4.
		assertEquals("video/mp4", new URL(url).openConnection().getContentType());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		// In this data, next leaves the same video URI loaded.
		video.findViewById(R.id.btn_next).performClick();
		assertEquals(url, shadowOf(view).getVideoURIString());
		SeekBar seek = (SeekBar) video.findViewById(R.id.seekbar);
		// The seek is applied through onStopTrackingTouch; here progress 40 reads back as a video
		// position of 40.
		seek.setProgress(40);
		video.onStopTrackingTouch(seek);
		assertEquals(40, view.getCurrentPosition());
		// Play acts as a toggle, moving the video from START to PAUSE.
		video.findViewById(R.id.btn_play).performClick();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
	}

	@Test
	public void listedSongPlaysInTheMusicServiceWithNextAndSeek() throws Exception {
		String url = Urls.BASE_URL + "/files/5.mp3";
		assertEquals("audio/mpeg", new URL(url).openConnection().getContentType());
		// Without media info for this source, the shadow player cannot prepare it. The 60000 ms
		// duration is the 01:00 total that the time label is expected to show.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(60000, 0));
		final MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// Binding to MusicService then yields this service instance, whose isPlaying the test
		// reads directly.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
		ShareFileTest.tap(ShareFileTest.list(this), "会歌");
		shadowOf(dialog()).clickOnItem(1);
		final MusicActivity music = next(MusicActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return service.isPlaying() && text(music, R.id.tv_music_title).equals("会歌");
			}
		});
		SeekBar seek = (SeekBar) music.findViewById(R.id.seekbar);
		// 30000 out of 60000 ms is half way, so the label should read 00:30/01:00. After next, the
		// title stays the same in this data.
		seek.setProgress(30000);
		music.onStopTrackingTouch(seek);
		music.findViewById(R.id.btn_next).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return text(music, R.id.tv_time).equals("00:30/01:00") && text(music, R.id.tv_music_title).equals("会歌");
			}
		});
		// Play acts as a toggle here too, so the service must stop playing.
		music.findViewById(R.id.btn_play).performClick();
		assertEquals(false, service.isPlaying());
	}

	/**
	 * Returns the text of the TextView with the given id in the activity.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
