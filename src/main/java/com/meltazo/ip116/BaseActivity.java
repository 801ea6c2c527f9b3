/*
 * Common base for the app's screens. In onCreate it drops the window title, points
 * Constant.context at itself, adds itself to Meltazo's activity list and starts a ScreenObserver;
 * onDestroy undoes both. Through the static Meltazo.leftByUser flag, onUserLeaveHint, onRestart
 * and onResume together decide whether PassActivity opens when the app comes back from the
 * background.
 */
package com.meltazo.ip116;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.screenLock.ScreenObserver;
import com.meltazo.ip116.utils.Constant;
import com.selnevik.ip116s.activity.P70ApWifiActivity;

/**
 * Base for the app's screens: hides the title bar, registers with Meltazo for the screen's
 * lifetime, and can open PassActivity when the app comes back from the background.
 */
public class BaseActivity extends FragmentActivity{
	protected final String TAG = getClass().getSimpleName();
	protected Activity context;
	protected Meltazo meltazo;
	// >>>-------------------------Screen Lock--------------------------------------//
			private ScreenObserver mScreenObserver;
			/**
			 * Static, so every screen shares one value; each screen-on callback sets it true.
			 */
			public static boolean isScreen = false;
			/**
			 * Static gate read by onRestart: while it is false, no screen opens PassActivity on
			 * return.
			 */
			public static boolean canPwdShow=true;
			// <<<-------------------------Screen Lock--------------------------------------//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which subclasses call after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set the application context
		Constant.context=this;
		this.context = this;
		meltazo = Meltazo.getInstance();
		// Paired with removeActivity in onDestroy; Meltazo.currentActivity returns the last one
		// added.
		meltazo.addActivity(this);
		
		
		// >>>-------------------------Screen Lock--------------------------------------//
				mScreenObserver = new ScreenObserver(this);
				// Only the screen-on callback acts; screen-off events are ignored here.
				mScreenObserver
						.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
							@Override
							public void onScreenOn() {
								doSomethingOnScreenOn();
							}

							@Override
							public void onScreenOff() {
							}
						});
				// <<<-------------------------Screen Lock--------------------------------------//
	}
	
	// >>>-------------------------Screen Lock--------------------------------------//
		private void doSomethingOnScreenOn() {
			System.out.println("Screen is on");
			isScreen = true;

		}

		private void doSomethingOnScreenOff() {
			if (isScreen) {
				System.out.println("Screen is off");
				isScreen = false;
				//锁屏代码
				String name = Constant.context.getClass()
						.getName();
				if (name
						.equals("com.meltazo.ip116.screenLock.PassActivity")) {

				} else {
					if (CGF.getSaveData("PassONOFF").equals("1")||CGF.getSaveData("PassONOFF").equals("2")) {
						CGF.setSaveData("PassONOFF", "2");
						Intent intent = new Intent(Meltazo.getInstance(),
								PassActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ONOFF", "2");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}

		// <<<-------------------------Screen Lock--------------------------------------//

		@Override
		protected void onResume() {
			super.onResume();
			// Clears the flag on each return to the foreground. With Home pressed, onUserLeaveHint
			// sets it, onRestart still sees true and may open the lock, then onResume sets it
			// false again.
			Meltazo.leftByUser=false;
		}
		
		@Override
		public void onPause() {
			super.onPause();
			
		}
		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// >>>-------------------------Screen Lock--------------------------------------//
				if (mScreenObserver != null) {
					mScreenObserver.stopScreenStateUpdate();
				}
				// <<<-------------------------Screen Lock--------------------------------------//
		meltazo.removeActivity(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Android calls this when the user sends the screen to the background by choice, such as
		// by pressing Home.
		Meltazo.leftByUser=true;
	}


	@Override
	protected void onRestart() {
		super.onRestart(); 
		// No lock while P70ApWifiActivity.isStart is true or canPwdShow is false.
		if(!P70ApWifiActivity.isStart){
			if(canPwdShow){
				if (Meltazo.leftByUser
						&& (CGF.getSaveData("PassONOFF").equals("1")||CGF.getSaveData("PassONOFF").equals("2"))) {
					// A stored "1" or "2" becomes "2" before PassActivity opens with ONOFF "2".
					CGF.setSaveData("PassONOFF", "2");
					Intent intent = new Intent(Meltazo.getInstance(),
							PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				} 
			}
		}
		
	
	}	
	
}
