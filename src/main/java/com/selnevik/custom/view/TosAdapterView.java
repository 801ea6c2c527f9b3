/*
 * Subclasses own the adapter and the child views, and they move mSelectedPosition. When they
 * settle they call fireOnSelected, which reports the selected child, position and item id, or
 * reports nothing selected when the adapter is missing or empty.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose rows come from an adapter and of which one row is selected.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	/** Told when the view settles on a row. */
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	/**
	 * Used as an index into both the adapter and the children, so subclasses must keep one child
	 * per adapter row, in the same order.
	 */
	protected int mSelectedPosition = 0;
	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract void setSelection(int position);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	protected void fireOnSelected() {
		if (mOnItemSelectedListener == null) {
			return;
		}
		T adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			mOnItemSelectedListener.onNothingSelected(this);
		} else {
			// getChildAt returns null for a position with no child, so a listener may receive a
			// null view.
			mOnItemSelectedListener.onItemSelected(this, getChildAt(mSelectedPosition),
					mSelectedPosition, adapter.getItemId(mSelectedPosition));
		}
	}
}
