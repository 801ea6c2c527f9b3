/*
 * Shows one camera's connection state and leads to its video settings. It reads the camera from
 * the cache key device_play and connects it on a background thread. The outcome is reported on the
 * main thread, and the camera is disconnected when the screen is destroyed. A static reference to
 * the live screen is kept for other code to reach.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.IOTC_Method;

/**
 * Live view of the camera in the cache key "device_play": connects it (IOTC session and AV
 * client), shows whether that worked, and opens the video settings.
 */
public class VideoView extends BaseActivity implements View.OnClickListener {
	private static VideoView instance;
	/** Width of the picture the chosen quality gives: 1280 high, 640 middle, 320 low. */
	public int widthPic = 640;
	private Camera camera;
	private TextView tv_video_state;
	private View btn_video_set, btn_video_back;

	public static VideoView getTnstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		instance = this;

		// This is the camera MainActivity cached before starting this screen.
		camera = (Camera) meltazo.getCache("device_play", false);
		((TextView) findViewById(R.id.tv_video_name)).setText(camera.getDeviceName());
		tv_video_state = (TextView) findViewById(R.id.tv_video_state);
		btn_video_set = findViewById(R.id.btn_video_set);
		btn_video_back = findViewById(R.id.btn_video_back);
		btn_video_set.setOnClickListener(this);
		btn_video_back.setOnClickListener(this);

		tv_video_state.setText(R.string.cam_connecting);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread; onPostExecute shows the result back on the main
				// thread.
				return IOTC_Method.getInstance().connect(camera);
			}

			@Override
			protected void onPostExecute(Boolean connected) {
				tv_video_state.setText(connected ? R.string.cam_connected : R.string.cam_connect_failed);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_video_set) {
			startActivity(new Intent(this, DeviceVideoSetActivity.class));
		} else if (v == btn_video_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points to this screen, so destroying an older
		// one does not drop a newer one's reference.
		if (instance == this) {
			instance = null;
		}
		IOTC_Method.getInstance().disconnect(camera);
		super.onDestroy();
	}
}
