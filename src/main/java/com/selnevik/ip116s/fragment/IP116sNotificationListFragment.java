package com.selnevik.ip116s.fragment;

import com.meltazo.ip116.R;
import com.selnevik.database.Account;

/**
 * The camera list of "History": a tap opens the camera's alarm history, unless its share period
 * is over.
 */
public class IP116sNotificationListFragment extends IP116sAlbumListFragment {

	@Override
	protected int titleId() {
		return R.string.media_history_title;
	}

	@Override
	protected void onPick(Account account) {
		if (shareAllowed(account)) {
			select(account);
			main.onRadioButtonNotification();
		}
	}
}
