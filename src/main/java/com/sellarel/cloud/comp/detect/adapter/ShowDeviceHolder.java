/*
 * Holds the name and action text views of one ShowDeviceAdapter row, stored as that row's tag.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.widget.TextView;

final class ShowDeviceHolder {

	final ShowDeviceAdapter owner;
	TextView textView;
	TextView actionView;

	ShowDeviceHolder(ShowDeviceAdapter owner) {
		this.owner = owner;
	}

}
