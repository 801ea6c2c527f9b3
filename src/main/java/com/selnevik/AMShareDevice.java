package com.selnevik;

/**
 * One share of a camera as the account server lists it: the camera (gid), the other account, the
 * access level (1 full, 2 limited to the period) and the period's start and end (seconds since
 * 1970, 0 = open).
 */
public class AMShareDevice {

	private String gid;
	private String account;
	private int auth;
	private long startTime;
	private long endTime;

	public AMShareDevice(String gid, String account, int auth, long startTime, long endTime) {
		this.gid = gid;
		this.account = account;
		this.auth = auth;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getGid() {
		return gid;
	}

	public String getAccount() {
		return account;
	}

	public int getAuth() {
		return auth;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
