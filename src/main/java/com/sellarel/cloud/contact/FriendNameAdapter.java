/*
 * Spinner adapter over ActivityCreateFriend's phoneOptions array. The array is read afresh on
 * every call, so count and items follow whatever the activity holds at that moment. The item id is
 * simply the position. getView inflates item_spinner only when there is no view to recycle and
 * styles its text only then. It sets the option text on every call.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class FriendNameAdapter extends BaseAdapter {

	final ActivityCreateFriend activity;

	FriendNameAdapter(ActivityCreateFriend activityCreateFriend) {
		activity = activityCreateFriend;
	}

	@Override
	public int getCount() {
		return activity.phoneOptions.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.phoneOptions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_spinner, parent, false);
			TextView textView = (TextView) convertView.findViewById(R.id.nameSectionTextView);
			// Colour and size are applied only to newly inflated rows; recycled rows keep the
			// styling they already have.
			textView.setTextColor(-13421773);
			textView.setTextSize(14.0f);
		}
		((TextView) convertView.findViewById(R.id.nameSectionTextView)).setText(activity.phoneOptions[position]);
		return convertView;
	}
}
