package com.selnevik.ip116s.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.database.Account;
import com.selnevik.event.ApWifiListEvent;
import com.selnevik.event.ApWifiSetEvent;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of the access-point flow. It lists the Wi-Fi networks the device reported, sends the
 * chosen one and its password to the device, then waits for the device to come online on the
 * account and shows the success page, or the failed page after a refusal or a timeout.
 */
public class IP116sAPGetWiFiFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final int CHECK_ONLINE = 0x01;
	private static final int SET_WIFI_TIMEOUT = 0x02;
	/** Asks the account for its devices this often while waiting. */
	private static final int CHECK_ONLINE_DELAY = 5 * 1000;
	/** Gives the device this long to join the network and come online. */
	private static final int SET_WIFI_TIME = 120 * 1000;

	private View view;
	private ListView wifi_lv;
	private EditText ssid_et;
	private EditText pwd_et;
	private Button send_btn;
	private ProgressBar wait_pbar;
	private List<String> ssids = new ArrayList<String>();
	private List<Boolean> secured = new ArrayList<Boolean>();
	private ArrayAdapter<String> adapter;
	private boolean isWaiting = false;
	private String gid;
	private Meltazo mApp;
	private FragmentManager ftm;
	private P70ApWifiActivity apActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mApp = (Meltazo) getActivity().getApplication();
		ftm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_ap_get_wifi, null);
		apActivity = (P70ApWifiActivity) getActivity();
		apActivity.setTitle(getString(R.string.ip116s_ap_get_wifi_title));
		apActivity.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {

			@Override
			public boolean onBack() {
				// While waiting the key is swallowed; otherwise it returns to the guide's last step,
				// which must not start polling the SSID again at once.
				if (!isWaiting) {
					IP116sAPGuideFragment.isSetAp = false;
					ftm.popBackStack();
				}
				return true;
			}
		});
		wifi_lv = (ListView) view.findViewById(R.id.ip116s_ap_wifi_lv);
		ssid_et = (EditText) view.findViewById(R.id.ip116s_ap_ssid_et);
		pwd_et = (EditText) view.findViewById(R.id.ip116s_ap_pwd_et);
		send_btn = (Button) view.findViewById(R.id.ip116s_ap_send_btn);
		wait_pbar = (ProgressBar) view.findViewById(R.id.ip116s_ap_wait_pbar);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ssids);
		wifi_lv.setAdapter(adapter);
		wifi_lv.setOnItemClickListener(this);
		send_btn.setOnClickListener(this);
		showWaiting(isWaiting);
		// The device's list may have come before this page existed, so it is kept as a sticky event.
		EventBusFactory.getInstance().registerSticky(this);
		return view;
	}

	public void onEventMainThread(ApWifiListEvent event) {
		EventBusFactory.getInstance().removeStickyEvent(event);
		gid = event.getGid();
		// The success page connects to the device cached here.
		mApp.getCache().setIP116DeviceId(gid);
		ssids.clear();
		secured.clear();
		ssids.addAll(event.getSsids());
		secured.addAll(event.getSecured());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ssid_et.setText(ssids.get(position));
		pwd_et.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ip116s_ap_send_btn) {
			String ssid = ssid_et.getText().toString().trim();
			String password = pwd_et.getText().toString();
			if (TextUtils.isEmpty(ssid)) {
				Toast.makeText(getActivity(), R.string.ip116s_ap_wifi_ssid_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			int index = ssids.indexOf(ssid);
			boolean isSecured = index < 0 || secured.get(index);
			if (isSecured && TextUtils.isEmpty(password)) {
				Toast.makeText(getActivity(), R.string.ip116s_ap_wifi_pwd_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			showWaiting(true);
			handler.sendEmptyMessageDelayed(SET_WIFI_TIMEOUT, SET_WIFI_TIME);
			NativeAgent.getInstance().setApWifi(ssid, password, mApp.getCache().getUsername());
		}
	}

	/**
	 * The device's answer to the network it was given. 0 means it is joining the network; then the
	 * account is asked until the device shows up online.
	 */
	public void onEventMainThread(ApWifiSetEvent event) {
		if (!isWaiting) {
			return;
		}
		if (event.getResult() == 0) {
			handler.sendEmptyMessageDelayed(CHECK_ONLINE, CHECK_ONLINE_DELAY);
		} else {
			showPage(new IP116sAPFailedFragment());
		}
	}

	public void onEventMainThread(DeviceListEvent event) {
		if (!isWaiting || gid == null) {
			return;
		}
		Account account = Meltazo.AccountManager.getAccount(gid);
		if (account != null && account.getOnline() == 1) {
			showPage(new IP116sAPSuccessfullyFragment());
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_ONLINE:
				EventBusFactory.postEvent(new GetDeviceList(getActivity(), mApp.getCache().getUsername(),
						mApp.getCache().getPassword()));
				sendEmptyMessageDelayed(CHECK_ONLINE, CHECK_ONLINE_DELAY);
				break;
			case SET_WIFI_TIMEOUT:
				showPage(new IP116sAPFailedFragment());
				break;
			default:
				break;
			}
		}
	};

	private void showWaiting(boolean waiting) {
		isWaiting = waiting;
		wait_pbar.setVisibility(waiting ? View.VISIBLE : View.GONE);
		send_btn.setVisibility(waiting ? View.GONE : View.VISIBLE);
		wifi_lv.setEnabled(!waiting);
		ssid_et.setEnabled(!waiting);
		pwd_et.setEnabled(!waiting);
	}

	private void showPage(Fragment page) {
		showWaiting(false);
		handler.removeCallbacksAndMessages(null);
		FragmentTransaction ftm2 = ftm.beginTransaction();
		ftm2.replace(R.id.ip116s_ap_wifi_content, page);
		ftm2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ftm2.addToBackStack(null);
		ftm2.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
		EventBusFactory.getInstance().unregister(this);
	}
}
