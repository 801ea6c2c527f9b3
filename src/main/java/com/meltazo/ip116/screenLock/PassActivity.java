package com.meltazo.ip116.screenLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.demo.s5touch.CheckShowPassword;
import com.demo.s5touch.ReShowPassword;
import com.demo.s5touch.ShowPassword;

/**
 * Hands each passcode mode on to the keypad screens: "ONOFF" "1" sets a new code (ShowPassword,
 * then ReShowPassword to confirm), "0" checks the code and turns the lock off (ReShowPassword) and
 * "2" checks the code to unlock (CheckShowPassword).
 */
public class PassActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		String onoff = bundle == null ? "" : bundle.getString("ONOFF", "");
		if ("1".equals(onoff)) {
			// No code yet: giving up on the keypad leads back to the host list.
			getSharedPreferences("password", MODE_PRIVATE).edit().putInt("onetime", 1).commit();
			startActivity(new Intent(this, ShowPassword.class));
		} else if ("0".equals(onoff)) {
			startActivity(new Intent(this, ReShowPassword.class));
		} else if ("2".equals(onoff)) {
			startActivity(new Intent(this, CheckShowPassword.class));
		}
		finish();
	}
}
