/*
 * Pages up and down by handing ViewPager's horizontal paging a touch event whose axes are swapped
 * in proportion to the view's size. A page transformer turns the resulting horizontal slide into a
 * vertical one. With paging off, both touch methods return false without reading the event, so the
 * pager neither intercepts nor consumes touches.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down. Paging can be switched off, e.g. while a finger is on the
 * video or in landscape.
 */
public class VerticalViewPager extends ViewPager {

	private boolean mPagingEnabled = true;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	public boolean isPagingEnabled() {
		return mPagingEnabled;
	}

	/**
	 * Maps y onto x and x onto y, each scaled by the size, and changes ev in place. In a 1080 x
	 * 1920 view, (108, 480) becomes (270, 192), and a second call turns it back into (108, 480).
	 * Before layout, while the size is zero, the event is left as it is.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swaps the same event back, so a child that gets the touch when it is not intercepted
		// sees its real coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		return super.onTouchEvent(swapXY(ev));
	}

	private static class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				// Cancels the horizontal offset ViewPager gives the page and moves it by the same
				// fraction of its height instead. At position 0.5 the page sits half a height
				// below.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		}
	}
}
