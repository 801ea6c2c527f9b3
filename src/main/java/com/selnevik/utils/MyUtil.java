package com.selnevik.utils;

import android.content.Context;
import android.util.TypedValue;

import java.util.Locale;

/**
 * Small helpers for sizes and times.
 */
public class MyUtil {

	/** The size in pixels of the given number of dp. */
	public static float pixelToDp(Context context, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** Seconds as hh:mm:ss, e.g. 75 gives 00:01:15. */
	public static String num2time(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60,
				seconds % 60);
	}
}
