package com.tordabex.expand.viewgroup;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tordabex.conference.guangxi.R;

/**
 * Shows child screens (AbsSubActivity) inside R.id.container of its layout, one at a time.
 */
@SuppressWarnings("deprecation")
public abstract class AbsActivityGroup extends ActivityGroup {
	protected ViewGroup container;

	protected abstract int getLayoutResourceId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutResourceId());
		container = (ViewGroup) findViewById(R.id.container);
	}

	/**
	 * Shows the child with this id, reusing it when it is already running with the same intent.
	 */
	public void launchActivity(Intent intent, String id) {
		showChild(intent, id);
	}

	/**
	 * Shows the child with this id as a fresh instance.
	 */
	public void launchNewActivity(Intent intent, String id) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		showChild(intent, id);
	}

	private void showChild(Intent intent, String id) {
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		view.setTag(id);
		container.removeAllViews();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
}
