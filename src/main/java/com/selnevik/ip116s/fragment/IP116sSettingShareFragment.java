package com.selnevik.ip116s.fragment;

import android.view.View;
import android.widget.TextView;

import com.meltazo.ip116.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settings of a camera shared for a period, or of an offline camera: what the full page shows,
 * plus the share period.
 */
public class IP116sSettingShareFragment extends IP116sSettingFragment {

	@Override
	protected void showInfo() {
		super.showInfo();
		if (account != null && account.getAuth() == 2) {
			view.findViewById(R.id.ip116s_setting_period_rlt).setVisibility(View.VISIBLE);
			TextView period_tv = (TextView) view.findViewById(R.id.ip116s_setting_period_tv);
			period_tv.setText(periodTime(account.getStartTime()) + " - " + periodTime(account.getEndTime()));
		}
	}

	/** A time of the period (seconds since 1970); 0 leaves that end open. */
	private String periodTime(long sec) {
		if (sec <= 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(sec * 1000));
	}
}
