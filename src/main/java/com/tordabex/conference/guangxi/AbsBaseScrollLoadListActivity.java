/*
 * Base for list screens that load data page by page as the user scrolls. It keeps the current page
 * number, a page size of 15 and a loadover flag that stops paging. When scrolling settles on the
 * last row, it asks the subclass to fetch the next page through excuteTask.
 */
package com.tordabex.conference.guangxi;

import android.util.Log;
import android.widget.AbsListView;

import com.tordabex.expand.viewgroup.AbsSubActivity;

/**
 * 列表滑动加载抽象类
 * 
 */
public abstract class AbsBaseScrollLoadListActivity extends AbsSubActivity implements AbsListView.OnScrollListener {
	protected int page = 1;
	protected int range = Integer.parseInt("15");
	protected boolean loadover = false;
    void initScrollLoad(){
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	Log.d("view1",view.getFirstVisiblePosition()+"|"+view.getLastVisiblePosition()+"|"+view.getCount()+"|"+view.getChildCount()+"|");
    	// Once a subclass sets loadover, reaching the bottom never triggers another fetch.
    	if(loadover)
    		return;
    	if(view.getLastVisiblePosition()== view.getCount() - 1){
    		//滑动到数据列表底端
    		if(view.getCount() < page * range){
    			Log.d("view",view.getCount()+"|"+page*range+"|"+page);
    		}else{
    			page++;
    			excuteTask();
    		}
    	}
    	
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	public abstract void excuteTask();
}
