// Stand-in for com.selnevik.NativeAgent, the Java face of the vendor's native P2P, player and MQTT
// library (JNI), which no registry serves. It plays a plain camera: connecting and playing call back
// into the app as the library would (PlayerEvent 1 = buffering, then 0 = frames showing), snapshot
// writes a PNG frame, startSave/stopSave write an MP4 file, mute and talk keep their state. The AP
// Wi-Fi and MQTT calls are kept simple. While playing it reports the stream's clock each minute
// (UpdateTimeEvent). In access-point set-up it is a camera in AP mode: it answers getWifiAndSetTimeZone
// with its id and the networks it sees (sticky ApWifiListEvent), takes a network with setApWifi
// (ApWifiSetEvent 0, or -1 for a wrong password) and, once joined, reports online for the user to the
// account server (/am/deviceBind).
package com.selnevik;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;

import com.meltazo.ip116.Meltazo;
import com.selnevik.AVPlayer.DeviecesGLRenderer;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.event.ApWifiListEvent;
import com.selnevik.event.ApWifiSetEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.utils.EventBusFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class NativeAgent {

	/** Non-null while the main screen is in front; the push service then shows no notification. */
	public static String isSendGCMNotifiaction = null;

	/** Time the stand-in player takes from connecting to its first frame. */
	public static long FIRST_FRAME_DELAY_MS = 500;

	/** While playing, the library reports the stream's clock once a minute. */
	public static long TIME_TICK_MS = 60 * 1000;

	private static NativeAgent mInstance;

	public GLRenderer mGLRenderer;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mConnectedGid;
	private boolean mPlaying = false;
	private int mAudioMute = 1;
	private boolean mTalking = false;
	private FileOutputStream mSaveOut;
	private File mSaveFile;
	private String mTimeZone;

	private final Runnable mFirstFrame = new Runnable() {
		@Override
		public void run() {
			if (mPlaying) {
				EventBusFactory.postEvent(new PlayerEvent(0));
			}
		}
	};

	private final Runnable mTimeTick = new Runnable() {
		@Override
		public void run() {
			if (mPlaying) {
				EventBusFactory.postEvent(new UpdateTimeEvent());
				mHandler.postDelayed(mTimeTick, TIME_TICK_MS);
			}
		}
	};

	public static void LoadLibraries() {
	}

	public static synchronized NativeAgent getInstance() {
		if (mInstance == null) {
			mInstance = new NativeAgent();
		}
		return mInstance;
	}

	public void NativeSetCallBack() {
	}

	public static void destroyAllMqtt() {
		mMqttUser = null;
		com.selnevik.mqttServer.PushMsgService.onMqttDestroyed();
	}

	/** The user whose push connection is open, null when none. */
	private static String mMqttUser;

	/** Opens the push connection of the user (MQTT). */
	public void startMqtt(String username, String token) {
		mMqttUser = username;
	}

	public static String getMqttUser() {
		return mMqttUser;
	}

	/**
	 * Stand-in for a message arriving on the push connection: the library hands it to the push
	 * service, as its receive callback does, while a connection is open.
	 */
	public static void receiveMqttMessage(String message) {
		if (mMqttUser != null) {
			com.selnevik.mqttServer.PushMsgService.onMqttMessage(message);
		}
	}

	public void onConnect(String gid, int mode) {
		mConnectedGid = gid;
	}

	public void onConnectAndStartPlayer(String gid) {
		mConnectedGid = gid;
		mPlaying = true;
		EventBusFactory.postEvent(new PlayerEvent(1));
		mHandler.postDelayed(mFirstFrame, FIRST_FRAME_DELAY_MS);
		mHandler.postDelayed(mTimeTick, TIME_TICK_MS);
	}

	public void onDisConnect() {
		stopPlayer();
		mConnectedGid = null;
	}

	public void stopPlayer() {
		mHandler.removeCallbacks(mFirstFrame);
		mHandler.removeCallbacks(mTimeTick);
		mPlaying = false;
		mTalking = false;
		stopSave();
	}

	public void setAudioMute(int mute) {
		mAudioMute = mute;
	}

	public void onStartAudio() {
		mTalking = mPlaying;
	}

	public void onStopAudio() {
		mTalking = false;
	}

	public void snapshot(String dir, String fileName) {
		if (!mPlaying) {
			return;
		}
		File folder = new File(dir);
		folder.mkdirs();
		Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.rgb(40, 90, 140));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public synchronized void startSave(String dir, String fileName) {
		if (!mPlaying) {
			return;
		}
		stopSave();
		File folder = new File(dir);
		folder.mkdirs();
		try {
			mSaveFile = new File(folder, fileName);
			mSaveOut = new FileOutputStream(mSaveFile);
			mSaveOut.write(new byte[] { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm' });
		} catch (IOException e) {
			mSaveOut = null;
		}
	}

	public synchronized void stopSave() {
		if (mSaveOut != null) {
			try {
				mSaveOut.write(new byte[] { 0, 0, 0, 8, 'm', 'd', 'a', 't' });
				mSaveOut.close();
			} catch (IOException e) {
			}
			mSaveOut = null;
		}
	}

	public void initDevicesABView(String gid, GLSurfaceView view) {
		DeviecesGLRenderer renderer = new DeviecesGLRenderer(gid);
		Meltazo.mGLSurfaceViewHMap.put(gid, view);
		Meltazo.mGLRendererHMap.put(gid, renderer);
		mGLRenderer = renderer;
	}

	public void getWifiAndSetTimeZone(String target, String timeZone) {
		mTimeZone = timeZone;
		// The camera in access-point mode answers with its id and the networks it sees.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<String> ssids = new ArrayList<String>(AP_NETWORKS.keySet());
				List<Boolean> secured = new ArrayList<Boolean>();
				for (String ssid : ssids) {
					secured.add(AP_NETWORKS.get(ssid).length() > 0);
				}
				EventBusFactory.getInstance().postSticky(new ApWifiListEvent(AP_DEVICE_GID, ssids, secured));
			}
		}, AP_REPLY_DELAY_MS);
	}

	/** The stand-in camera met on its access point, and the networks it sees: name to password ("" = open). */
	public static String AP_DEVICE_GID = "P70S0000AP01";
	public static final LinkedHashMap<String, String> AP_NETWORKS = new LinkedHashMap<String, String>();
	/** Networks the camera joins but from which it cannot reach the account server (it never comes online). */
	public static final Set<String> AP_NO_CLOUD = new HashSet<String>();
	public static long AP_REPLY_DELAY_MS = 500;
	/** Time the camera takes from joining the network to showing up online on the account. */
	public static long AP_ONLINE_DELAY_MS = 15000;

	static {
		AP_NETWORKS.put("HomeNet", "home1234");
		AP_NETWORKS.put("HomeNet-5G", "home5678");
		AP_NETWORKS.put("CoffeeShop", "");
		AP_NO_CLOUD.add("CoffeeShop");
	}

	/**
	 * Gives the camera on its access point a network to join. It answers ApWifiSetEvent 0 when the
	 * password fits (any for an open network) and -1 otherwise; after joining it leaves access-point
	 * mode and adds itself, online, to the user's account on the account server.
	 */
	public void setApWifi(final String ssid, String password, final String username) {
		String key = AP_NETWORKS.get(ssid);
		final boolean joins = key != null && (key.length() == 0 || key.equals(password));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBusFactory.postEvent(new ApWifiSetEvent(joins ? 0 : -1));
			}
		}, AP_REPLY_DELAY_MS);
		if (joins && !AP_NO_CLOUD.contains(ssid)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The camera reports to the account server (the app's server address setting).
					final String url = Meltazo.getInstance().getCache().getServerAddress() + "/am/deviceBind?gid="
							+ Uri.encode(AP_DEVICE_GID) + "&username=" + Uri.encode(username);
					new Thread() {
						@Override
						public void run() {
							try {
								HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
								connection.getResponseCode();
								connection.disconnect();
							} catch (IOException e) {
							}
						}
					}.start();
				}
			}, AP_ONLINE_DELAY_MS);
		}
	}

	public String getConnectedGid() {
		return mConnectedGid;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public int getAudioMute() {
		return mAudioMute;
	}

	public boolean isTalking() {
		return mTalking;
	}

	public synchronized boolean isSaving() {
		return mSaveOut != null;
	}

	public String getTimeZone() {
		return mTimeZone;
	}
}
