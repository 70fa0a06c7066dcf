/*
 * Adds page-by-page loading to list screens. When scrolling stops on the last item, it increments
 * page and calls the subclass's excuteTask, unless loadover is set or the current count shows the
 * last page came back short.
 */
package com.tordabex.conference.guangxi;

import android.util.Log;
import android.widget.AbsListView;

public  abstract class BaseScrollLoadListActivity extends BaseActivity implements AbsListView.OnScrollListener{
	protected int page = 1;// 列表数据分页加载当前页
	protected int range = Integer
			.parseInt("15");// 列表数据每页数量
	protected boolean loadover = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("view1", view.getFirstVisiblePosition() + "|"
				+ view.getLastVisiblePosition() + "|" + view.getCount() + "|"
				 + view.getChildCount() + "|");
		if (!loadover && view.getLastVisiblePosition() == view.getCount() - 1) {
			// Example with range 15 on page 1: a count of 15 moves to page 2 and loads, but a
			// count of 12 means there are no more pages.
			if(view.getCount() < page * range){
				Log.d("view", view.getCount() + "|" + page * range + "|" + page );
				return;
			}
			page++;
			excuteTask();
		}
		
	}
	void initScrollLoad() {
		
	}
	public abstract void excuteTask() ;
}
