/*
 * Draws a vertical picker over a WheelAdapter and turns it by touch. Drags and flings add pixels
 * to scrollingOffset through doScroll. doScroll turns whole item heights into changes of
 * currentItem via setCurrentItem and keeps the remainder as a shift of the drawn rows. A fling is
 * replayed step by step from a Scroller by flingStep on the main thread. startScrolling and
 * finishScrolling bracket every turn, so scroll listeners hear one start and one finish, and the
 * finish snaps to the nearest item.
 */
package com.demo.s5touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers or words. Dragging or flinging it turns it; it settles on the item
 * nearest the centre line. Listeners hear each change of the current item and the start and end of
 * every turn.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private String label;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	/**
	 * Height of one row in pixels (40 dp); every offset and every fling bound is measured in it.
	 */
	private int itemHeight;

	private boolean isScrolling;
	/**
	 * Pixel shift of the drawn rows from rest, where positive means down; after each doScroll its
	 * size is below one itemHeight.
	 */
	private int scrollingOffset;
	private float lastTouchY;
	/**
	 * The Scroller position already applied, so each fling step moves the wheel only by the
	 * difference.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private final Handler animationHandler = new Handler(Looper.getMainLooper());

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(20 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(24 * density);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x3300AAFF);
		itemHeight = (int) (40 * density);
		scroller = new Scroller(context);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item at index (kept inside the adapter's range) and tells the change listeners. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps the index into range: with 10 items, 12 becomes 9 and -3 becomes 0. An unchanged
		// index calls no listener.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// The value column is one character wider than the longest item: maxLength 3 with a 14 px
		// zero gives 56 px, and the label width is added to that.
		float width = valuePaint.measureText("0") * (maxLength + 1);
		if (label != null) {
			width += itemPaint.measureText(label);
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int labelWidth = label == null ? 0 : (int) itemPaint.measureText(label);
		float centerX = (getWidth() - labelWidth) / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (adapter == null) {
			return;
		}
		// One extra row is drawn above and below so that rows sliding in during a drag are
		// visible: 5 visible items gives i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemPaint;
			// Shifting the baseline by half of descent plus ascent centres each text vertically on
			// its row.
			float y = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, y, paint);
		}
		if (label != null) {
			float y = centerY - (itemPaint.descent() + itemPaint.ascent()) / 2;
			// Text is centre-aligned, so the label's centre sits right of centerX by half the
			// value column plus half the label.
			canvas.drawText(label, centerX + valuePaint.measureText("0") * (adapter.getMaximumLength() + 1) / 2
					+ labelWidth / 2f, y, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking the gesture; forcing the Scroller to finish and
			// removing flingStep stops a running fling under the finger.
			getParent().requestDisallowInterceptTouchEvent(true);
			scroller.forceFinished(true);
			animationHandler.removeCallbacks(flingStep);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				// Only the whole pixels used are added, so the fraction dropped by the int cast
				// carries into the next move.
				lastTouchY += delta;
				startScrolling();
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second; the tracker is recycled here and a new one is
			// obtained on the next touch.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				startScrolling();
				lastScrollY = 0;
				// Flings from 0 with bounds of one item height times the item count in either
				// direction: 40 px and 10 items gives ±400.
				scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * adapter.getItemsCount(),
						itemHeight * adapter.getItemsCount());
				animationHandler.post(flingStep);
			} else if (isScrolling) {
				// A slow release after a drag snaps at once.
				finishScrolling();
			}
			break;
		}
		return true;
	}

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				// Stops early once the wheel rests against the first or last item, then snaps as
				// usual.
				boolean atEnd = (currentItem == 0 && scrollingOffset >= 0)
						|| (currentItem == adapter.getItemsCount() - 1 && scrollingOffset <= 0);
				if (!atEnd) {
					animationHandler.post(this);
					return;
				}
				scroller.forceFinished(true);
			}
			finishScrolling();
		}
	};

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Moves the wheel by delta pixels; a downward move brings up the items before the current one. */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division truncates toward zero: with itemHeight 40, currentItem 5 and offset 90,
		// count is 2, pos is 3 and 10 px remain.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int last = adapter.getItemsCount() - 1;
		// The position is clamped at the ends: from item 1, the same 90 px gives pos 0 with 50 px
		// left, and that overshoot is set to zero below.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos > last) {
			count = currentItem - last;
			pos = last;
		}
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - count * itemHeight;
		if ((pos == 0 && scrollingOffset > 0) || (pos == last && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/** Settles on the item nearest the centre line and tells the scroll listeners. */
	private void finishScrolling() {
		// Snaps to the nearer neighbour: with itemHeight 40, an offset of 25 exceeds 20 and
		// selects the previous item, which is drawn above and pushed down toward the centre.
		if (scrollingOffset > itemHeight / 2) {
			setCurrentItem(currentItem - 1);
		} else if (scrollingOffset < -itemHeight / 2) {
			setCurrentItem(currentItem + 1);
		}
		scrollingOffset = 0;
		invalidate();
		// The flag keeps listeners from hearing a finish without a matching start.
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
