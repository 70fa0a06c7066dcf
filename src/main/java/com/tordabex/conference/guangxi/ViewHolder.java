/*
 * Caches one row's image and four text views so they need not be looked up again.
 */
package com.tordabex.conference.guangxi;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 描述：一个物理视图缓存对象
 * 类名称：ViewHolder
 */
class ViewHolder{
	ImageView image;	
	TextView tv_typename;
	TextView tv_name;
	TextView tv_number;
	TextView tv_company;
	
}
