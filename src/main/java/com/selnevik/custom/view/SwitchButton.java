package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch. Its listener hears the user's taps only: setChecked from code stays silent.
 */
public class SwitchButton extends CompoundButton {

	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void toggle() {
		super.toggle();
		if (mListener != null) {
			mListener.onCheckedChanged(this, isChecked());
		}
	}
}
