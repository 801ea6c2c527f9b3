package com.selnevik.event;

import java.util.List;

/**
 * The device's reply to getWifiAndSetTimeZone while the phone is on its access point: the
 * device's id and the Wi-Fi networks it can see, with whether each needs a password. It is posted
 * sticky because the Wi-Fi page may open after the reply came.
 */
public class ApWifiListEvent {

	private String gid;
	private List<String> ssids;
	private List<Boolean> secured;

	public ApWifiListEvent(String gid, List<String> ssids, List<Boolean> secured) {
		this.gid = gid;
		this.ssids = ssids;
		this.secured = secured;
	}

	public String getGid() {
		return gid;
	}

	public List<String> getSsids() {
		return ssids;
	}

	public List<Boolean> getSecured() {
		return secured;
	}
}
