/*
 * Shows an about screen with the app version and sets up the host activity's title bar with a back
 * arrow and a title. Back pops the fragment back stack, which returns to the screen that added
 * this fragment.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;

public class AboutDeviceFragment extends IP116sSettingBaseFragment {
	private View view;
	private FragmentManager ftm;

	private TextView tv_version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment manager is kept from onCreate so that onBack can pop the stack later.
		ftm = this.getActivity().getSupportFragmentManager();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116_other_about, null);
		initActionTitle();
		initView();
		return view;
	}

	private void initView() {

		tv_version = (TextView) view
				.findViewById(R.id.p70_about_version_tv);
		// The version text is "V" followed by the app_version string resource.
		tv_version.setText("V" + getString(R.string.app_version));

	}
	/**
	 * 初始化标题栏
	 */
	private void initActionTitle() {
		this.setActionTitle();
		ImageButton ib_left = (ImageButton) this.getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		ib_left.setImageResource(R.drawable.ip116s_ic_back);
		ib_left.setVisibility(View.VISIBLE);
		ib_left.setOnClickListener(this);
		ib_left.setColorFilter(getResources().getColor(R.color.white));
		TextView title = (TextView) this.getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.ip116_about));
		// This listener replaces the one set above with this, so a tap on the arrow calls onBack.
		ib_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	@Override
	public boolean onBack() {


		ftm.popBackStack();
		return true;
	}
}
