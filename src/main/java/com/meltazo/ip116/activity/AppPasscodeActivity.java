/*
 * Settings screen with one switch for the app lock. Turning the switch on or off saves the
 * app-lock flag in GlobalPrefs and opens PassActivity with ONOFF "1" or "0". onResume sets the
 * switch from the saved flag, so the switch shows the stored value after each return to this
 * screen.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.switchView.SwitchView;
import com.meltazo.ip116.utils.LogUtil;

//Lock
public class AppPasscodeActivity extends BaseActivity{

	private SwitchView switch_app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.passcode_xml);
	 
	    switch_app = (SwitchView) findViewById(R.id.switch_app);
	 
	    switch_app.setOnSwitchListener(new SwitchView.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchedOn) {
				if(isSwitchedOn){
					// The preference is saved before PassActivity opens; "1" is the extra sent
					// when turning the lock on.
					GlobalPrefs.getPreferences(context).putAppLock(true);
					LogUtil.i("iii", true+"");
					Intent intent = new Intent(AppPasscodeActivity.this, PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// Turning the lock off saves false first, then opens PassActivity with ONOFF
					// "0".
					GlobalPrefs.getPreferences(context).putAppLock(false);
					Intent intent = new Intent(AppPasscodeActivity.this, PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "0");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
	}
	 
	@Override
    protected void onResume() {
	    super.onResume();
	 
	    // Sets the switch from the stored flag each time the screen resumes, including the return
	    // from PassActivity.
	    if (GlobalPrefs.getPreferences(context).getAppLock()) {
	        switch_app.setCheck(true);
	    } else {
	        switch_app.setCheck(false);
	    }
	}
}
