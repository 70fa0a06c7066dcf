/*
 * Wraps one inflated footer view and switches it among three states: a spinner with loading text,
 * a no-data text, or a reload button on its own. Every show method goes through show, which makes
 * the content visible again first, so a footer hidden through setVisibility returns on the next
 * state change.
 */
package com.tordabex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tordabex.conference.guangxi.R;

/**
 * A list footer that shows loading, no data, or a reload button. Hiding it hides its content, so
 * a ListView keeps no empty row for it.
 */
public class Footer {
	private View footer;
	private View content;
	private View progress;
	private TextView text;
	private View reload;

	public Footer(Context context) {
		// No parent is passed, so the view is inflated unattached, ready to be added to a list by
		// the caller.
		footer = LayoutInflater.from(context).inflate(R.layout.huiwutong_footer, null);
		content = footer.findViewById(R.id.footer_content);
		progress = footer.findViewById(R.id.footer_progress);
		text = (TextView) footer.findViewById(R.id.footer_text);
		reload = footer.findViewById(R.id.footer_reload);
	}

	public View getFooter() {
		return footer;
	}

	public void setReloadButtonListener(View.OnClickListener listener) {
		reload.setOnClickListener(listener);
	}

	public void setVisibility(int visibility) {
		content.setVisibility(visibility);
	}

	public void showLoading() {
		show(View.VISIBLE, R.string.huiwutong_footer_loading, View.GONE);
	}

	public void showNoData() {
		show(View.GONE, R.string.huiwutong_footer_nodata, View.GONE);
	}

	public void showReload() {
		// Text id 0 means no text, which hides the TextView so that only the reload button shows.
		show(View.GONE, 0, View.VISIBLE);
	}

	private void show(int progressVisibility, int textId, int reloadVisibility) {
		// Content may have been hidden through setVisibility, so it is shown again before the
		// state's parts are set.
		content.setVisibility(View.VISIBLE);
		progress.setVisibility(progressVisibility);
		text.setVisibility(textId == 0 ? View.GONE : View.VISIBLE);
		if (textId != 0) {
			text.setText(textId);
		}
		reload.setVisibility(reloadVisibility);
	}
}
