package com.selnevik.event;

/**
 * An alarm push of a camera arrived while the app runs.
 */
public class OnAlarmPushMsgEvent {

	private final String deviceId;
	private final String time;
	private final String name;

	public OnAlarmPushMsgEvent(String deviceId, String time, String name) {
		this.deviceId = deviceId;
		this.time = time;
		this.name = name;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}
}
