package com.selnevik;

/**
 * A page that wants the Back key first. onBack returns true when it used the key.
 */
public interface OnFragmentBackListener {
	boolean onBack();
}
