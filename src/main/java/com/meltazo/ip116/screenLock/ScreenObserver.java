/*
 * A caller hands a listener to requestScreenStateUpdate, which registers the inner receiver for
 * screen-on and screen-off broadcasts and then reads the current state from PowerManager. The
 * listener therefore hears one call at once, then one call per later change, until
 * stopScreenStateUpdate unregisters the receiver.
 */
package com.meltazo.ip116.screenLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells a listener when the screen turns on or off, through a broadcast receiver registered while
 * it is asked to.
 */
public class ScreenObserver {
	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	/**
	 * Set by requestScreenStateUpdate before the receiver is registered, so onReceive always finds
	 * it set.
	 */
	private ScreenStateListener mScreenStateListener;

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	public ScreenObserver(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	/** Starts listening and reports the present state at once. */
	@SuppressWarnings("deprecation")
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mScreenReceiver, filter);
		PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if (manager.isScreenOn()) {
			mScreenStateListener.onScreenOn();
		} else {
			mScreenStateListener.onScreenOff();
		}
	}

	/**
	 * Call only after requestScreenStateUpdate, because Android throws when asked to unregister a
	 * receiver that is not registered.
	 */
	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}
}
