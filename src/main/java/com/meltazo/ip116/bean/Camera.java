package com.meltazo.ip116.bean;

/**
 * An IP116 camera of the list: its UID, name and view password, and the IOTC session and AV
 * channel it holds while connected (-1 when none).
 */
public class Camera {
	private String deviceId;
	private String deviceName;
	private String devicePassword;
	private int sessionId = -1;
	private int avChannel = -1;

	public Camera(String deviceId, String deviceName, String devicePassword) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.devicePassword = devicePassword;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getAvChannel() {
		return avChannel;
	}

	public void setAvChannel(int avChannel) {
		this.avChannel = avChannel;
	}
}
