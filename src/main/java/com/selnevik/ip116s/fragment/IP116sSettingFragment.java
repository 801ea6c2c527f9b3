/*
 * Shows the settings page for the camera whose id is in the app cache: its name, its id and its
 * firmware version. When the account's auth is 0, the name row opens a rename dialog. A confirmed
 * name is sent to the server as an asynchronous HTTP GET. If the reply's JSON "result" is 0, the
 * app's account list is rewritten with the new name, the label is updated and a
 * ViewUpdatePageEvent is posted. Any other outcome shows a failure toast. showInfo reads fields
 * that onCreateView sets first, and subclasses extend it.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the camera in Cache.getIP116DeviceId(): its name, which the owner can change, its id
 * and its firmware version.
 */
public class IP116sSettingFragment extends IP116sSettingBaseFragment {

	/**
	 * The inflated page; the rename callback checks it before writing to the name label.
	 */
	protected View view;
	protected Account account;
	/**
	 * Device id read once per onCreateView; it is shown as the id, used as the prefix of the
	 * memory-cache key and matched against the account list when renaming.
	 */
	protected String gid;
	protected TextView name_tv;
	protected TextView id_tv;
	protected TextView version_tv;
	protected View name_rlt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is held in portrait whenever this page builds its view.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.ip116s_frag_setting, null);
		gid = mApp.getCache().getIP116DeviceId();
		// May be null when no account in the list has this gid; showInfo and the click setup check
		// for that.
		account = Meltazo.AccountManager.getAccount(gid);
		setBackTitle(R.string.ip116_setting_title);
		name_rlt = view.findViewById(R.id.ip116s_setting_name_rlt);
		name_tv = (TextView) view.findViewById(R.id.ip116s_setting_name_tv);
		id_tv = (TextView) view.findViewById(R.id.ip116s_setting_id_tv);
		version_tv = (TextView) view.findViewById(R.id.ip116s_setting_version_tv);
		// Must follow the findViewById calls, since showInfo writes to every label and to the name
		// row.
		showInfo();
		return view;
	}

	protected void showInfo() {
		String nickName = account != null ? account.getNickName() : null;
		// A missing or empty nickname shows the default camera name instead, and that text is also
		// what the rename dialog is prefilled with.
		name_tv.setText(TextUtils.isEmpty(nickName) ? getString(R.string.ip116_name) : nickName);
		id_tv.setText(gid);
		// The key is the gid followed by "fw_version"; a missing value, an empty one or "FAIL" in
		// any letter case shows the unknown text.
		String version = mMemoryCache.get(gid + "fw_version");
		version_tv.setText(TextUtils.isEmpty(version) || version.equalsIgnoreCase("FAIL")
				? getString(R.string.ip116_setting_unknown) : version);
		// Only auth 0 gets a click listener, so with any other auth, or with no account, the row
		// does nothing when tapped.
		if (account != null && account.getAuth() == 0) {
			name_rlt.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ip116s_setting_name_rlt) {
			showRenameBuild();
		}
	}

	private void showRenameBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window dialogWindow = build.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setContentView(R.layout.ip116s_rename_dialog);
		final EditText name_et = (EditText) build.findViewById(R.id.ip116s_rename_et);
		Button cancel = (Button) build.findViewById(R.id.ip116s_rename_cancel_btn);
		Button ok = (Button) build.findViewById(R.id.ip116s_rename_ok_btn);
		// Prefills the field with whatever the label shows, which can be the default name rather
		// than a stored nickname.
		name_et.setText(name_tv.getText());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = name_et.getText().toString().trim();
				// A name that is empty after trimming is ignored, and the dialog stays open.
				if (name.length() == 0) {
					return;
				}
				build.dismiss();
				rename(name);
			}
		});
	}

	protected void rename(final String name) {
		// The URL carries the cached username, password, gid and new name; the reply arrives later
		// on a callback, possibly after this page has gone.
		String url = SystemUtility.setDeviceName(mApp.getCache().getUsername(), mApp.getCache().getPassword(), gid, name);
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Only a JSON body whose "result" is 0 counts as success; a nonzero result, or
					// a body that is not JSON or has no "result", shows the toast and changes
					// nothing locally.
					if (new JSONObject(new String(responseBody)).getInt("result") != 0) {
						ToastUtil.showToast(R.string.ip116_setting_rename_failed);
						return;
					}
				} catch (JSONException e) {
					ToastUtil.showToast(R.string.ip116_setting_rename_failed);
					return;
				}
				// Each entry with this gid is replaced by a new Account that keeps its online
				// state, auth and period but has the new name; the field then points to that copy,
				// and the whole list is stored back.
				ArrayList<Account> accounts = Meltazo.AccountManager.getAccountList();
				for (int i = 0; i < accounts.size(); i++) {
					Account a = accounts.get(i);
					if (a.getGid().equals(gid)) {
						account = new Account(gid, name, a.getOnline(), a.getAuth(), a.getStartTime(), a.getEndTime());
						accounts.set(i, account);
					}
				}
				Meltazo.AccountManager.setAccountList(accounts);
				if (view != null) {
					name_tv.setText(name);
				}
				// Lets other pages subscribed to the bus refresh, for example to show the new
				// name.
				EventBusFactory.postEvent(new ViewUpdatePageEvent());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Covers network errors and HTTP error statuses.
				ToastUtil.showToast(R.string.ip116_setting_rename_failed);
			}
		});
	}

	@Override
	public boolean onBack() {
		return back(true);
	}
}
