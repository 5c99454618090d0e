/*
 * Adapter for the default album grid; its items are asset paths set through setItems. Each getView
 * call inflates a cell, attaches a new ThumbnailHolder as its tag, and has the holder load that
 * path's image.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.R;

import java.util.List;

class ThumbnailAdapter extends BaseAdapter {

	/**
	 * Holder code reaches the fragment's shared bitmap cache through this field.
	 */
	final DefaultAlbumFragment fragment;
	private List<String> items;

	ThumbnailAdapter(DefaultAlbumFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// setItems must run before the grid asks for the count, or items is null here.
		return items.size();
	}

	public String getPath(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the list has no other identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new view on every call without reusing convertView, so each cell gets its own
		// holder.
		View view = createView();
		String path = getPath(position);
		bindView(view, path);
		return view;
	}

	private View createView() {
		View v = LayoutInflater.from(fragment.getActivity()).inflate(
				R.layout.item_album_photo, null);
		ThumbnailHolder holder = new ThumbnailHolder(this, v);
		v.setTag(holder);
		return v;
	}

	private void bindView(View view, String path) {
		ThumbnailHolder holder = (ThumbnailHolder) view.getTag();
		holder.loadImage(path);
	}

}
