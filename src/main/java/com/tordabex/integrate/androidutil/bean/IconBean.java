/*
 * Pairs an icon url with its loaded Drawable; the icon stays null until set, which
 * GetListIconAsyncTask treats as not yet fetched.
 */
package com.tordabex.integrate.androidutil.bean;

import android.graphics.drawable.Drawable;

public class IconBean {

	private String iconurl;
	private Drawable icon;

	public IconBean(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getIconurl() {
		return iconurl;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

}
