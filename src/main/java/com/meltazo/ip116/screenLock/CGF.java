package com.meltazo.ip116.screenLock;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltazo.ip116.Meltazo;

/**
 * The app passcode settings: "PassONOFF" ("1" or "2" = lock on), "PassNum" (the code) and "Appflag"
 * ("1" = the host list has not yet asked for the code in this process). They are kept in the
 * "password" preferences beside "words", the code of the keypad screens.
 */
public class CGF {
	private static SharedPreferences preferences() {
		return Meltazo.getInstance().getSharedPreferences("password", Context.MODE_PRIVATE);
	}

	/** The value of key, or "" when it was never set. */
	public static String getSaveData(String key) {
		return preferences().getString(key, "");
	}

	public static void setSaveData(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}
}
