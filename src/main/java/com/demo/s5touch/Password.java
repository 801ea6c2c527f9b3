/*
 * Edits the stored disarm password of the host chosen in preferences and sends it by SMS. On open,
 * the field is filled from the host's row. Done writes the new value back, picks the SMS prefix
 * from the host's stored language code and hands a prefilled message to the messaging app. Cancel
 * and Back both return to SYSTEMActivity and close this screen.
 */
package com.demo.s5touch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.meltazo.ip116.BaseActivity;

/**
 * Disarm password of the current host: Done stores it in the host's row and opens an SMS to the
 * host with the password after the prefix of the host's language.
 */
public class Password extends BaseActivity {
	Button cancel, done;
	EditText editText;
	DBhelp bhelp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);
		bhelp = new DBhelp(this);
		cancel = (Button) findViewById(R.id.cancel);
		done = (Button) findViewById(R.id.done);
		editText = (EditText) findViewById(R.id.edittext);
		// filename() selects the host's row; if no name is set it gives the empty string.
		editText.setText(bhelp.STATUE(Constants.PASSWORD, filename()));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Password.this, SYSTEMActivity.class));
				finish();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = editText.getText().toString();
				// The value is saved before the SMS opens, so it is kept even if the message is
				// never sent.
				bhelp.UPDATE(Constants.PASSWORD, password, filename());
				String language = bhelp.STATUE("language", filename());
				String content = null;
				// The codes map to prefixes as 1 English, 49 German, 45 Danish, 46 Swedish and 47
				// Norwegian; any other code leaves content null.
				if ("1".equals(language)) {
					content = MESSAGE.CDisarmPasswordSMS_en + password;
				} else if ("49".equals(language)) {
					content = MESSAGE.CDisarmPasswordSMS_de + password;
				} else if ("45".equals(language)) {
					content = MESSAGE.CDisarmPasswordSMS_da + password;
				} else if ("46".equals(language)) {
					content = MESSAGE.CDisarmPasswordSMS_sw + password;
				} else if ("47".equals(language)) {
					content = MESSAGE.CDisarmPasswordSMS_no + password;
				}
				// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the host's
				// stored number, and sms_body becomes the draft text.
				Uri uri = Uri.parse("smsto:" + bhelp.STATUE("host_number", filename()));
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", content);
				startActivity(intent);
			}
		});
	}

	/** The current host's name, kept under "name" in the "filename" preferences. */
	public String filename() {
		SharedPreferences sp = getSharedPreferences("filename", MODE_PRIVATE);
		return sp.getString("name", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(Password.this, SYSTEMActivity.class));
			finish();
		}
		return false;
	}
}
