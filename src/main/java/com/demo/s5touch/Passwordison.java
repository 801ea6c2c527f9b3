package com.demo.s5touch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.screenLock.CGF;

/**
 * Settings of the app passcode once it is on: change it (enter the new one twice) or turn the lock
 * off (enter the current one). Cancel and Back return to the host list.
 */
public class Passwordison extends BaseActivity {
	Button change, turnoff, cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordison);
		// A change given up half way has left the new code in "words"; the kept one is PassNum.
		getSharedPreferences("password", MODE_PRIVATE).edit()
				.putString("words", CGF.getSaveData("PassNum")).commit();
		change = (Button) findViewById(R.id.change);
		turnoff = (Button) findViewById(R.id.turnoff);
		cancel = (Button) findViewById(R.id.cancel);
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Passwordison.this, ShowPassword.class));
				finish();
			}
		});
		turnoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Passwordison.this, ReShowPassword.class));
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Passwordison.this, ShowEdit.class));
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(Passwordison.this, ShowEdit.class));
			finish();
		}
		return false;
	}
}
