/*
 * Shows the page for a failed device Wi-Fi setup, and lets the user either walk through
 * troubleshooting or report that the device looks fine. On creation it takes over the host
 * activity's title, hides its back control, swallows the back key, and resets the guide fragment's
 * shared static step state. Tapping the flash option toggles between the problem view and the
 * troubleshooting view, and the back button returns to the problem view. The constant option opens
 * the success page. Retry drops two back-stack entries.
 */
package com.selnevik.ip116s.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.Log;

public class IP116sAPFailedFragment extends Fragment implements View.OnClickListener {
	
	static private final Log LOG = Log.getLog();

	private View view;
	private RelativeLayout fail_bflash_rlt;
	private RelativeLayout fail_constant_rlt;
	private LinearLayout process_llt;
	private TextView failed_tv;
	private Button fail_back_btn;
	private Button fail_retry_btn;
	
	private FragmentManager ftm;
	/**
	 * True while the troubleshooting view (failure text and process steps) is showing and the
	 * constant option is hidden. onClick flips it on each flash tap and on each back-button tap.
	 */
	private boolean isCheck = false;
	
	private P70ApWifiActivity apActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the success-page transaction and the retry pops, both of which run on the
		// activity's support manager rather than a child manager.
		ftm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_failed,
				null);
		initTitle();
		initView();
		return view;
	}
	
	
	private void initTitle(){
		apActivity = (P70ApWifiActivity) getActivity();
		apActivity.hideBack();
		apActivity.setTitle(getString(R.string.ip116_process_connect_problem));
        // These statics belong to the guide fragment. Setting step 1 and clearing isSetAp means a
        // guide shown later starts at its first step, and its onResume will not begin SSID
        // polling.
        IP116sAPGuideFragment.pageCount = 1;
        IP116sAPGuideFragment.isSetAp = false;
        // swallow the back key on this page
        apActivity.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {
			
			@Override
			public boolean onBack() {
				return true;
			}
		});
	}
	
	private void initActionTitle() {
		ImageButton back = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		back.setImageResource(R.drawable.ip116s_ic_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		RelativeLayout rtly = (RelativeLayout) getActivity().findViewById(
				R.id.include_main_title);
		rtly.setBackgroundColor(getActivity().getResources().getColor(
				R.color.ip116_bg_color));
		TextView title = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		title.setText(R.string.ip116_process_connect_problem);
		title.setVisibility(View.VISIBLE);
	}

	private void initView(){
		fail_bflash_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_bflash_rlt);
		fail_constant_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_constant_rlt);
		process_llt = (LinearLayout) view.findViewById(R.id.ip116_process_llt);
		failed_tv = (TextView) view.findViewById(R.id.ip116s_process_failed_tv);
		fail_back_btn = (Button) view.findViewById(R.id.ip116s_fail_back_btn);
		fail_retry_btn = (Button) view.findViewById(R.id.ip116s_fail_retry_btn);
		ImageView failed_imgv = (ImageView) view.findViewById(R.id.ip116s_process_failed_imgv);
		fail_bflash_rlt.setOnClickListener(this);
		fail_constant_rlt.setOnClickListener(this);
		fail_retry_btn.setOnClickListener(this);
		fail_back_btn.setOnClickListener(this);
		// Starts false to match the problem view the page opens on, so the first tap on the flash
		// option shows the troubleshooting view.
		isCheck = false;
		// The cast holds only if the layout gives this ImageView an animation-list drawable. Any
		// other drawable throws a ClassCastException here, while the view is being created.
		AnimationDrawable animationDrawable = (AnimationDrawable) failed_imgv.getDrawable();
		animationDrawable.start();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aw1_fail_bflash_rlt) {
			// The state is flipped before the check, so with isCheck false the first tap takes the
			// true branch. That shows the failure text and steps and hides the constant option.
			isCheck = !isCheck;
			if(isCheck){
				failed_tv.setVisibility(View.VISIBLE);
				process_llt.setVisibility(View.VISIBLE);
				fail_constant_rlt.setVisibility(View.GONE);
				apActivity.setTitle(getString(R.string.ip116_process_connect_trouble_shooting));
			}else{
				failed_tv.setVisibility(View.GONE);
				process_llt.setVisibility(View.GONE);
				fail_constant_rlt.setVisibility(View.VISIBLE);
				apActivity.setTitle(getString(R.string.ip116_process_connect_problem));
			}
		} else if (v.getId() == R.id.aw1_fail_constant_rlt) {
			// Replaces the shared content container with the success page and records the step on
			// the back stack. A fade transition is used.
			FragmentTransaction ftm2 = ftm.beginTransaction();
			ftm2.replace(R.id.ip116s_ap_wifi_content, new IP116sAPSuccessfullyFragment());
			ftm2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftm2.addToBackStack(null);
			ftm2.commit();
		} else if(v.getId() == R.id.ip116s_fail_back_btn ){
			isCheck = !isCheck;
			failed_tv.setVisibility(View.GONE);
			process_llt.setVisibility(View.GONE);
			fail_constant_rlt.setVisibility(View.VISIBLE);
			apActivity.setTitle(getString(R.string.ip116_process_connect_problem));
		} else if(v.getId() == R.id.ip116s_fail_retry_btn){
	         // The pops happen only when more than two entries exist. For example, with 3 entries
	         // two pops leave 1, but with exactly 2 entries nothing is popped. Each popBackStack
	         // call is asynchronous, so both pops are queued before either runs.
	         if (ftm.getBackStackEntryCount() > 2) {
	             for (int i = 0; i < 2; i++) {
	                 ftm.popBackStack();
	             }
	         }
		}
	};
}
