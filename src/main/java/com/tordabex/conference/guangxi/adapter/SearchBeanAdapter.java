/*
 * Generic ArrayAdapter with no added behavior, so filtering and display rely entirely on each
 * item's toString text.
 */
package com.tordabex.conference.guangxi.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 联想输入的适配器：ArrayAdapter 按 toString（SearchBean 即 chainName）的前缀过滤和显示
 */
public class SearchBeanAdapter<T> extends ArrayAdapter<T> {

	public SearchBeanAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
