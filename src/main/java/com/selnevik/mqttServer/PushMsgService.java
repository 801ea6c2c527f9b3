package com.selnevik.mqttServer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.Account;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.utils.EventBusFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the push connection of the signed-in user (the native library's MQTT client) while it
 * runs, and turns its messages into OnAlarmPushMsgEvent (a camera's alarm) and OnUserMsgEvent (a
 * message for the account). The screens in front show them with showBuild and showUserBuild.
 */
public class PushMsgService extends Service {

	public static boolean isAlive = false;

	/** Text of the last message for the account. */
	public static String userMsg;

	private static PushMsgService mService;
	private static Dialog pushDialog;

	@Override
	public void onCreate() {
		super.onCreate();
		isAlive = true;
		mService = this;
		Meltazo app = Meltazo.getInstance();
		app.setMqttStart(true);
		NativeAgent.getInstance().startMqtt(app.getCache().getUsername(), SystemUtility.AMToken);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlive = false;
		mService = null;
		Meltazo.getInstance().setMqttStart(false);
		NativeAgent.destroyAllMqtt();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Called by the push connection for each message it receives, a JSON object whose "type" is
	 * "alarm" (deviceID, deviceAlias, timeStamp in seconds, timeZone, dst) or "user" (msg).
	 */
	public static void onMqttMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			if ("user".equals(json.optString("type"))) {
				userMsg = json.optString("msg");
				EventBusFactory.postEvent(new OnUserMsgEvent());
				return;
			}
			String timeStamp = json.optString("timeStamp");
			if (TextUtils.isEmpty(timeStamp)) {
				return;
			}
			String did = json.optString("deviceID");
			String name = json.optString("deviceAlias");
			if (TextUtils.isEmpty(name)) {
				Account account = Meltazo.AccountManager.getAccount(did);
				name = account != null && !TextUtils.isEmpty(account.getNickName()) ? account.getNickName()
						: Meltazo.getInstance().getString(R.string.ip116_name);
			}
			EventBusFactory.postEvent(new OnAlarmPushMsgEvent(did, alarmTime(timeStamp,
					json.optString("timeZone"), "1".equals(json.optString("dst"))), name));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String alarmTime(String timeStamp, String timeZone, boolean dst) {
		long seconds = Long.valueOf(timeStamp);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String zone = SystemUtility.timeZoneStr(timeZone);
		if (zone.length() != 0) {
			dateFormat.setTimeZone(TimeZone.getTimeZone(zone));
		}
		if (dst) {
			seconds += 3600;
		}
		String time = dateFormat.format(new Date(seconds * 1000L)) + " " + zone;
		return dst ? time + " DST" : time;
	}

	/**
	 * Called by the push connection when every connection has been ended; the service stops.
	 */
	public static void onMqttDestroyed() {
		if (mService != null) {
			mService.stopSelf();
		}
	}

	private static Dialog showDialog(Activity host, int layout) {
		if (pushDialog != null && pushDialog.isShowing()) {
			pushDialog.dismiss();
		}
		final Dialog build = new Dialog(host, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(layout);
		build.setCanceledOnTouchOutside(true);
		pushDialog = build;
		return build;
	}

	/**
	 * The alarm dialog of a camera; "view" opens the camera's alarm history.
	 */
	public static void showBuild(final String deviceId, String time, String name, final Activity host) {
		final Dialog build = showDialog(host, R.layout.selnevik_alarm_dialog);
		((TextView) build.findViewById(R.id.alarm_dialog_name)).setText(name);
		((TextView) build.findViewById(R.id.alarm_dialog_time)).setText(time);
		((Button) build.findViewById(R.id.alarm_dialog_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		((Button) build.findViewById(R.id.alarm_dialog_view)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				Intent intent = new Intent(host, MainActivity.class);
				intent.putExtra("from", "push");
				intent.putExtra("notificationGid", deviceId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				host.startActivity(intent);
			}
		});
	}

	/**
	 * The dialog of the last message for the account.
	 */
	public static void showUserBuild(Activity host) {
		final Dialog build = showDialog(host, R.layout.selnevik_tips);
		((TextView) build.findViewById(R.id.tips_tv)).setText(userMsg);
		((Button) build.findViewById(R.id.selnevik_tips_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}
}
