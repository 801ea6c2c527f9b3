/*
 * setAdapter builds the children once, one per adapter row, and they are never recycled. Layout
 * reads two values, mSelectedPosition and the drag offset mOffset. The selected row is centred and
 * moved by the offset, and each other row sits whole row heights above or below it. onTouchEvent
 * changes these two values and requests layout. Release or cancel resets the offset to 0, but only
 * release calls fireOnSelected.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

/**
 * Rows from an adapter stacked top to bottom with the selected row in the middle. Dragging moves
 * the rows; on release, or on a tap on a row, the view settles on the row in the middle and tells
 * the OnItemSelectedListener. With scroll cycle on, the last row is followed by the first.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private SpinnerAdapter mAdapter;
	private boolean mScrollCycle;
	private float mOffset, mDownY, mLastY;
	private boolean mDragging;
	private final int mTouchSlop;

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		mSelectedPosition = 0;
		mOffset = 0;
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		mOffset = 0;
		requestLayout();
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	/**
	 * All rows are taken to be as tall as the first; the height is 0 with no children.
	 */
	protected int getRowHeight() {
		return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, child.getMeasuredWidth());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getRowHeight() * 3, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int rowHeight = getRowHeight();
		int top0 = (getHeight() - rowHeight) / 2 + (int) mOffset;
		for (int i = 0; i < count; i++) {
			int d = i - mSelectedPosition;
			if (mScrollCycle) {
				// With cycling on, the distance is wrapped to the side nearest the selected row.
				// For example, with 5 rows and row 0 selected, row 4 gets d 4, which becomes -1,
				// so it sits just above.
				d = ((d % count) + count) % count;
				if (d > count / 2) {
					d -= count;
				}
			}
			int top = top0 + d * rowHeight;
			getChildAt(i).layout(0, top, getWidth(), top + rowHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getChildCount();
		if (count == 0) {
			return false;
		}
		float y = event.getY();
		int rowHeight = getRowHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mOffset += y - mLastY;
				// Once the drag passes half a row, the selection steps one row and the offset
				// gives back one row height. For example, with rowHeight 40, offset 25 selects the
				// previous row at offset -15. Without cycling the steps stop at the ends.
				while (mOffset > rowHeight / 2f && (mScrollCycle || mSelectedPosition > 0)) {
					mSelectedPosition = (mSelectedPosition - 1 + count) % count;
					mOffset -= rowHeight;
				}
				while (mOffset < -rowHeight / 2f && (mScrollCycle || mSelectedPosition < count - 1)) {
					mSelectedPosition = (mSelectedPosition + 1) % count;
					mOffset += rowHeight;
				}
				// Clamped to half a row, so at an end with no row to step to, the list slides at
				// most half a row past it.
				mOffset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, mOffset));
				requestLayout();
			}
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// A tap without a drag picks the row under the finger; if no row is hit, the selection
			// stays as it was.
			if (!mDragging) {
				for (int i = 0; i < count; i++) {
					View child = getChildAt(i);
					if (y >= child.getTop() && y < child.getBottom()) {
						mSelectedPosition = i;
					}
				}
			}
			mOffset = 0;
			requestLayout();
			fireOnSelected();
			break;
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			requestLayout();
			break;
		}
		return true;
	}
}
