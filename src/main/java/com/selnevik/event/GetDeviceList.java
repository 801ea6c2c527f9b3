package com.selnevik.event;

import android.content.Context;

/**
 * Asks for the camera list of the user from the account server; DeviceListEvent follows.
 */
public class GetDeviceList {

	private final Context context;
	private final String username;
	private final String password;

	public GetDeviceList(Context context, String username, String password) {
		this.context = context;
		this.username = username;
		this.password = password;
	}

	public Context getContext() {
		return context;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
