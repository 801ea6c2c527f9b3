package com.selnevik.ip116s.fragment;

import com.meltazo.ip116.R;
import com.selnevik.database.Account;

/**
 * The camera list of "Record": a tap opens the camera's recordings, unless its share period is
 * over.
 */
public class IP116sPlayBackListFragment extends IP116sAlbumListFragment {

	@Override
	protected int titleId() {
		return R.string.media_record_title;
	}

	@Override
	protected void onPick(Account account) {
		if (shareAllowed(account)) {
			select(account);
			main.onRadioButtonPlayBack();
		}
	}
}
