/*
 * Stores the app's settings in the private SharedPreferences file "CACHE" and per-user history
 * strings in a separate "HISTORY" file. Each public getter and setter maps a fixed key onto one of
 * the private static helpers, which are overloaded for String, int and boolean. Some keys are
 * built at call time from the stored username or device id, so those ids must be set first or the
 * data lands under a different key. Writes go through commit(), and the setValue helpers throw
 * NullPointerException when commit reports failure.
 */
package com.selnevik;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltazo.ip116.R;
import com.selnevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Cache {

    private static final String SIGN_UP				 					= "SIGN_UP";
    private static final String REMEMBER_PASSWORD		 				= "REMEMBER_PASS";
    private static final String EXIT					 				= "EXIT";
    private static final String SAVED_USERNAME			 				= "SAVED_USER";
    private static final String SAVED_PASSWORD			 				= "SAVED_PASS";
    private static final String SAVED_GCM 				 				= "SAVE_GCM";
    private static final String LOG_LEVEL				 				= "LOG_LEVEL";
    private static final String ALARM_PT180 			 				= "ALARM_PT180";
    private static final String SAVED_ACCOUNTIMAGEURI			 		= "SAVED_ACCOUNTIMAGEURI";

    private static final String HISTORY_RECORD          				= "HISTORY_RECORD";

    /**
     * Used as a prefix before the current username, giving one nickname per user.
     */
    private static final String DEVICE_NAME			 					= "DEVICE_NAME";
    private static final String SAVED_GID 				 				= "SAVED_GID";
    private static final String SAVED_AMUAC 				 			= "SAVED_AMUAC";
    private static final String SAVED_REACHNEWIP 			 			= "SAVED_REACHNEWIP";
    private static final String SAVED_AMPSBIP 			 				= "SAVED_AMPSBIP";
    private static final String SAVED_AMTOKEN 			 				= "SAVED_AMTOKEN";
    private static final String SAVED_APPMODE 			 				= "SAVED_APPMODE";
    private static final String MOTION_GUIDE 			 				= "MOTION_GUIDE";
    /**
     * SETTING_DEVICETIME and SETTING_IP116DEVICETIME are suffixes appended to a device id, giving
     * one stored time per device.
     */
    private static final String SETTING_DEVICETIME 		 				= "SETTING_DEVICETIME"; 
    
    private static final String ALARMSOUND			  					= "ALARMSOUND";
    private static final String SAVED_IP116_GID 				 		= "SAVED_IP116_GID";
    private static final String SETTING_IP116DEVICETIME 		 		= "SETTING_IP116DEVICETIME";
    
    private static final String SELNEVIK_DEVICELIST		 				= "SELNEVIK_DEVICE_LIST";
    private static final String SERVER_ADDRESS		 				= "SERVER_ADDRESS";
    
    private final Context mContext;

    /**
     * PREFS_FILE holds every setting, while HISTORY holds only the records keyed by username, so
     * clearHistoryValue cannot touch settings.
     */
    private static final String PREFS_FILE = "CACHE";
    private static final String HISTORY = "HISTORY";

    public Cache(Context context) {
        mContext = context;
    }

    /**
     * Returns null until setAW1Gid has stored a value.
     */
    public final String getAW1Gid() {
        return getValue(mContext, SAVED_GID, null);
    }

    public void setAW1Gid(String gid) {
        setValue(mContext, SAVED_GID, gid);
    }

    public final String getIP116DeviceId() {
        return getValue(mContext, SAVED_IP116_GID, null);
    }

    public void setIP116DeviceId(String id) {
        setValue(mContext, SAVED_IP116_GID, id);
    }

    public final String getUsername() {
        return getValue(mContext, SAVED_USERNAME, null);
    }

    public final void setUsername(String username) {
        setValue(mContext, SAVED_USERNAME, username);
    }

    /**
     * The key is DEVICE_NAME plus the current username, for example "DEVICE_NAMEuser1". With no
     * saved username, Java concatenation gives "DEVICE_NAMEnull". A missing nickname comes back as
     * "", never null.
     */
    public final String getUserNickname() {
        String userNickName = getValue(mContext, DEVICE_NAME + getUsername(), null);
        if (userNickName == null) {
            userNickName = "";
        }
        return userNickName;
    }

    /**
     * Reads the username at call time, so setUsername must run first for the nickname to be tied
     * to the intended account.
     */
    public final void setUserNickname(String nickName) {
        setValue(mContext, DEVICE_NAME + getUsername(), nickName);
    }
    
    /**
     * Returns null when nothing is stored, when the stored string is empty, or when StringUtils
     * yields an empty list. Otherwise it returns a fresh ArrayList, with each element cast to
     * String.
     */
    public List<String> getDeviceList(){  
    	String strList = getValue(mContext, SELNEVIK_DEVICELIST, null);
    	List<String> newList = null;
    	if (!(strList == null || strList.length() == 0 || strList.equals(""))) {
    		List oldList = StringUtils.StringToList(strList);
    		if (oldList.size() != 0) {
    			newList = new ArrayList<String>();
    			for(int i=0;i<oldList.size();i++){
    				newList.add((String) oldList.get(i));
    			}
    		}
    	}
    	return newList;
    }
    
  /**
   * A null list is ignored, so null cannot be used to erase the stored list.
   */
  public void setDeviceList(List<String> newDeviceList){  
    	
    	if (newDeviceList == null) {
			return;
		}
		setValue(mContext, SELNEVIK_DEVICELIST, StringUtils.ListToString(newDeviceList));
    }

    /**
     * Reads from the key formed by the AW1 gid plus SETTING_DEVICETIME. A missing value, an empty
     * value or "-1" gives -1, and "15" gives 15. A value that is not a number makes parseInt throw
     * NumberFormatException.
     */
    public final int getAW1DeviceTime() {
        String deviceTimeTmp = getValue(mContext, getAW1Gid() + SETTING_DEVICETIME, null);
        if (deviceTimeTmp == null || deviceTimeTmp.length() == 0 || Integer.parseInt(deviceTimeTmp) == -1) {
            return -1;
        } else {
            return Integer.parseInt(deviceTimeTmp);
        }
    }

    public final void setAW1DeviceTime(String deviceTimeTmp) {
        setValue(mContext, getAW1Gid() + SETTING_DEVICETIME, deviceTimeTmp);
    }
    
    /**
     * Same rules as getAW1DeviceTime, but keyed by the IP116 device id plus
     * SETTING_IP116DEVICETIME.
     */
    public final int getIP116DeviceTime() {
        String deviceTimeTmp = getValue(mContext, getIP116DeviceId() + SETTING_IP116DEVICETIME, null);
        if (deviceTimeTmp == null || deviceTimeTmp.length() == 0 || Integer.parseInt(deviceTimeTmp) == -1) {
            return -1;
        } else {
            return Integer.parseInt(deviceTimeTmp);
        }
    }

    public final void setIP116DeviceTime(String deviceTimeTmp) {
        setValue(mContext, getIP116DeviceId() + SETTING_IP116DEVICETIME, deviceTimeTmp);
    }

    public final String getPassword() {
        return getValue(mContext, SAVED_PASSWORD, null);
    }

    public final void setPassword(String password) {
        setValue(mContext, SAVED_PASSWORD, password);
    }

    public final void setExit(String exit) {
        setValue(mContext, EXIT, exit);
    }

    /**
     * Defaults to "0" when setExit has never been called.
     */
    public final String getExit() {
        return getValue(mContext, EXIT, "0");
    }

    /**
     * get log level
     */
    public final String getLogLevel() {
        // Defaults to "2" when no level has been saved.
        return getValue(mContext, LOG_LEVEL, "2");
    }

    /**
     * set log level
     */
    public final void setLogLevel(String level) {
        setValue(mContext, LOG_LEVEL, level);
    }

    /**
     * Removes the key and throws if commit fails. The value argument appears only in the error
     * text.
     */
    private static void removeValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);

        if (!editor.commit()) {
            throw new NullPointerException("MainApplication.setValue() Failed to set " +
                    "key[" + key + "] with value[" + value + "]");
        }
    }

    /**
     * isRemember, isSignUpEnabled, isAlarmPT180 and isAppMode all default to true when nothing has
     * been stored.
     */
    public final boolean isRemember() {
        return getValue(mContext, REMEMBER_PASSWORD, true);
    }

    public final void setRemember(boolean isRemember) {
        setValue(mContext, REMEMBER_PASSWORD, isRemember);
    }

    public final boolean isSignUpEnabled() {
        return getValue(mContext, SIGN_UP, true);
    }

    public final void setSignUpEnabled(boolean isSignUp) {
        setValue(mContext, SIGN_UP, isSignUp);
    }

    /**
     * Writes synchronously with commit(), so the value is on disk before the method returns. A
     * failed commit becomes a NullPointerException carrying the key and value.
     */
    private static void setValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);

        if (!editor.commit()) {
            throw new NullPointerException("MainApplication.setValue() Failed to set " +
                    "key[" + key + "] with value[" + value + "]");
        }
    }
    
    /**
     * Same write-and-check pattern as setValue, but against the HISTORY file.
     */
    private static void setHistoryValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);

        if (!editor.commit()) {
            throw new NullPointerException("MainApplication.setValue() Failed to set " +
                    "key[" + key + "] with value[" + value + "]");
        }
    }

    private static String getValue(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }
    
    /**
     * The int and boolean overloads share PREFS_FILE with the String ones. Reading a key with a
     * different type than it was written with makes SharedPreferences throw ClassCastException.
     */
    private static void setValue(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);

        if (!editor.commit()) {
            throw new NullPointerException("MainApplication.setValue() Failed to set " +
                    "key[" + key + "] with value[" + value + "]");
        }
    }

    private static int getValue(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    private static void setValue(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);

        if (!editor.commit()) {
            throw new NullPointerException("MainApplication.setValue() Failed to set " +
                    "key[" + key + "] with value[" + value + "]");
        }
    }
    
    private static String getHistoryValue(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    private static boolean getValue(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * The key is the given username followed by SAVED_ACCOUNTIMAGEURI, so each account has its own
     * image URI. A null username makes the key start with "null".
     */
    public String getAccountImageURI(String username) {
        return getValue(mContext, username + SAVED_ACCOUNTIMAGEURI, null);
    }

    public void setAccountImageURI(String username, String imageUri) {
        setValue(mContext, username + SAVED_ACCOUNTIMAGEURI, imageUri);
    }
    
    public void setGCMToken(String regId) {
        setValue(mContext, SAVED_GCM, regId);
    }

    public final String getGCMToken() {
        return getValue(mContext, SAVED_GCM, null);
    }

    public final boolean isAlarmPT180() {
        return getValue(mContext, ALARM_PT180, true);
    }

    public final void setAlarmPT180(boolean isAlarm) {
        setValue(mContext, ALARM_PT180, isAlarm);
    }
    
    public void setAMuacIP(String name) {
        setValue(mContext, SAVED_AMUAC, name);
    }

    public final String getAMuacIP() {
        return getValue(mContext, SAVED_AMUAC, null);
    }
    
    public void setAMReachNewIP(String name) {
        setValue(mContext, SAVED_REACHNEWIP, name);
    }

    public final String getAMReachNewIP() {
        return getValue(mContext, SAVED_REACHNEWIP, null);
    }
    
    public void setAMpsbIP(String name) {
        setValue(mContext, SAVED_AMPSBIP, name);
    }

    public final String getAMpsbIP() {
        return getValue(mContext, SAVED_AMPSBIP, null);
    }
    
    public void setAMToken(String name) {
        setValue(mContext, SAVED_AMTOKEN, name);
    }

    public final String getAMToken() {
        return getValue(mContext, SAVED_AMTOKEN, null);
    }
    
    public final boolean isAppMode() {
        return getValue(mContext, SAVED_APPMODE, true);
    }
    
    public final void setAppMode(boolean mode) {
        setValue(mContext, SAVED_APPMODE, mode);
    }
    
    /**
     * Stored under the current IP116 device id plus ALARMSOUND. getPusMsgAW1Ringtone finds the
     * value only when it is passed that same id.
     */
    public final void setPusMsgAW1Ringtone(String ringtone) {
        setValue(mContext, getIP116DeviceId() + ALARMSOUND, ringtone);
    }

    public final String getPusMsgAW1Ringtone(String gid) {
        return getValue(mContext, gid + ALARMSOUND, null);
    }
    
    public void setHistoryRecord(String username, String record) {
        setHistoryValue(mContext, username, record);
    }

    /**
     * Gives "" rather than null for a user with no record.
     */
    public String getHistoryRecord(String username) {
        return getHistoryValue(mContext, username, "");
    }

    /**
     * removeHistoryValue and clearHistoryValue commit without checking the result, so unlike the
     * setters they never throw on a failed write.
     */
    public void removeHistoryValue(String username) {
        SharedPreferences preferences = mContext.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(username).commit();
    }

    public void clearHistoryValue() {
        SharedPreferences preferences = mContext.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().commit();
    }
    
    public String getMotionGuide() {
        return getValue(mContext, MOTION_GUIDE, null);
    }

    public void setMotionGuide(String guide) {
        setValue(mContext, MOTION_GUIDE, guide);
    }

    /**
     * The address of the server the app asks first, e.g. "http://127.0.0.1:8380"; its default is
     * the string resource selnevik_server_address.
     */
    public String getServerAddress() {
        return getValue(mContext, SERVER_ADDRESS, mContext.getString(R.string.selnevik_server_address));
    }

    /**
     * A stored address takes priority over the resource default in getServerAddress from then on.
     */
    public void setServerAddress(String address) {
        setValue(mContext, SERVER_ADDRESS, address);
    }
}
