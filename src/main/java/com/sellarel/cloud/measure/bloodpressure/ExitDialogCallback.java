/*
 * Dialog callback for leaving the measure screen: confirming dismisses the fragment's dialog and
 * finishes its activity, while cancelling does nothing.
 */
package com.sellarel.cloud.measure.bloodpressure;

import com.sellarel.component.DialogCallback;

class ExitDialogCallback implements DialogCallback {
final BloodPressureMeasureFragment fragment;
	ExitDialogCallback(
			BloodPressureMeasureFragment bloodPressureMeasureFragment) {
		fragment=bloodPressureMeasureFragment;
	}

	@Override
	public void onConfirm() {
		fragment.dialog.dismiss();
		fragment.activity.finish();
	}

	@Override
	public void onCancel() {
		
	}

}
