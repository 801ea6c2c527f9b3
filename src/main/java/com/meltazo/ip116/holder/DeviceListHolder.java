package com.meltazo.ip116.holder;

import android.widget.TextView;

import com.meltazo.ip116.bean.Camera;

/**
 * The views of one row of the camera list and the camera it shows.
 */
public class DeviceListHolder {
	public TextView tv_name;
	public TextView tv_uid;
	public Camera camera;
}
