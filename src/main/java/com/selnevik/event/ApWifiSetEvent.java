package com.selnevik.event;

/**
 * The device's answer to the Wi-Fi network it was given: 0 when it joins the network, any other
 * value when it refuses it (such as a wrong password).
 */
public class ApWifiSetEvent {

	private int result;

	public ApWifiSetEvent(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
