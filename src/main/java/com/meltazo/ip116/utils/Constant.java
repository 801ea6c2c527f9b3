package com.meltazo.ip116.utils;

import android.content.Context;

/**
 * Process-wide values of the IP116 part.
 */
public class Constant {
	/** The screen created last (set by BaseActivity). */
	public static Context context;
	/** Set once the add-camera guide has been opened in this process. */
	public static boolean INITIALIZE = false;
}
