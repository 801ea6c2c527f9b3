package com.selnevik.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-device state kept in memory for this process: keys are the device id plus a suffix
 * ("priv_mode", "priv_on_sec", "date_format", "fw_version"), values are strings.
 */
public class MemoryCache {

	private static MemoryCache mInstance;
	private final Map<String, String> mMap = new HashMap<String, String>();

	public static synchronized MemoryCache getInstance() {
		if (mInstance == null) {
			mInstance = new MemoryCache();
		}
		return mInstance;
	}

	public synchronized String get(String key) {
		return mMap.get(key);
	}

	public synchronized void put(String key, String value) {
		mMap.put(key, value);
	}
}
