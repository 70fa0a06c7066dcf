package com.tordabex.expand.viewgroup;

import android.view.KeyEvent;

import com.tordabex.conference.guangxi.BaseActivity;

/**
 * Base of the screens that AbsActivityGroup shows inside itself; they can also run alone.
 */
public abstract class AbsSubActivity extends BaseActivity {
	/**
	 * Inside the group, BACK is left to the group, since finishing a child finishes the group.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
