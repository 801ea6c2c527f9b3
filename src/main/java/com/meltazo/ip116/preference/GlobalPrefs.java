package com.meltazo.ip116.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.screenLock.CGF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings kept on the phone: the app lock switch, the user's IP116 cameras, and per camera UID
 * the last video quality and orientation set (wheel index + 1, 0 when never set).
 */
public class GlobalPrefs {
	private static final String NAME = "ip116_prefs";
	private final SharedPreferences prefs;

	private GlobalPrefs(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static GlobalPrefs getPreferences(Context context) {
		return new GlobalPrefs(context);
	}

	/** Nothing to keep: the lock turns on or off only when the passcode screens finish, in CGF
	 *  "PassONOFF", which getAppLock reads. */
	public void putAppLock(boolean lock) {
	}

	/** On while the passcode screens keep the lock on (CGF "PassONOFF" "1" or "2"), so a switch
	 *  left without a passcode entered shows the lock as it is. */
	public boolean getAppLock() {
		String on = CGF.getSaveData("PassONOFF");
		return on.equals("1") || on.equals("2");
	}

	public int getDeviceQuality(String deviceId) {
		return prefs.getInt("quality_" + deviceId, 0);
	}

	public void setDeviceQuality(String deviceId, int quality) {
		prefs.edit().putInt("quality_" + deviceId, quality).commit();
	}

	public int getDeviceOrien(String deviceId) {
		return prefs.getInt("orien_" + deviceId, 0);
	}

	public void setDeviceOrien(String deviceId, int orien) {
		prefs.edit().putInt("orien_" + deviceId, orien).commit();
	}

	public List<Camera> getCameras() {
		List<Camera> cameras = new ArrayList<Camera>();
		try {
			JSONArray array = new JSONArray(prefs.getString("cameras", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				cameras.add(new Camera(o.getString("uid"), o.getString("name"), o.getString("password")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cameras;
	}

	public void addCamera(Camera camera) {
		try {
			JSONArray array = new JSONArray(prefs.getString("cameras", "[]"));
			array.put(new JSONObject().put("uid", camera.getDeviceId())
					.put("name", camera.getDeviceName())
					.put("password", camera.getDevicePassword()));
			prefs.edit().putString("cameras", array.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
