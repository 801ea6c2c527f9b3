package com.selnevik.ip116s.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.event.GetDeviceList;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.ToastUtil;

/**
 * Shown while the camera in Cache.getIP116DeviceId() flashes a new firmware: it waits for the
 * camera to report another version (the camera list is asked again now and then), or gives up
 * after a while, and then goes back.
 */
public class IP116sFirewareUpdateFragment extends IP116sSettingBaseFragment {

	/** How often the reported version is looked at, and how long the wait lasts. */
	public static long CHECK_INTERVAL_MS = 5 * 1000;
	public static long TIMEOUT_MS = 5 * 60 * 1000;

	private View view;
	private ProgressBar update_pbar;
	private TextView update_tv;
	private String gid;
	private String oldVersion;
	private long startTime;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.ip116s_frag_fireware_update, null);
		setBackTitle(R.string.ip116_fw_update_title);
		update_pbar = (ProgressBar) view.findViewById(R.id.ip116s_fw_update_pbar);
		update_tv = (TextView) view.findViewById(R.id.ip116s_fw_update_tv);
		gid = mApp.getCache().getIP116DeviceId();
		oldVersion = mMemoryCache.get(gid + "fw_version");
		startTime = SystemClock.elapsedRealtime();
		handler.postDelayed(check, CHECK_INTERVAL_MS);
		return view;
	}

	private Runnable check = new Runnable() {
		@Override
		public void run() {
			String version = mMemoryCache.get(gid + "fw_version");
			if (version != null && version.length() > 0 && !version.equalsIgnoreCase("FAIL")
					&& !version.equals(oldVersion)) {
				done(R.string.ip116_fw_update_success);
			} else if (SystemClock.elapsedRealtime() - startTime >= TIMEOUT_MS) {
				done(R.string.ip116_fw_update_failed);
			} else {
				EventBusFactory.postEvent(new GetDeviceList(getActivity(), mApp.getCache().getUsername(),
						mApp.getCache().getPassword()));
				handler.postDelayed(check, CHECK_INTERVAL_MS);
			}
		}
	};

	private void done(int resId) {
		update_pbar.setVisibility(View.GONE);
		update_tv.setText(resId);
		ToastUtil.showToast(resId);
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public boolean onBack() {
		return back(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
}
