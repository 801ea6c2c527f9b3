package com.selnevik.utils;

import com.meltazo.ip116.Meltazo;

/**
 * App logger over android.util.Log. Messages below the level kept in Cache.getLogLevel()
 * (an android.util.Log priority, "2" = VERBOSE) are dropped.
 */
public class Log {

	private static final String TAG = "Selnevik";
	private static final Log LOG = new Log();

	public static Log getLog() {
		return LOG;
	}

	private static boolean isLoggable(int priority) {
		Meltazo app = Meltazo.getInstance();
		if (app == null) {
			return true;
		}
		try {
			return priority >= Integer.parseInt(app.getCache().getLogLevel());
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public static void e(String tag, String msg) {
		if (isLoggable(android.util.Log.ERROR)) {
			android.util.Log.e(tag, msg);
		}
	}

	public void w(String msg) {
		if (isLoggable(android.util.Log.WARN)) {
			android.util.Log.w(TAG, msg);
		}
	}
}
