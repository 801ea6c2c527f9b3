package com.selnevik.custom.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of VerticalViewPager that remembers the page now shown.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {

	private View mPrimaryItem;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		mPrimaryItem = (View) object;
	}

	/** The view of the page now shown, or null before the pager has laid it out. */
	public View getPrimaryItem() {
		return mPrimaryItem;
	}
}
