package com.demo.s5touch;

/**
 * Told whenever the current item of a wheel changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
