/*
 * Turns every adapter item into a child view, gives each child an equal share of the width and
 * lays the children side by side, shifted left by a scroll offset. A data observer registered in
 * setAdapter rebuilds all children through fill on any data change. onMeasure fixes the child
 * width, onLayout clamps the offset and places the children, and the touch methods turn horizontal
 * drags past the touch slop into offset changes. A tap on a child runs itemClick, which updates
 * the selection index and forwards the tap to the listener.
 */
package com.tordabex.expand.gallerywidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A row of the adapter's item views, mMaxInOneLine of them across the width, scrolled sideways by
 * dragging. leftOffset is the scrolled distance in pixels.
 */
public class GalleryWidgetAdapterView extends AdapterView<BaseAdapter> {
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private BaseAdapter adapter;
	private OnItemClickListener listener;
	private int mMaxInOneLine = 5;
	private int leftOffset;
	/**
	 * -1 means none; fill reapplies this index to the rebuilt children, so the selection survives
	 * data changes.
	 */
	private int selection = -1;
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};
	private final View.OnClickListener itemClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The child index equals the adapter position because fill adds children in adapter
			// order.
			int i = indexOfChild(v);
			setMselection(i);
			if (listener != null) {
				listener.onItemClick(GalleryWidgetAdapterView.this, v, i, adapter.getItemId(i));
			}
		}
	};

	public GalleryWidgetAdapterView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmMaxInOneLine(int n) {
		// Clamped to at least 1 because onMeasure divides the width by this value.
		mMaxInOneLine = Math.max(1, n);
		requestLayout();
	}

	public int getLeftOffset() {
		return leftOffset;
	}

	public void setLeftOffset(int offset) {
		leftOffset = offset;
		requestLayout();
	}

	public void setOnGalleryItemClickListener(OnItemClickListener l) {
		listener = l;
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(BaseAdapter a) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = a;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, this);
			// A view can have only one parent, so a view the adapter hands back still attached
			// elsewhere is detached first; adding it while attached would throw.
			ViewParent p = v.getParent();
			if (p instanceof GalleryWidgetAdapterView) {
				((GalleryWidgetAdapterView) p).removeViewInLayout(v);
			} else if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(v);
			}
			v.setOnClickListener(itemClick);
			v.setSelected(i == selection);
			addViewInLayout(v, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
	}

	@Override
	public void setSelection(int position) {
		setMselection(position);
	}

	/** Marks item i selected; -1 clears the selection. */
	public void setMselection(int i) {
		selection = i;
		for (int j = 0; j < getChildCount(); j++) {
			getChildAt(j).setSelected(j == i);
		}
	}

	/** Selects item i and reports it to the click listener, as a tap would. */
	public void setSection(int i) {
		if (i >= 0 && i < getChildCount()) {
			itemClick.onClick(getChildAt(i));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		// Each child gets an integer share of the width: 503 px with 5 per line gives children 100
		// px each and leaves 3 px unused.
		int cw = MeasureSpec.makeMeasureSpec(width / mMaxInOneLine, MeasureSpec.EXACTLY);
		int ch = hMode == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cw, ch);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		// AT_MOST caps the tallest child's height at the allowed size, while UNSPECIFIED keeps the
		// tallest child's height.
		if (hMode == MeasureSpec.EXACTLY || (hMode == MeasureSpec.AT_MOST && height > hSize)) {
			height = hSize;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int cw = n == 0 ? 0 : getChildAt(0).getMeasuredWidth();
		if (cw == 0) {
			return;
		}
		// Clamps the offset to the range from 0 to content width minus view width, so eight 100 px
		// items in a 500 px view allow 0 to 300. Content narrower than the view pins the offset to
		// 0, and writing the clamped value back keeps an overdrag from accumulating.
		leftOffset = Math.max(0, Math.min(leftOffset, n * cw - (r - l)));
		for (int i = 0; i < n; i++) {
			int x = i * cw - leftOffset;
			getChildAt(i).layout(x, 0, x + cw, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			// The finger has moved past the slop from the down point, so from here on the gesture
			// is taken from the children and no longer counts as a tap on an item.
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The offset grows by how far the finger moved left: a move from x 200 to 180 adds 20
			// and scrolls the content left. The float difference is truncated.
			leftOffset += (int) (lastX - ev.getX());
			lastX = ev.getX();
			requestLayout();
		}
		return true;
	}
}
