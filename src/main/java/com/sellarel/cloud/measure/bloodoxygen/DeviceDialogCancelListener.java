/*
 * Finishes the host's measure activity whenever the device dialog is cancelled.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.DialogInterface;

class DeviceDialogCancelListener extends Object implements DialogInterface.OnCancelListener{
	final BloodOxygenSingleFragment host;

	DeviceDialogCancelListener(BloodOxygenSingleFragment host) {
		this.host=host;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		host.measureActivity.finish();
	}
}
