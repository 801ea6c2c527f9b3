package com.demo.s5touch;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the run-time permissions the app's camera parts need: storage for pictures and
 * downloads, location for the Wi-Fi scan, and the microphone for talking to a camera.
 */
public class PermissionUtils {
	private static final String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.RECORD_AUDIO };

	public static void onRequestPermissions(Activity activity) {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
		}
	}
}
