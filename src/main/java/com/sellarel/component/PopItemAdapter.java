/*
 * Turns the dialog's items into centred text rows. It reads dialog.items on every call, so it
 * shows whatever list the dialog holds when it is drawn.
 */
package com.sellarel.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists the titles of a PopBottomDialog's items, in list order.
 */
class PopItemAdapter extends BaseAdapter {
	final PopBottomDialog dialog;

	PopItemAdapter(PopBottomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the other methods expect the list to be set.
		return dialog.items == null ? 0 : dialog.items.size();
	}

	@Override
	public Object getItem(int position) {
		return dialog.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled TextView is reused; a new one gets 14 dp padding and 16 sp text.
		TextView view = convertView instanceof TextView ? (TextView) convertView : null;
		if (view == null) {
			view = new TextView(parent.getContext());
			view.setGravity(Gravity.CENTER);
			int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setTextSize(16);
		}
		view.setText(dialog.items.get(position).getTitle());
		return view;
	}
}
