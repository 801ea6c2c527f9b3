package com.demo.s5touch;

/**
 * Told when the user starts turning a wheel and when it has settled on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
