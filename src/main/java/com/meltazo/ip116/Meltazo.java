/*
 * Application object holding process-wide state for the app. onCreate publishes the instance
 * through getInstance, builds the activity list and key-value cache, starts crash reporting, the
 * image loader and the native agent, copies cached server values into SystemUtility, and fetches
 * the AccountManager. BaseActivity adds and removes screens through addActivity and
 * removeActivity. Other code shares the remaining fields through static fields and getters and
 * setters, and getCache and getMemoryCache create their objects on first use.
 */
package com.meltazo.ip116;

import android.app.Activity;
import android.app.Application;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.ListView;

import com.meltazo.ip116.adapter.DeviceListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.holder.DeviceListHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnevik.AMShareDevice;
import com.selnevik.AVPlayer.DeviecesGLRenderer;
import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.database.DeviceInfo;
import com.selnevik.database.SelnevikManager;
import com.selnevik.utils.LANSocket;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;

public class Meltazo extends Application {
	/**
	 * Null until onCreate assigns it, so getInstance returns null before that.
	 */
	public static Meltazo mApp;
	private static final Log LOG = Log.getLog();
	public static Meltazo getInstance() {
		return mApp;
	}
	private Handler handler;
	private DeviceListAdapter adapter;
	private ListView listView;
	private Camera camera;
	private DeviceListHolder deviceListHolder;
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private HashMap<String,DeviceInfo> MemoryDevice=new HashMap<String,DeviceInfo>();
	public static HashMap<String, LANSocket> mPT180Socket = new HashMap<String, LANSocket>();
	private Map<String, Object> cache;
	private Map<String, Object> ipii6pluscache = new HashMap<>();
	/**
	 * Static list in the order screens were created, last entry newest; created in onCreate, so it
	 * is null before then.
	 */
	private static List<Activity> mActivityList;
	
	private SurfaceView surfaceView;
	private boolean mqttStart = Boolean.FALSE;
	private int mstatus = 0;	
	
	private String addDevice;
	private String addDeviceModel;
	private Cache mCache;
	private MemoryCache mMemoryCache;
	private Account mAccount;
	public static int getFixLenth;
	public static int getFixLenth2; 
	private static List<Activity> ipll6plusActivityList;
	
	public static AccountManager AccountManager;

	public static HashMap<String, GLSurfaceView> mGLSurfaceViewHMap = new HashMap<String, GLSurfaceView>();
	public static HashMap<String, DeviecesGLRenderer> mGLRendererHMap = new HashMap<String, DeviecesGLRenderer>();
	public static String SHARE_USER = "";
	public static String SHARE_GID = "";
	
	
	public static String ISTRUE = "ISTRUE";
	public  ArrayList<Account> LANAccountList =new ArrayList<Account>();
	public  ArrayList<Account> LANAccountList_Current =new ArrayList<Account>();
	private Map<String, List<AMShareDevice>> myShareList = new HashMap<String, List<AMShareDevice>>();

	private List<AMShareDevice> myForShareList = new ArrayList<AMShareDevice>();
	private List<String> mGroupIndex = new ArrayList<String>();
	public String isSendGCMNotifiaction = null;

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}
	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Camera getCamera() {
		return camera;
	}
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public DeviceListHolder getDeviceListHolder() {
		return deviceListHolder;
	}
	public void setDeviceListHolder(DeviceListHolder deviceListHolder) {
		this.deviceListHolder = deviceListHolder;
	}

	public DeviceListAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}

	public ListView getListView() {
		return listView;
	}
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onCreate() {
		// Assigned first because the end of onCreate calls mApp.getCache() and other code reaches
		// the app through getInstance.
		mApp = this;
		mActivityList = new LinkedList<Activity>();
		cache = new HashMap<String, Object>();	
		super.onCreate();
		// The host list asks for the app passcode once per process start (ShowEdit.VerifyPassword).
		com.meltazo.ip116.screenLock.CGF.setSaveData("Appflag", "1");
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		
		ipll6plusActivityList = new LinkedList<Activity>();
		cache = new HashMap<String, Object>();
		
		// Shows empty_photo for an empty URI or a failed load and caches images in memory and on
		// disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 50 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(50)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		// The native libraries are loaded before the agent's callback is set.
		NativeAgent.LoadLibraries();
		NativeAgent.getInstance().NativeSetCallBack();
		// Server addresses and the token saved in the persistent Cache are copied into
		// SystemUtility before the token download starts.
		SystemUtility.AMuacIP = getCache().getAMuacIP();
		SystemUtility.AMToken = getCache().getAMToken();
		SystemUtility.AMpsbIP = getCache().getAMpsbIP();
		// Download Uac Token
		SystemUtility.doDownloadUacToken(this, false);
		// Gets the instance of AccountManager
		AccountManager = SelnevikManager.getAccountManager(this);
		
		// Clears the saved IP116 device id on each process start.
		mApp.getCache().setIP116DeviceId(null);
	}
	

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}

	/**
	 * This overload stores into the same map as putCache(String, Object); the compiler picks it
	 * for Serializable-typed arguments.
	 */
	public void putCache(String key, Serializable value) {
		cache.put(key, value);
	}

	/**
	 * With remove true the entry is taken out and returned; either way a missing key gives null.
	 */
	public Object getCache(String key, boolean remove) {
		if (remove)
			return cache.remove(key);
		else
			return cache.get(key);
	}

	public Object getCacheObject() {
		return cache;
	}

	/**
	 * The cast throws ClassCastException if the key holds a value stored through the Object
	 * overload that is not Serializable.
	 */
	public Serializable getCache(String key) {
		return (Serializable) cache.get(key);
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * Calls finish on each registered screen; the screens leave the list through
	 * BaseActivity.onDestroy.
	 */
	public void finishActivity() {
		if (mActivityList != null) {
			for (Activity activity : mActivityList) {
				activity.finish();
			}
		}
		
	}

	@SuppressWarnings("null")
	public static Activity currentActivity() {
		// Returns the most recently added screen; an empty list throws IndexOutOfBoundsException,
		// since get receives -1.
		return mActivityList.get(mActivityList.size() - 1);
	}

	public static List<Activity> getActivityList() {
		return mActivityList;
	}

	/**
	 * @return LAppCache
	 */
	public synchronized final Cache getCache() {
		if (mCache == null)
			mCache = new Cache(this);
		return mCache;
	}

	/**
	 * @return MemoryCache
	 */
	public synchronized final MemoryCache getMemoryCache() {
		if (mMemoryCache == null)
			mMemoryCache = MemoryCache.getInstance();
		return mMemoryCache;
	}
	
	/**
	 * @return mMemoryDevice
	 */
	public HashMap<String,DeviceInfo> getMemoryDevice() {
		return MemoryDevice;
	}
	
	/**
	 * @return SareList
	 */
	public Map<String, List<AMShareDevice>> getSareList() {
		return myShareList;
	}
	/**
	 * Returns the same map as getSareList, so a change through one getter shows through the other.
	 */
	public Map<String, List<AMShareDevice>> getSareUserList() {
		return myShareList;
	}
	public List<AMShareDevice> getForSareUserList() {
		return myForShareList;
	}
	
	@Override
	public final void onTerminate() {
		// Dropping the reference makes the next getCache call build a new Cache; Android does not
		// call onTerminate on production devices.
		mCache = null;
		super.onTerminate();
	}
	

	/**
	 * Set Mqtt Service
	 * 
	 * @param start
	 */
	public final void setMqttStart(final boolean start) {
		// Only records the flag for isMqttStart; this class starts and stops nothing itself.
		mqttStart = start;
	}

	/**
	 * return Mqtt Service Status
	 * 
	 * @return boolean
	 */
	public final boolean isMqttStart() {
		return mqttStart;
	}
	
	
	/**
	 * Set Account
	 * 
	 * @param account
	 */
	public synchronized final void setAccount(final Account account) {
		mAccount = account;
	}

	/**
	 * Get Account
	 * 
	 * @return
	 */
	public synchronized final Account getAccount() {
		return mAccount;
	}

	/**
	 * @param addDevice
	 *            the addDevice to set
	 */
	public final void setAddDev(String addDevice) {
		this.addDevice = addDevice;
	}

	/**
	 * @return the addDevice
	 */
	public final String getAddDev() {
		return addDevice;
	}

	/**
	 * @param addDeviceModel
	 *            the addDeviceModel to set
	 */
	public void setAddDevModel(String addDeviceModel) {
		this.addDeviceModel = addDeviceModel;
	}

	/**
	 * @return the addDeviceModel
	 */
	public final String getAddDevModel() {
		return addDeviceModel;
	}

	public List<String> getGroupList() {
		return mGroupIndex;
	}

	public void setGroupList(List<String> mGroupIndex) {
		this.mGroupIndex = mGroupIndex;
	}
	
	
	/**
	 * Set in BaseActivity.onUserLeaveHint, cleared in onResume and read in onRestart to decide
	 * whether the passcode screen opens.
	 */
	public static boolean leftByUser=false;

	public static List<String> mAuthDeviceUpdateList = new ArrayList<String>();

	public String GROUP_INDEX = "";

}
