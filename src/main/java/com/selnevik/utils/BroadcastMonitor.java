/*
 * Each received broadcast recomputes a static online flag from the active network. The flag reads
 * true until the first broadcast arrives.
 */
package com.selnevik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network and keeps whether the phone is online.
 */
public class BroadcastMonitor extends BroadcastReceiver {

	public static boolean isConnected = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service, or no active network, counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		isConnected = info != null && info.isConnected();
	}
}
