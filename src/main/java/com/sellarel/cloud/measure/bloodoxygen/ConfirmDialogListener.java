/*
 * Handles the host fragment's confirm dialog. Cancel closes the dialog and finishes the measure
 * activity. Confirm resets the three states to 0, 3 and 5, which UiHandler maps to icon frames,
 * the signal slide and the result animation, then restarts the views and timers.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import com.sellarel.cloud.measure.R;
import com.sellarel.component.DialogCallback;

class ConfirmDialogListener implements DialogCallback{
	
	final BloodOxygenSingleFragment host;

	ConfirmDialogListener(BloodOxygenSingleFragment host) {
		this.host=host;
	}

	@Override
	public void onConfirm() {
		host.dialog.dismiss();
		host.initialState = 0;
		host.measuringState = 3;
		host.finishedState = 5;
		host.bindDevice = false;
		host.statusText.setText(R.string.guide_step1_title);
		host.appendUnit();
		host.deviceIcon.setImageResource(R.drawable.boximg_pulseoximeter_0);
		host.resetViews();
		// The device dialog is created only while the fragment is attached to an activity.
		if (host.getActivity() != null) {
			host.createDeviceDialog(host.measureActivity.getDeviceNames());
		}
		host.startIntroBlink();
		host.startPulse();
		host.setValuesVisible(true);
	}

	@Override
	public void onCancel() {
		host.dialog.dismiss();
		host.measureActivity.finish();
	}

}
