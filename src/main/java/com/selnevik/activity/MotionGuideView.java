package com.selnevik.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meltazo.ip116.Meltazo;
import com.selnevik.event.PlayerEvent;
import com.selnevik.utils.EventBusFactory;

/**
 * The first-run hint over the live view to swipe between cameras. It shows until its skip button
 * (MainActivity.skipMotion) stores the choice (Cache.getMotionGuide() "1") and posts PlayerEvent(10).
 */
public class MotionGuideView extends LinearLayout {

	public MotionGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if ("1".equals(Meltazo.getInstance().getCache().getMotionGuide())) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		EventBusFactory.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (EventBusFactory.getInstance().isRegistered(this)) {
			EventBusFactory.getInstance().unregister(this);
		}
	}

	public void onEventMainThread(PlayerEvent event) {
		if (event.getBuffering() == 10) {
			setVisibility(GONE);
			EventBusFactory.getInstance().unregister(this);
		}
	}
}
