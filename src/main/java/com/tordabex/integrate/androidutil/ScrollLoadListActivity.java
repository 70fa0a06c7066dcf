/*
 * Base activity for lists that load more rows page by page: when the scroll state changes while
 * the last row is visible, it advances page and asks the subclass to run its load task.
 */
package com.tordabex.integrate.androidutil;

import android.app.Activity;
import android.util.Log;
import android.widget.AbsListView;

public abstract class ScrollLoadListActivity extends Activity implements AbsListView.OnScrollListener{
	protected int page = 1;//第page页
	public static int range = 15;
	protected boolean loadover = false;
	public abstract void excuteTask();
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("view1", view.getLastVisiblePosition()+"|"+view.getCount());
		if(!loadover){
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// A full page count means more rows may exist: with range 15 and page 1, 15 rows
				// trigger page 2, while 12 rows only log.
				if(view.getCount()<page*range){
					Log.d("view", view.getCount()+"|"+page*range+"|"+page);
				}else{
					this.page += 1; 
					this.excuteTask();
				}
			}
		}
	}
	
	void initScrollLoad(){
		
	}
}
