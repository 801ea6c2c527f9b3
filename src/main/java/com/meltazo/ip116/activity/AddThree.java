/*
 * Collects the details of a new camera and appends it to the saved list through GlobalPrefs, then
 * closes so the caller can reload its list.
 */
package com.meltazo.ip116.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.preference.GlobalPrefs;

/**
 * Last step of the add flow: UID, name and password of the camera. Saving ends the flow with
 * result 10, giving up with result 2; the up arrow goes back to AddTwo.
 */
public class AddThree extends BaseActivity implements View.OnClickListener {
	private EditText et_uid, et_name, et_password;
	private View iv_up_three, btn_save, btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_three);

		et_uid = (EditText) findViewById(R.id.et_uid);
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_up_three = findViewById(R.id.iv_up_three);
		btn_save = findViewById(R.id.btn_save);
		btn_cancel = findViewById(R.id.btn_cancel);

		iv_up_three.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == iv_up_three) {
			back();
		} else if (v == btn_save) {
			String uid = et_uid.getText().toString().trim();
			// A UID that is empty after trimming shows a toast and keeps the screen open.
			if (uid.length() == 0) {
				Toast.makeText(this, R.string.cam_uid_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			String name = et_name.getText().toString().trim();
			// A blank name falls back to the UID, so UID ABC with no name is listed as ABC; the
			// password is stored untrimmed.
			GlobalPrefs.getPreferences(context).addCamera(new Camera(uid,
					name.length() == 0 ? uid : name, et_password.getText().toString()));
			setResult(10);
			finish();
		} else if (v == btn_cancel) {
			setResult(2);
			finish();
		}
	}

	private void back() {
		finish();
		// Called after finish so the closing plays the reverse slide; no result is set, so the
		// caller receives RESULT_CANCELED.
		overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes Back so the default handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
