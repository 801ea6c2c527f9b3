package com.selnevik.ip116s.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.selnevik.ip116s.fragment.IP116sAPGuideFragment;

/**
 * Adds a camera through its Wi-Fi access point. The pages of the flow (guide, Wi-Fi, success,
 * failure) take turns in ip116s_ap_wifi_content and share the title bar.
 */
public class P70ApWifiActivity extends BaseActivity {

	/** True while this screen is alive, so coming back from system settings asks no passcode. */
	public static boolean isStart = false;

	public ImageButton back_button;
	private TextView title_tv;
	private OnBackClickListener mOnBackClickListener;

	public interface OnBackClickListener {
		boolean onBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip116s_ap_wifi_activity);
		isStart = true;
		back_button = (ImageButton) findViewById(R.id.ip116s_title_left_imgb);
		title_tv = (TextView) findViewById(R.id.ip116s_title_center_tv);
		// The guide is kept on the back stack, so the failed page's retry (which pops two pages)
		// comes back to it from [guide, Wi-Fi, failed].
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.ip116s_ap_wifi_content, new IP116sAPGuideFragment()).addToBackStack(null).commit();
		}
		// The guide sets no title of its own; back on it, the flow's title comes back.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
					setTitle(getString(R.string.ip116s_ap_title));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStart = false;
	}

	public void setOnBackClickListener(OnBackClickListener listener) {
		mOnBackClickListener = listener;
	}

	public void setBackImage(int resId) {
		back_button.setImageResource(resId);
	}

	public void showBack() {
		back_button.setVisibility(View.VISIBLE);
	}

	public void hideBack() {
		back_button.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (title_tv != null) {
			title_tv.setText(title);
		}
	}

	@Override
	public void onBackPressed() {
		if (mOnBackClickListener != null && mOnBackClickListener.onBack()) {
			return;
		}
		super.onBackPressed();
	}
}
