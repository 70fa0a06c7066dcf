/*
 * Resolves resources for the active skin. Each lookup prefixes the name with
 * Const.SKINS_FIX[Const.currentSkinIndex] and finds the prefixed name through getIdentifier in the
 * app's own package.
 */
package com.tordabex.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.tordabex.config.Const;

/**
 * 换肤工具类
 * 
 */
public class SkinUtils {
	Context ctx;

	public SkinUtils(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 获取资源id号
	 */
	private int getResourceId(String type, String name) {
		// getIdentifier returns 0 when no resource has that name and type.
		return ctx.getResources().getIdentifier(name, type,
				ctx.getPackageName());
	}

	/**
	 * 获取资源的drawable图片id号
	 */
	public int getDrawableResourceId(String name) {
		StringBuilder builder = new StringBuilder();
		builder.append(Const.SKINS_FIX[Const.currentSkinIndex]);
		builder.append(name);
		return getResourceId("drawable", builder.toString());
	}

	/**
	 * 获取颜色的资源id号
	 */
	public int getColorResourceId(String name) {
		StringBuilder builder = new StringBuilder();
		builder.append(Const.SKINS_FIX[Const.currentSkinIndex]);
		builder.append(name);
		return getResourceId("color", builder.toString());
	}

	/**
	 * 获取颜色资源
	 */
	public int getTextColor(String name) {
		// An unknown name yields id 0, and getColor throws Resources.NotFoundException for it.
		return this.ctx.getResources().getColor(getColorResourceId(name));

	}

	/**
	 * 获取ColorDrawable
	 */
	public ColorDrawable getColorDrawable(String name) {
		int colorId = getColorResourceId(name);
		// An id of 0 falls back to color value 0, a fully transparent drawable, instead of
		// throwing.
		return new ColorDrawable(colorId == 0 ? 0
				: this.ctx.getResources().getColor(colorId));

	}
}
