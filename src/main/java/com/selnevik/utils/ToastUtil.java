package com.selnevik.utils;

import android.widget.Toast;

import com.meltazo.ip116.Meltazo;

/**
 * Short toasts from anywhere in the app.
 */
public class ToastUtil {

	public static void showToast(int resId) {
		Toast.makeText(Meltazo.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
}
