package com.selnevik.database;

/**
 * One camera of the signed-in user, as the account server lists it. auth: 0 = own camera,
 * 1 = shared, 2 = shared for a period (startTime..endTime, seconds since 1970, 0 = open).
 */
public class Account {

	private String gid;
	private String nickName;
	private int online;
	private int auth;
	private long startTime;
	private long endTime;

	public Account(String gid, String nickName, int online, int auth, long startTime, long endTime) {
		this.gid = gid;
		this.nickName = nickName;
		this.online = online;
		this.auth = auth;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getGid() {
		return gid;
	}

	public String getNickName() {
		return nickName;
	}

	public int getOnline() {
		return online;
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
