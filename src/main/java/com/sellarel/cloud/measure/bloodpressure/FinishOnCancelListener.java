/*
 * Finishes the fragment's hosting activity whenever the dialog this listener is attached to is
 * cancelled.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
final BloodPressureMeasureFragment fragment;
	FinishOnCancelListener(
			BloodPressureMeasureFragment bloodPressureMeasureFragment) {
		fragment=bloodPressureMeasureFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.activity.finish();
	}

	
}
