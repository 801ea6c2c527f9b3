package com.meltazo.ip116.utils;

import android.util.Log;

/**
 * Log output of the IP116 screens.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
