package com.demo.s5touch;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	/** The longest item, in characters; used to size the wheel. */
	int getMaximumLength();
}
