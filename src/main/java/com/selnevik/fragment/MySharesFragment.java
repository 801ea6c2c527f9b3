/*
 * Builds the page from the account list and Meltazo's cached share lists, then asks the account
 * server for fresh lists and redraws them. Every server call goes through request, which calls an
 * Answer only on result 0 and shows a toast otherwise. Sharing or stopping a share reloads the
 * lists on success, so the page shows the server's state after each change. Own cameras are those
 * with auth 0. The spinner's entries and myCameras share one order, so the selected position picks
 * the camera.
 */
package com.selnevik.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip116.R;
import com.selnevik.AMShareDevice;
import com.selnevik.Cache;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own cameras with the accounts each is shared with, the cameras shared with the user,
 * and a form to share a camera with another account, with full access or for a period. The data
 * is the account server's; Meltazo keeps the last lists.
 */
public class MySharesFragment extends SelnevikBaseFragment {

	private View view;
	private Spinner cameraSp;
	private EditText accountEt;
	private RadioGroup levelRg;
	private Button dateBtn;
	private LinearLayout mineLlt;
	private LinearLayout forMeLlt;
	/**
	 * The user's own cameras in spinner order: entry i of the spinner is myCameras.get(i).
	 */
	private List<Account> myCameras = new ArrayList<Account>();
	/**
	 * The day a limited share ends. Its time of day is ignored, because share sets the end to
	 * 23:59:59.
	 */
	private Calendar endDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_myshares, null);
		setBackTitle(R.string.media_share_title);
		cameraSp = (Spinner) view.findViewById(R.id.myshares_camera_sp);
		accountEt = (EditText) view.findViewById(R.id.myshares_account_et);
		levelRg = (RadioGroup) view.findViewById(R.id.myshares_level_rg);
		dateBtn = (Button) view.findViewById(R.id.myshares_date_btn);
		mineLlt = (LinearLayout) view.findViewById(R.id.myshares_mine_llt);
		forMeLlt = (LinearLayout) view.findViewById(R.id.myshares_for_me_llt);

		// Cleared first, because onCreateView runs again when the view is rebuilt while this field
		// outlives the view.
		myCameras.clear();
		List<String> names = new ArrayList<String>();
		for (Account account : acMger.getAccountList()) {
			if (account.getAuth() == 0) {
				myCameras.add(account);
				names.add(nameOf(account));
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cameraSp.setAdapter(adapter);

		// Defaults to a week from now: opened on the 10th, it shows the 17th.
		endDate = Calendar.getInstance();
		endDate.add(Calendar.DAY_OF_MONTH, 7);
		showEndDate();
		levelRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				dateBtn.setVisibility(checkedId == R.id.myshares_limited_rbtn ? View.VISIBLE : View.GONE);
			}
		});
		dateBtn.setOnClickListener(this);
		view.findViewById(R.id.myshares_share_btn).setOnClickListener(this);
		// The cached lists are drawn at once, and loadShares redraws them when the server answers.
		showShares();
		loadShares();
		return view;
	}

	private String nameOf(Account account) {
		// A camera without a nickname shows the app's generic camera name.
		return TextUtils.isEmpty(account.getNickName()) ? getString(R.string.ip116_name) : account.getNickName();
	}

	private void showEndDate() {
		// endDate is in milliseconds while formatDay takes seconds, the unit of the server's
		// times.
		dateBtn.setText(getString(R.string.media_share_until, formatDay(endDate.getTimeInMillis() / 1000)));
	}

	private static String formatDay(long seconds) {
		// Locale.US keeps the digits Latin, and the day is taken in the phone's time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myshares_date_btn:
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker picker, int year, int month, int day) {
					// DatePicker months are 0-based like Calendar's, so they go in unchanged. The
					// hour and minute of endDate stay as they were.
					endDate.set(year, month, day);
					showEndDate();
				}
			}, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.myshares_share_btn:
			share();
			break;
		}
	}

	/**
	 * Fills Meltazo's share lists from the server's answer: "shares" are the shares of the user's
	 * cameras, "forMe" the cameras others share with the user (account = the owner).
	 */
	private void loadShares() {
		Cache cache = mApp.getCache();
		String url = SystemUtility.getShareList(cache.getUsername(), cache.getPassword());
		request(url, new Answer() {
			@Override
			void onAnswer(JSONObject json) throws JSONException {
				Map<String, List<AMShareDevice>> shares = mApp.getSareList();
				List<AMShareDevice> forMe = mApp.getForSareUserList();
				// Both lists are emptied before filling, so stale entries go. If a later key is
				// missing, the JSONException reaches request, which shows the failure toast and
				// leaves the lists partly filled.
				shares.clear();
				forMe.clear();
				JSONArray array = json.getJSONArray("shares");
				for (int i = 0; i < array.length(); i++) {
					AMShareDevice share = parse(array.getJSONObject(i));
					// Groups shares by camera in server order: entries for A, A and B give {A:
					// [first, second], B: [third]}.
					if (!shares.containsKey(share.getGid())) {
						shares.put(share.getGid(), new ArrayList<AMShareDevice>());
					}
					shares.get(share.getGid()).add(share);
				}
				array = json.getJSONArray("forMe");
				for (int i = 0; i < array.length(); i++) {
					forMe.add(parse(array.getJSONObject(i)));
				}
				showShares();
			}
		});
	}

	private static AMShareDevice parse(JSONObject o) throws JSONException {
		// gid, account and auth are required, and missing times become 0.
		return new AMShareDevice(o.getString("gid"), o.getString("account"), o.getInt("auth"), o.optLong("startTime"),
				o.optLong("endTime"));
	}

	private void showShares() {
		// The page may already be gone when a server answer arrives.
		if (getActivity() == null) {
			return;
		}
		mineLlt.removeAllViews();
		for (Account camera : myCameras) {
			TextView name = new TextView(getActivity());
			name.setText(nameOf(camera));
			name.setTextSize(16);
			mineLlt.addView(name);
			List<AMShareDevice> shares = mApp.getSareList().get(camera.getGid());
			// An own camera that nobody shares with gets one indented "none" row.
			if (shares == null || shares.isEmpty()) {
				TextView none = new TextView(getActivity());
				none.setText(R.string.media_share_none);
				none.setPadding(24, 0, 0, 0);
				mineLlt.addView(none);
				continue;
			}
			for (AMShareDevice share : shares) {
				mineLlt.addView(shareRow(share, share.getAccount(), true));
			}
		}
		forMeLlt.removeAllViews();
		for (AMShareDevice share : mApp.getForSareUserList()) {
			// A camera the account list does not hold is titled by its gid, and the title ends
			// with the owner's account.
			Account camera = acMger.getAccount(share.getGid());
			String title = (camera == null ? share.getGid() : nameOf(camera)) + " · " + share.getAccount();
			forMeLlt.addView(shareRow(share, title, false));
		}
	}

	private View shareRow(final AMShareDevice share, String title, boolean canStop) {
		// Inflated with a parent only for its layout params and not attached, so the caller can
		// add the row to either list.
		View row = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_share_item, forMeLlt, false);
		((TextView) row.findViewById(R.id.share_item_account_tv)).setText(title);
		// Rows with auth 2 show the end day; any other value shows full access.
		String level = share.getAuth() == 2
				? getString(R.string.media_share_row, getString(R.string.media_share_limited),
						getString(R.string.media_share_until, formatDay(share.getEndTime())))
				: getString(R.string.media_share_full);
		((TextView) row.findViewById(R.id.share_item_level_tv)).setText(level);
		Button stop = (Button) row.findViewById(R.id.share_item_stop_btn);
		// Only the user's own shares can be stopped from this page.
		stop.setVisibility(canStop ? View.VISIBLE : View.GONE);
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopShare(share);
			}
		});
		return row;
	}

	/**
	 * Shares the chosen camera with the account named in the form; limited shares end at the end
	 * of the chosen day.
	 */
	private void share() {
		String account = accountEt.getText().toString().trim();
		if (account.length() == 0) {
			ToastUtil.showToast(R.string.media_share_empty_name);
			return;
		}
		// With no own camera the spinner is empty and its position would be -1, so nothing is
		// sent.
		if (myCameras.isEmpty()) {
			return;
		}
		Account camera = myCameras.get(cameraSp.getSelectedItemPosition());
		boolean limited = levelRg.getCheckedRadioButtonId() == R.id.myshares_limited_rbtn;
		long end = 0;
		if (limited) {
			// Works on a copy, so endDate keeps its time. For example, the 17th becomes that day's
			// 23:59:59 local time, in seconds.
			Calendar day = (Calendar) endDate.clone();
			day.set(Calendar.HOUR_OF_DAY, 23);
			day.set(Calendar.MINUTE, 59);
			day.set(Calendar.SECOND, 59);
			end = day.getTimeInMillis() / 1000;
		}
		Cache cache = mApp.getCache();
		// Sends auth 2 with the end time for a limited share, or auth 1 with end 0 for full
		// access.
		String url = SystemUtility.addShare(cache.getUsername(), cache.getPassword(), camera.getGid(), account,
				limited ? 2 : 1, end);
		request(url, new Answer() {
			@Override
			void onAnswer(JSONObject json) {
				// On success the field is cleared and the lists are reloaded to show the new
				// share.
				accountEt.setText("");
				loadShares();
			}
		});
	}

	private void stopShare(AMShareDevice share) {
		Cache cache = mApp.getCache();
		String url = SystemUtility.deleteShare(cache.getUsername(), cache.getPassword(), share.getGid(),
				share.getAccount());
		request(url, new Answer() {
			@Override
			void onAnswer(JSONObject json) {
				// Reloading removes the stopped share from the page.
				loadShares();
			}
		});
	}

	/**
	 * Receives a reply whose result is 0. A JSONException thrown here is shown as a failure.
	 */
	private abstract class Answer {
		abstract void onAnswer(JSONObject json) throws JSONException;
	}

	/**
	 * The server answers {"result":0,...} when done and result 1 when the other account does not
	 * exist.
	 */
	private void request(String url, final Answer answer) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A reply for a page that is already gone is dropped without a toast.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					int code = json.getInt("result");
					if (code == 0) {
						answer.onAnswer(json);
					} else if (code == 1) {
						ToastUtil.showToast(R.string.media_share_unknown);
					} else {
						ToastUtil.showToast(R.string.media_share_failed);
					}
				} catch (JSONException e) {
					ToastUtil.showToast(R.string.media_share_failed);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network and HTTP failures show the same toast as an unexpected result.
				if (getActivity() != null) {
					ToastUtil.showToast(R.string.media_share_failed);
				}
			}
		});
	}

	@Override
	public boolean onBack() {
		// Leaves for the live view with the drawer toggle instead of popping the back stack.
		return back(false);
	}
}
