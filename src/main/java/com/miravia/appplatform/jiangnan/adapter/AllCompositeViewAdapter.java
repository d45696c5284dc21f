package com.miravia.appplatform.jiangnan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: each row inflates the given layout (or reuses a
 * recycled row) and the listener binds it. Changes to the list show after notifyDataSetChanged.
 */
public class AllCompositeViewAdapter<T> extends BaseAdapter {
	private final int layoutRes;
	private final List<T> data;
	private final GetViewListener listener;

	public AllCompositeViewAdapter(int layoutRes, List<T> data, GetViewListener listener) {
		this.layoutRes = layoutRes;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
		}
		listener.getView(convertView, data.get(position), position, parent);
		return convertView;
	}
}
