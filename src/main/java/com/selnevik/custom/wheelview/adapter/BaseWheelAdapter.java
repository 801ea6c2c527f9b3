/*
 * Serves a wheel's rows from a list and leaves building each row's view to subclasses through
 * bindView.
 */
package com.selnevik.custom.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over mList that hands each row to bindView.
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();

	public void setData(List<T> list) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show
		// after the next notifyDataSetChanged.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows the list order and does not stay with its item
		// when the data changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
