/*
 * A horizontal strip with no view recycling: once the adapter is set or changes, onLayout makes
 * one child view for every adapter item at once. All touch events go to one GestureDetector. A
 * drag scrolls the whole view through scrollTo, limited to the width of the content, and a tap is
 * matched to the child under it. The data-set observer is what ties adapter changes to a full
 * rebuild on the next layout.
 */
package com.rallabex.photof.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out its adapter's item views side by side in one row. A drag scrolls the row sideways and a
 * tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mDividerWidth;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Removing every child makes the next onLayout call ask the adapter for all the views
			// again.
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event keeps the detector tracking the gesture.
				// Without it, no scroll or tap would follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The content ends at the right edge of the last child. For example, if it ends at
				// 900 and the view is 400 wide, max is 500. Then a scrollX of 480 plus a drag of
				// 50 is held at 500, and a scroll below 0 is held at 0.
				int last = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
				int max = Math.max(0, last - getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding scrollX turns the touch into content coordinates, where the children were
				// laid out.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Children are added in adapter order for every item, so the child index
						// equals the adapter position.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unhooked so that its later changes no longer clear this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge and is rebuilt straight away through the observer.
		scrollTo(0, 0);
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		// Children are created only when there are none, so a plain relayout keeps the existing
		// views.
		if (getChildCount() == 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params
						: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child takes its natural width and at most the view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			// The next child starts after this one's width plus the divider. For example, widths
			// 100 and 80 with a divider of 10 give left edges 0, 110 and 200.
			x += child.getMeasuredWidth() + mDividerWidth;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes to the detector and none is passed on to the children, so children
		// never get touches of their own.
		return mGesture.onTouchEvent(event);
	}
}
