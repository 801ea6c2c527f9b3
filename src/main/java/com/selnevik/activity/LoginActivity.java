/*
 * The fields are filled from Cache. A tap on the button calls login, and so does opening the
 * screen with a notification camera and a kept password. login sends the name and password to the
 * account server. A reply with result 0 stores the account in Cache, sets the signed-in flags,
 * starts PushMsgService and posts GetDeviceList on the event bus. The screen then waits for a
 * DeviceListEvent and moves on to MainActivity only for the one that follows its own request.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.Cache;
import com.selnevik.SystemUtility;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in to the account server. On success the user's cameras are loaded and subscribed for
 * pushes, the push service starts and MainActivity opens (with the camera of an alarm
 * notification, "notificationGid", when one was tapped: then the remembered account signs in
 * by itself).
 */
public class LoginActivity extends com.meltazo.ip116.BaseActivity {

	private EditText mUsername;
	private EditText mPassword;
	private CheckBox mRemember;
	private String notificationGid;
	/**
	 * Set only after a successful sign-in posts GetDeviceList, so a DeviceListEvent from elsewhere
	 * is ignored; the first one handled clears it.
	 */
	private boolean signingIn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selnevik_login);
		EventBusFactory.getInstance().register(this);
		notificationGid = getIntent().getStringExtra("notificationGid");
		mUsername = (EditText) findViewById(R.id.login_username_et);
		mPassword = (EditText) findViewById(R.id.login_password_et);
		mRemember = (CheckBox) findViewById(R.id.login_remember_cb);
		Cache cache = Meltazo.getInstance().getCache();
		// Without remember the kept password is wiped here, so the password field opens blank and
		// the notification path below cannot sign in by itself.
		if (!cache.isRemember()) {
			cache.setPassword(null);
		}
		mUsername.setText(cache.getUsername());
		mPassword.setText(cache.getPassword());
		mRemember.setChecked(cache.isRemember());
		((Button) findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Both a notification camera and a kept password are needed; otherwise the user signs in
		// by hand.
		if (!TextUtils.isEmpty(notificationGid) && !TextUtils.isEmpty(cache.getPassword())) {
			login();
		}
	}

	private void login() {
		final String username = mUsername.getText().toString().trim();
		final String password = mPassword.getText().toString();
		// The name is trimmed but the password is sent as typed, so spaces in it count.
		if (username.length() == 0 || password.length() == 0) {
			ToastUtil.showToast(R.string.selnevik_login_empty);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(SystemUtility.userLogin2(username, password), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// Any result other than 0 is a refusal. A reply that is not JSON, or that
					// lacks result, lands in the catch and shows the failure toast.
					if (json.getInt("result") != 0) {
						ToastUtil.showToast(R.string.selnevik_login_refused);
						return;
					}
					Cache cache = Meltazo.getInstance().getCache();
					cache.setUsername(username);
					cache.setPassword(password);
					// The box is read when the reply arrives, so ticking it while the request runs
					// still counts.
					cache.setRemember(mRemember.isChecked());
					cache.setUserNickname(json.optString("nickname"));
					SystemUtility.isLogin = true;
					SystemUtility.isLogout = false;
					startService(new Intent(LoginActivity.this, PushMsgService.class));
					signingIn = true;
					EventBusFactory.postEvent(new GetDeviceList(LoginActivity.this, username, password));
				} catch (JSONException e) {
					ToastUtil.showToast(R.string.selnevik_login_failed);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showToast(R.string.selnevik_login_failed);
			}
		});
	}

	/**
	 * The cameras of the user are known: they are subscribed for pushes and the main screen opens.
	 */
	public void onEventMainThread(DeviceListEvent event) {
		if (!signingIn) {
			return;
		}
		signingIn = false;
		try {
			SystemUtility.psbUserListSub(Meltazo.AccountManager.getAccountList(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("from", "login");
		// Null when the screen was opened without a notification; the extra is passed on either
		// way.
		intent.putExtra("notificationGid", notificationGid);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
}
