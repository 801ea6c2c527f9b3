package com.selnevik.utils;

import com.selnevik.database.Account;

/**
 * Date checks of shared cameras.
 */
public class DateUtils {

	/**
	 * True when the account may use the camera now: an owner, a share without a period, or a
	 * time-limited share (auth 2) whose period (seconds since 1970) holds the current time.
	 */
	public static boolean myChecAuthDate(Account a) {
		if (a == null || a.getAuth() != 2) {
			return true;
		}
		long now = System.currentTimeMillis() / 1000L;
		if (a.getStartTime() > 0 && now < a.getStartTime()) {
			return false;
		}
		if (a.getEndTime() > 0 && now > a.getEndTime()) {
			return false;
		}
		return true;
	}
}
