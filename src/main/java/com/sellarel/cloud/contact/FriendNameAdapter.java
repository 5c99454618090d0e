package com.sellarel.cloud.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class FriendNameAdapter extends BaseAdapter {

	final ActivityCreateFriend activity;

	/**
	 * Holds the activity and reads its phoneOptions array on every call, so count, items and rows
	 * always reflect the current array.
	 */
	FriendNameAdapter(ActivityCreateFriend activityCreateFriend) {
		activity = activityCreateFriend;
	}

	@Override
	public int getCount() {
		return activity.phoneOptions.length;
	}

	@Override
	public Object getItem(int i) {
		return activity.phoneOptions[i];
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position.
		return (long) i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Colour and size are set only when a row is inflated; recycled rows keep them and only
		// their text is replaced.
		if (view == null) {
			view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_spinner, viewGroup, false);
			TextView textView = (TextView) view.findViewById(R.id.nameSectionTextView);
			textView.setTextColor(-13421773);
			textView.setTextSize(14.0f);
		}
		((TextView) view.findViewById(R.id.nameSectionTextView)).setText(activity.phoneOptions[i]);
		return view;
	}
}
