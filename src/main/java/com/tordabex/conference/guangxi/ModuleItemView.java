/*
 * Holds a module view together with a name colour and an image colour, all set once in the
 * constructor and only read through getters.
 */
package com.tordabex.conference.guangxi;

import android.view.View;

/**
 * 模块调用
 * 
 * 
 */
class ModuleItemView{
	private View view;// 模块调用视图
	private int moduleNameColor;// 模块名称颜色
	private int imgColor;// 模块图片颜色

	public ModuleItemView(View view, int moduleNameColor, int imgColor) {
		this.view = view;
		this.moduleNameColor = moduleNameColor;
		this.imgColor = imgColor;
	}

	public View getView() {
		return view;
	}

	public int getModuleNameColor() {
		return moduleNameColor;
	}

	public int getImgColor() {
		return imgColor;
	}

}
