/*
 * Music player screen that adds nothing to the inherited player; onCreate only calls the
 * superclass.
 */
package com.tordabex.conference.guangxi.media;

import android.os.Bundle;

import com.tordabex.integrate.media.core.music.MusicPlayerActivity;

public class MusicActivity extends MusicPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
