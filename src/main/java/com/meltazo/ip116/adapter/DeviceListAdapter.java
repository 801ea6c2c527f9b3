/*
 * Backs the camera ListView, reusing row views through a DeviceListHolder kept in each row's tag.
 * setCameras swaps the list and redraws.
 */
package com.meltazo.ip116.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.holder.DeviceListHolder;

import java.util.List;

/**
 * Rows of the IP116 camera list: name and UID of each camera.
 */
public class DeviceListAdapter extends BaseAdapter {
	private final Context context;
	private List<Camera> cameras;

	public DeviceListAdapter(Context context, List<Camera> cameras) {
		this.context = context;
		this.cameras = cameras;
	}

	public void setCameras(List<Camera> cameras) {
		this.cameras = cameras;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Camera getItem(int position) {
		return cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a value taken from the camera.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceListHolder holder;
		// A new row inflates the layout and attaches a holder; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cam_list_item, parent, false);
			holder = new DeviceListHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.cam_item_name);
			holder.tv_uid = (TextView) convertView.findViewById(R.id.cam_item_uid);
			convertView.setTag(holder);
		} else {
			holder = (DeviceListHolder) convertView.getTag();
		}
		// The holder's camera is reset on every bind, so a recycled row carries the camera it now
		// shows, which MainActivity reads on click.
		holder.camera = cameras.get(position);
		holder.tv_name.setText(holder.camera.getDeviceName());
		holder.tv_uid.setText(holder.camera.getDeviceId());
		return convertView;
	}
}
