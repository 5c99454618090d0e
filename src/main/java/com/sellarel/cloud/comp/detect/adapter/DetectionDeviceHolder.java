/*
 * Caches the name and action text views of one device row; AdapterDetectionDevice creates it and
 * stores it as the row's tag.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.widget.TextView;

final class DetectionDeviceHolder {

	final AdapterDetectionDevice owner;
	TextView nameView;
	TextView actionView;

	DetectionDeviceHolder(AdapterDetectionDevice owner) {
		this.owner = owner;
	}

}
