/*
 * Holds one AccountManager for the whole process. It is created on the first getAccountManager
 * call, which also registers the instance on the event bus so it receives GetDeviceList. On that
 * event it fetches the list from the account server and turns each device into an Account. It
 * stores each device's privacy fields and firmware version in the memory cache under gid-prefixed
 * keys. It then replaces the account list, hands the gids to Meltazo's cache and posts
 * DeviceListEvent.
 */
package com.selnevik.database;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip116.Meltazo;
import com.selnevik.SystemUtility;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.MemoryCache;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the camera list of the signed-in user for the whole process and loads it from the
 * account server on GetDeviceList.
 */
public class SelnevikManager {

	private static SelnevikManager mInstance;
	private final AccountManager mAccountManager = new AccountManager();

	public static synchronized AccountManager getAccountManager(Context context) {
		if (mInstance == null) {
			mInstance = new SelnevikManager();
			EventBusFactory.getInstance().register(mInstance);
		}
		return mInstance.mAccountManager;
	}

	/** Keeps a camera's privacy state, as the server sends it, in the memory cache. */
	public static void putPrivacy(MemoryCache memoryCache, String gid, JSONObject json) {
		// Each key is the gid plus a suffix, so one cache serves every camera. A field missing
		// from json is put as null.
		memoryCache.put(gid + "priv_mode", json.optString("privMode", null));
		memoryCache.put(gid + "priv_on_sec", json.optString("privOnSec", null));
		memoryCache.put(gid + "date_format", json.optString("dateFormat", null));
	}

	public void onEventMainThread(GetDeviceList event) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(SystemUtility.getDeviceList(event.getUsername(), event.getPassword()), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// A non-zero result, like a failed request (onFailure does nothing), leaves
					// the account list, the cache and all listeners untouched.
					if (json.getInt("result") != 0) {
						return;
					}
					JSONArray devices = json.getJSONArray("devices");
					ArrayList<Account> accounts = new ArrayList<Account>();
					ArrayList<String> gids = new ArrayList<String>();
					MemoryCache memoryCache = MemoryCache.getInstance();
					for (int i = 0; i < devices.length(); i++) {
						JSONObject device = devices.getJSONObject(i);
						// A device without a gid throws, which drops the whole reply after the
						// earlier devices' cache entries are already written. The other fields
						// default to empty or 0.
						String gid = device.getString("gid");
						accounts.add(new Account(gid, device.optString("nickname"), device.optInt("online"),
								device.optInt("auth"), device.optLong("startTime"), device.optLong("endTime")));
						gids.add(gid);
						putPrivacy(memoryCache, gid, device);
						memoryCache.put(gid + "fw_version", device.optString("fwVersion", null));
					}
					// The list is replaced before the event is posted, so DeviceListEvent
					// listeners read the new cameras.
					mAccountManager.setAccountList(accounts);
					Meltazo.getInstance().getCache().setDeviceList(gids);
					EventBusFactory.postEvent(new DeviceListEvent());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
