/*
 * Video player screen that adds nothing to the inherited player; onCreate only calls the
 * superclass.
 */
package com.tordabex.conference.guangxi.media;

import android.os.Bundle;

import com.tordabex.integrate.media.core.video.VideoPlayerActivity;

public class VideoActivity extends VideoPlayerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
