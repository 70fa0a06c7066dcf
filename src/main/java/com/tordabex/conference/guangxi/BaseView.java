/*
 * Provides a helper that builds state-list backgrounds for list items from drawable names, which
 * SkinUtils resolves.
 */
package com.tordabex.conference.guangxi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tordabex.utils.SkinUtils;

public class BaseView extends View{
	public BaseView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public static StateListDrawable getItemBg(SkinUtils skin, Resources resource, String itembg, String itembgSeted){
		StateListDrawable bg = new StateListDrawable();
		Drawable focusedBg = resource.getDrawable(skin.getDrawableResourceId(itembgSeted));
		Drawable pressedBg = resource.getDrawable(skin.getDrawableResourceId(itembgSeted));
		// Pressed and focused entries come first because StateListDrawable uses the first entry
		// that matches, and a catch-all ENABLED or EMPTY entry placed earlier would hide them.
		// When itembg is null, no default entry is added.
		bg.addState(View.PRESSED_ENABLED_STATE_SET, pressedBg);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, focusedBg);
		bg.addState(View.FOCUSED_STATE_SET, focusedBg);
		if(itembg != null){
			Drawable normalBg = resource.getDrawable(skin.getDrawableResourceId(itembg));
			bg.addState(View.ENABLED_STATE_SET, normalBg);
			bg.addState(View.EMPTY_STATE_SET, normalBg);
		}
		return bg;
	}
}
