/*
 * Runs the three-step guide for putting a device into access-point mode and joining its Wi-Fi, all
 * on one view, by swapping two layouts according to the static pageCount. Step 3 sends the user to
 * system settings and sets isSetAp. When the fragment resumes, a Handler polls the connected SSID
 * once a second. On a match it calls NativeAgent to fetch Wi-Fi data and set the time zone, then
 * replaces itself with the get-Wi-Fi page. After repeated misses it shows a reminder dialog. The
 * back key, the title back control and the in-page buttons all move pageCount, and the failure and
 * success pages reset it.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.Log;

import java.util.TimeZone;

@SuppressLint("NewApi")
public class IP116sAPGuideFragment extends Fragment implements View.OnClickListener {

	static private final Log LOG = Log.getLog();
	private View view;
	private ImageView ip116s_process_page_imgv;
	private ImageView ip116s_process_imgv;
	private TextView ip116s_process_tv;
	private RelativeLayout ip116_process_ly1;
	private RelativeLayout ip116_process_ly2;
	private ProgressBar ip116_ap_connecting_pbar;
	private Button ip116s_next_btn;
	private Button ip116s_back_btn;
	private WifiManager wifiManager;
	private Button ip116s_next_btn2;
	private static final int SET_AP_WIFI = 0x01;
	/**
	 * Current guide step, 1 to 3. It is static so that it outlives this view and can be reset by
	 * the failure and success pages, and onResume uses it to redraw step 3.
	 */
	public static int pageCount = 1;
	/**
	 * Set when the user leaves for system settings from step 3. While it is true, every onResume
	 * starts SSID polling.
	 */
	public static boolean isSetAp = false;
	private Dialog build;
	public boolean isAp = false;
	/**
	 * Number of polls so far in the current round, compared against 3 in the handler.
	 */
	private int count = 0;
	/**
	 * 0 means unknown, 1 means the device AP was matched or the user confirmed the dialog, and 2
	 * means the dialog was cancelled. Next on step 3 moves on directly only when this is 1 and the
	 * SSID check also passes.
	 */
	private int AP = 0;
	private P70ApWifiActivity apActivity;
	private FragmentManager ftm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh fragment instance must not start polling because of a flag left by an earlier
		// guide.
		isSetAp = false;
		AP = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ftm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_guide,
				null);
		apActivity = ((P70ApWifiActivity) getActivity());
		initTitle();
		initFindById();
		return view;
	}

	private void initTitle() {
		apActivity.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {

			@Override
			public boolean onBack() {
				back();
				return true;
			}
		});
		apActivity.setBackImage(R.drawable.ip116s_ic_back);
        // The title back control finishes the activity from any step and resets the shared step.
        // The back key instead steps back one page at a time through back().
        apActivity.back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 pageCount = 1;
				 AP = 0;
				 isAp = false;
				 apActivity.finish();
			}
		});
        apActivity.showBack();
	}

	private void initFindById() {
		ip116s_process_page_imgv = (ImageView) view.findViewById(R.id.ip116s_process_page_imgv);
		ip116s_process_imgv = (ImageView) view.findViewById(R.id.ip116s_process_imgv);
		ip116s_process_tv = (TextView) view.findViewById(R.id.ip116s_process_tv);
		ip116_process_ly1 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly1);
		ip116_process_ly2 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly2);
		ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
		ip116s_back_btn = (Button) view.findViewById(R.id.ip116s_back_btn);
		ip116s_next_btn2 = (Button) view.findViewById(R.id.ip116s_next_btn2);
		ip116_process_ly1.setVisibility(View.VISIBLE);
		ip116_ap_connecting_pbar = (ProgressBar) view.findViewById(R.id.ip116_ap_connecting_pbar);
		ip116_process_ly2.setVisibility(View.GONE);
		ip116s_next_btn.setOnClickListener(this);
		ip116s_back_btn.setOnClickListener(this);
		ip116s_next_btn2.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling starts with count 1. Posts made while count is 1 and 2 raise it to 3, so with no
		// match the dialog appears at the third miss, about three seconds after resume.
		if(isSetAp){
			count = 1;
			ip116_ap_connecting_pbar.setVisibility(View.VISIBLE);
			ip116s_next_btn.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
		}
		// The layout always inflates on the step-1 look, so when the view is recreated at step 3
		// (for example after returning from the get-Wi-Fi page), the step-3 content has to be
		// applied again here.
		if(pageCount == 3){
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
			ip116s_process_imgv.setImageResource(R.drawable.ip116s_phone);
			ip116s_process_imgv.setVisibility(View.VISIBLE);
			ip116s_process_tv.setText(R.string.ip116_process_step3);
		}
	}

	
	
	private void setAlphaAni(){
		ip116s_process_imgv.setImageResource(R.drawable.ip116_ap_wifi_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) ip116s_process_imgv.getDrawable();
        animationDrawable.start();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ip116s_next_btn){
			if(pageCount == 1){
				ip116_process_ly1.setVisibility(View.GONE);
				ip116_process_ly2.setVisibility(View.VISIBLE);
				ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
				setAlphaAni();
				ip116s_process_tv.setText(R.string.ip116_process_step2);
				pageCount = 2;
				// Leaving step 1 asks NativeAgent to drop the current device connection before the
				// user switches networks.
				NativeAgent.getInstance().onDisConnect();
			}else if(pageCount == 3){
				if(AP == 1 && CheckCurrentSSID()){
					String timeZone = TimeZone.getDefault().getID();
					NativeAgent.getInstance().getWifiAndSetTimeZone("device_ap_all",timeZone);
		             FragmentTransaction ftm2 = ftm.beginTransaction();
		             ftm2.replace(R.id.ip116s_ap_wifi_content, new IP116sAPGetWiFiFragment());
		             ftm2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		             ftm2.addToBackStack(null);
		             ftm2.commit();
				}else {
					// count is reset here, but onResume sets it to 1 again before polling, since
					// isSetAp is now true.
					count = 0;
					isSetAp = true;
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			}
		}else if (v.getId() == R.id.ip116s_back_btn) {
			 pageCount = 1;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
			ip116s_process_imgv.setImageResource(R.drawable.ip116s_ip116_1);
			ip116s_process_tv.setText(R.string.ip116_process_step1);
		} else if(v.getId() == R.id.ip116s_next_btn2){
			pageCount = 3;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
			ip116s_process_imgv.setImageResource(R.drawable.ip116s_phone);
			ip116s_process_tv.setText(R.string.ip116_process_step3);
		}
	}
	
	
	/**
	 * 检测当前连接的wifi是否为IP116
	 */
	private boolean CheckCurrentSSID(){
		try {
			wifiManager = (WifiManager) getActivity()
					.getSystemService(getActivity().WIFI_SERVICE);
			// Both an active connected network and enabled Wi-Fi are required. Any exception, such
			// as a null activity, falls through and returns false.
			if (isNetworkAvailable() && wifiManager.isWifiEnabled()) {
				String connectingSSID = wifiManager.getConnectionInfo()
						.getSSID();
				// getSSID usually wraps the name in double quotes. Turning them into spaces and
				// trimming removes them, so "\"WiFi Cam_01\"" becomes "WiFi Cam_01", and indexOf
				// == 0 then acts as a prefix test.
				if (connectingSSID != null
						&& connectingSSID.replace('"', ' ').trim()
								.indexOf("WiFi Cam") == 0) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	
    private boolean isNetworkAvailable() {
        try {

            ConnectivityManager manager = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, and that counts as unavailable.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
	
	/**
	 * Moves back one step and redraws that step's content. Step 2 restarts the animation. From
	 * step 1 it finishes the activity and clears the shared state. It always returns true, so the
	 * activity treats the back key as handled.
	 */
	public boolean back() {
		if(pageCount == 3){
			ip116_process_ly1.setVisibility(View.GONE);
			ip116_process_ly2.setVisibility(View.VISIBLE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
			setAlphaAni();
			ip116s_process_tv.setText(R.string.ip116_process_step2);
			pageCount = 2;
		}else if(pageCount == 2){
			pageCount = 1;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
			ip116s_process_imgv.setImageResource(R.drawable.ip116s_ip116_1);
			ip116s_process_tv.setText(R.string.ip116_process_step1);
		}else if(pageCount == 1){
			apActivity.finish();
			isSetAp = false;
			count = 0;
			pageCount = 1;
			AP = 0;
		}
		return true;
	}
	
	private void dialogView(){
		if(getActivity() == null){
			return;
		}
		// Keeps a single reminder dialog. build is cleared only in the OK and cancel handlers, so
		// polling cannot stack a second dialog.
		if(build != null) return;
		build = new Dialog(getActivity(),R.style.dialog);
		build.show();
		Window window = build.getWindow();
		// Touches outside do not cancel, so onCancel runs only from a back-key cancel.
		build.setCanceledOnTouchOutside(false);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		LinearLayout prv_backgrount = (LinearLayout) build.findViewById(R.id.prv_background);
		Button formatsd_ok = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		Button formatsd_cancel = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		TextView prv_warning = (TextView)build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView)build.findViewById(R.id.dialog_tv);
		prv_warning.setText(R.string.selnevik_reminder);
		formatsd_cancel.setVisibility(View.GONE);
		formatsd_ok.setText(R.string.selnevik_ok);
		dialog_tv.setText(R.string.ip116s_dialog_connecting_ssid);
		dialog_tv.setTextSize(16);
		formatsd_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming counts as AP 1 and stops any pending poll before sending the user to
				// settings again. isSetAp is still true, so the next onResume polls again.
				AP = 1;
				handler.removeCallbacksAndMessages(null);
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				build.dismiss();
				build = null;
			}
		});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				build.dismiss();
				build = null;
				// Cancelling records AP 2 and brings back the Next button. A later Next on step 3
				// therefore goes to settings instead of advancing.
				AP = 2;
				ip116_ap_connecting_pbar.setVisibility(View.GONE);
				ip116s_next_btn.setVisibility(View.VISIBLE);
			}
		});
	}
	
	// polls the current SSID until the device's access point is joined
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		switch (msg.what) {
		case SET_AP_WIFI:
			// On a match, the same NativeAgent call and page replacement are used as for the Next
			// button on step 3. The replacement is added to the back stack so popping returns to
			// this guide.
			if(CheckCurrentSSID()){
				AP = 1;
				handler.removeCallbacksAndMessages(SET_AP_WIFI);
	            ip116_ap_connecting_pbar.setVisibility(View.GONE);
	            ip116s_next_btn.setVisibility(View.VISIBLE);
				String timeZone = TimeZone.getDefault().getID();
				NativeAgent.getInstance().getWifiAndSetTimeZone("device_ap_all",timeZone);
	             FragmentTransaction ftm2 = ftm.beginTransaction();
	             ftm2.replace(R.id.ip116s_ap_wifi_content, new IP116sAPGetWiFiFragment());
	             ftm2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	             ftm2.addToBackStack(null);
	             ftm2.commit();
			}else {
				// A miss reposts another poll after one second until count reaches 3. At 3 the
				// dialog is shown and polling stops until the dialog or a resume restarts it.
				if(count < 3){
					count++;
					handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
				}else {
					dialogView();
					return;
				}
			}
			break;

		default:
			break;
		}
		}
		
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending polls reference this fragment's views and the fragment manager, so they are
		// dropped when the view goes away.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// A poll may not change the page once the state is saved; onResume polls again while
		// isSetAp is set.
		handler.removeCallbacksAndMessages(null);
	}
	

	
}
