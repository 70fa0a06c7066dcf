/*
 * Pins a copy of the current group's header at the top of the list. The view is its own scroll and
 * group-click listener, so configureHeaderView reruns on every scroll and layout. Each run asks
 * the adapter, which must also implement QQHeaderAdapter, for a state and lets it fill and fade
 * the header. dispatchDraw paints the header over the rows, dispatchTouchEvent claims gestures
 * that start on it, and every toggle, from the header or a row, updates a per-group click status
 * kept in the adapter.
 */
package com.tordabex.expand.myexpandablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带悬停组标题的 ExpandableListView：滚动时把当前组的标题固定在顶部，下一组到来时将其推上去；点击悬停标题折叠该组
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	public interface QQHeaderAdapter {
		/** 悬停标题：0 不显示，1 显示，2 正被下一组推上去 */
		int getQQHeaderState(int groupPosition, int childPosition);

		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private QQHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private boolean mHeaderTouched;
	private int mHeaderWidth, mHeaderHeight;

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGroupIndicator(null);
		// Code that calls setOnScrollListener or setOnGroupClickListener later replaces these
		// listeners and stops the header updates.
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		// No fading edge, so the pinned header is not faded.
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException unless the adapter also implements QQHeaderAdapter.
		mAdapter = (QQHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureHeader();
		}
	}

	private void measureHeader() {
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	private void configureHeaderView(int firstVisiblePosition) {
		// Cleared first so every early return leaves the header hidden.
		mHeaderVisible = false;
		if (mHeaderView == null || mAdapter == null)
			return;
		long packed = getExpandableListPosition(firstVisiblePosition);
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL)
			return;
		int group = getPackedPositionGroup(packed);
		// The child is -1 when the first visible row is a group header.
		int child = getPackedPositionChild(packed);
		if (group < 0 || group >= getExpandableListAdapter().getGroupCount())
			return;
		int state = mAdapter.getQQHeaderState(group, child);
		if (state == 0)
			return;
		int y = 0;
		int alpha = 255;
		View first = getChildAt(0);
		// Push-up case: with a 60 px header and the first row's bottom at 40, y = -20 and alpha =
		// 255 × 40 / 60 = 170. A bottom at 0 gives -60 and 0.
		if (state == 2 && first != null && first.getBottom() < mHeaderHeight) {
			y = first.getBottom() - mHeaderHeight;
			alpha = 255 * (mHeaderHeight + y) / mHeaderHeight;
		}
		mAdapter.configureQQHeader(mHeaderView, group, child, alpha);
		if (mHeaderView.isLayoutRequested())
			measureHeader();
		mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it sits on top, though it is never added as a child.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean inHeader = mHeaderVisible && ev.getX() <= mHeaderWidth && ev.getY() <= mHeaderView.getBottom();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHeaderTouched = inHeader;
			break;
		case MotionEvent.ACTION_UP:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				if (inHeader)
					headerViewClick();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				return true;
			}
			break;
		}
		// While a gesture that began on the header is in progress, the list gets none of it, so
		// rows under the header neither scroll nor click.
		return mHeaderTouched || super.dispatchTouchEvent(ev);
	}

	private void headerViewClick() {
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		// Collapses when the status is 1 or the group is open, otherwise expands, then scrolls to
		// the group.
		if (mAdapter.getGroupClickStatus(group) == 1 || isGroupExpanded(group)) {
			collapseGroup(group);
			mAdapter.setGroupClickStatus(group, 0);
		} else {
			expandGroup(group);
			mAdapter.setGroupClickStatus(group, 1);
		}
		setSelectedGroup(group);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Records the state the default toggle is about to produce; returning false lets that
		// toggle run.
		mAdapter.setGroupClickStatus(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
