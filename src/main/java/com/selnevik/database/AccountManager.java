/*
 * Holds the camera list behind one lock, so a reader never sees setAccountList's clear and refill
 * half done.
 */
package com.selnevik.database;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of the signed-in user, in the order the account server lists them.
 */
public class AccountManager {

	private final ArrayList<Account> mAccountList = new ArrayList<Account>();

	public synchronized ArrayList<Account> getAccountList() {
		// Returns a copy, so callers can iterate over it while the list is being replaced.
		return new ArrayList<Account>(mAccountList);
	}

	public synchronized Account getAccount(String gid) {
		if (gid == null) {
			return null;
		}
		// A linear search in which the first camera with that gid wins. A null or unknown gid
		// gives null.
		for (Account account : mAccountList) {
			if (gid.equals(account.getGid())) {
				return account;
			}
		}
		return null;
	}

	public synchronized void setAccountList(List<Account> accounts) {
		mAccountList.clear();
		mAccountList.addAll(accounts);
	}

	public synchronized void clear() {
		mAccountList.clear();
	}
}
