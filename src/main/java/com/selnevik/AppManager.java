package com.selnevik;

import android.app.Activity;

import com.meltazo.ip116.Meltazo;

import java.util.ArrayList;

/**
 * Works on the open screens of the app (those that Meltazo keeps).
 */
public class AppManager {

	private static final AppManager mInstance = new AppManager();

	public static AppManager getAppManager() {
		return mInstance;
	}

	/**
	 * Closes every open screen that is not of class cls.
	 */
	public void finishNotSpecifiedActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(Meltazo.getActivityList())) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}
}
