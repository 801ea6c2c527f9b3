package com.selnevik;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltazo.ip116.Meltazo;
import com.selnevik.database.Account;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flags of the signed-in state, the addresses and requests of the account server ("uac"), the
 * push server ("psb") and the firmware server, the folders of snapshots and recordings, and small
 * helpers. The server address the app starts from is a setting (Cache.getServerAddress()); the
 * server tells the uac and psb addresses and the app token (doDownloadUacToken).
 */
public class SystemUtility {

	public static Context context;
	public static Activity activity;

	public static boolean isLogout = false;
	public static boolean isLogin = false;

	public static String AMuacIP;
	public static String AMToken;
	public static String AMpsbIP;

	public static final String PIC_FILE_NAME = "IMG_";
	public static final String VIDEO_FILE_NAME = "VID_";

	private static String serverAddress() {
		return Meltazo.getInstance().getCache().getServerAddress();
	}

	private static String uacAddress() {
		return TextUtils.isEmpty(AMuacIP) ? serverAddress() : AMuacIP;
	}

	private static String psbAddress() {
		return TextUtils.isEmpty(AMpsbIP) ? serverAddress() : AMpsbIP;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Asks the server for the uac and psb addresses and the app token and keeps them in Cache.
	 * Without force, nothing is asked when a token is kept already.
	 */
	public static void doDownloadUacToken(final Context ctx, boolean force) {
		if (!force && !TextUtils.isEmpty(AMToken)) {
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setMaxRetriesAndTimeout(0, AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
		client.get(serverAddress() + "/uac/getUacToken", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					AMuacIP = json.getString("uacIP");
					AMpsbIP = json.getString("psbIP");
					AMToken = json.getString("token");
					Cache cache = Meltazo.getInstance().getCache();
					cache.setAMuacIP(AMuacIP);
					cache.setAMpsbIP(AMpsbIP);
					cache.setAMToken(AMToken);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * The address of a request of the signed-in user to the account server: the path, the user's
	 * name and password, more parameters ("&name=value...", already encoded) and the app token.
	 */
	private static String userRequest(String path, String username, String password, String more) {
		return uacAddress() + path + "?username=" + encode(username) + "&password=" + encode(password) + more
				+ "&token=" + encode(AMToken);
	}

	public static String userLogin2(String username, String password) {
		return userRequest("/uac/login2", username, password, "");
	}

	public static String userLogout2(String username, String password) {
		return userRequest("/uac/logout2", username, password, "");
	}

	public static String getDeviceList(String username, String password) {
		return userRequest("/am/deviceList", username, password, "");
	}

	public static String getfwInfo(String gid, String ver) {
		return uacAddress() + "/fw/getfwInfo?gid=" + encode(gid) + "&version=" + encode(ver) + "&token="
				+ encode(AMToken);
	}

	/**
	 * Asks the camera, through the account server, to turn privacy on (1) or off (0); the reply
	 * holds the camera's new state.
	 */
	public static String setPrivMode(String username, String password, String gid, int mode) {
		return userRequest("/am/setPrivMode", username, password, "&gid=" + encode(gid) + "&mode=" + mode);
	}

	/**
	 * Asks the camera, through the account server, to download and flash the firmware at url.
	 */
	public static String setFwUpdate(String username, String password, String gid, String url) {
		return userRequest("/am/setFwUpdate", username, password, "&gid=" + encode(gid) + "&url=" + encode(url));
	}

	public static String setDeviceName(String username, String password, String gid, String nickname) {
		return userRequest("/am/setDeviceName", username, password,
				"&gid=" + encode(gid) + "&nickname=" + encode(nickname));
	}

	public static String getAlarmHistory(String username, String password, String gid) {
		return userRequest("/am/alarmList", username, password, "&gid=" + encode(gid));
	}

	public static String getShareList(String username, String password) {
		return userRequest("/am/shareList", username, password, "");
	}

	/**
	 * auth 1 = full access, 2 = until endTime (seconds since 1970).
	 */
	public static String addShare(String username, String password, String gid, String account, int auth,
			long endTime) {
		return userRequest("/am/shareAdd", username, password,
				"&gid=" + encode(gid) + "&account=" + encode(account) + "&auth=" + auth + "&endTime=" + endTime);
	}

	public static String deleteShare(String username, String password, String gid, String account) {
		return userRequest("/am/shareDel", username, password, "&gid=" + encode(gid) + "&account=" + encode(account));
	}

	/**
	 * Tells the push server which cameras this phone takes alarm pushes for; an empty list ends them.
	 */
	public static void psbUserListSub(ArrayList<Account> accounts, Context ctx) throws JSONException {
		Cache cache = Meltazo.getInstance().getCache();
		JSONArray gids = new JSONArray();
		for (Account account : accounts) {
			gids.put(account.getGid());
		}
		JSONObject json = new JSONObject();
		json.put("username", cache.getUsername());
		json.put("pushToken", cache.getGCMToken() == null ? "" : cache.getGCMToken());
		json.put("gids", gids);
		RequestParams params = new RequestParams();
		params.put("data", json.toString());
		params.put("token", AMToken == null ? "" : AMToken);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ctx, psbAddress() + "/psb/userListSub", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	public static SSLSocketFactory getMySSLSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * True for a camera of the signed-in user's list (or of the list kept from the last sign-in).
	 */
	public static boolean isIP116Device(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) {
			return false;
		}
		if (Meltazo.AccountManager != null && Meltazo.AccountManager.getAccount(deviceId) != null) {
			return true;
		}
		List<String> gids = Meltazo.getInstance().getCache().getDeviceList();
		return gids != null && gids.contains(deviceId);
	}

	/**
	 * The text shown after an alarm time for the camera's time zone, e.g. "+08:00" gives
	 * "GMT+08:00".
	 */
	public static String timeZoneStr(String timeZone) {
		if (TextUtils.isEmpty(timeZone)) {
			return "";
		}
		if (timeZone.startsWith("GMT") || timeZone.startsWith("UTC")) {
			return timeZone;
		}
		return "GMT" + timeZone;
	}

	public static int dip2px(Context ctx, float dpValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Negative when version a is older than b, 0 when equal, positive when newer; numbers between
	 * dots are compared as numbers.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? parseInt(pa[i]) : 0;
			int y = i < pb.length ? parseInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	private static String getIP116sPath(String gid, String folder) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/S5Touch/ip116Plus/" + gid + "/" + folder);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getIP116sSnapshotPath(String gid) {
		return getIP116sPath(gid, "snapshot");
	}

	public static String getIP116sSnapshotPath(String gid, String file) {
		return getIP116sSnapshotPath(gid) + "/" + file;
	}

	public static String getIP116sRecordPath(String gid) {
		return getIP116sPath(gid, "record");
	}

	public static String getIP116sRecordPath(String gid, String file) {
		return getIP116sRecordPath(gid) + "/" + file;
	}
}
