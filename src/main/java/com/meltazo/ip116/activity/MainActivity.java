/*
 * Lists the saved cameras and routes to adding, viewing and the passcode screen. The camera
 * library is initialised on create. On destroy, every listed camera is disconnected and then the
 * library is shut down. The list view, adapter and a Handler are lent to the shared meltazo object
 * while the screen lives and are cleared on destroy. The tapped camera reaches VideoView through
 * the cache key device_play.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.adapter.DeviceListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.holder.DeviceListHolder;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.preference.GlobalPrefs;

import java.util.List;

/**
 * IP116 home: the user's cameras. Add opens the add flow (result 10 = added), a camera opens its
 * live view, and the lock button opens the app passcode setting.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView cam_main_list;
	private View cam_main_add, cam_main_lock, cam_main_back;
	private DeviceListAdapter adapter;
	private List<Camera> cameras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_main);
		IOTC_Method.getInstance().init();

		cam_main_list = (ListView) findViewById(R.id.cam_main_list);
		cam_main_add = findViewById(R.id.cam_main_add);
		cam_main_lock = findViewById(R.id.cam_main_lock);
		cam_main_back = findViewById(R.id.cam_main_back);
		// The empty view shows while the saved list has no cameras.
		cam_main_list.setEmptyView(findViewById(R.id.cam_main_empty));
		cameras = GlobalPrefs.getPreferences(context).getCameras();
		adapter = new DeviceListAdapter(context, cameras);
		cam_main_list.setAdapter(adapter);
		cam_main_list.setOnItemClickListener(this);
		cam_main_add.setOnClickListener(this);
		cam_main_lock.setOnClickListener(this);
		cam_main_back.setOnClickListener(this);

		meltazo.setListView(cam_main_list);
		meltazo.setAdapter(adapter);
		meltazo.setHandler(new Handler());
	}

	@Override
	public void onClick(View v) {
		if (v == cam_main_add) {
			// Request code 1; only the result code is checked on return.
			startActivityForResult(new Intent(this, AddOne.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
		} else if (v == cam_main_lock) {
			startActivity(new Intent(this, AppPasscodeActivity.class));
		} else if (v == cam_main_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Camera camera = cameras.get(position);
		// The row tag is the holder that DeviceListAdapter attaches to each row view.
		meltazo.setDeviceListHolder((DeviceListHolder) view.getTag());
		meltazo.setCamera(camera);
		meltazo.putCache("device_play", camera);
		startActivity(new Intent(this, VideoView.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 10 reloads the list from GlobalPrefs and hands it to the adapter; any other
		// result keeps the shown list.
		if (resultCode == 10) {
			cameras = GlobalPrefs.getPreferences(context).getCameras();
			adapter.setCameras(cameras);
		}
	}

	@Override
	protected void onDestroy() {
		// Each listed camera is disconnected before the library is shut down.
		for (Camera camera : cameras) {
			IOTC_Method.getInstance().disconnect(camera);
		}
		IOTC_Method.getInstance().deInit();
		// Cleared so the shared object keeps no reference to this screen's list, adapter or
		// Handler after it is gone.
		meltazo.setListView(null);
		meltazo.setAdapter(null);
		meltazo.setHandler(null);
		super.onDestroy();
	}
}
