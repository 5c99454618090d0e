/*
 * Dialog callback for the re-measure prompt. Confirming resets the fragment's views, counters and
 * animation, reloads the activity's measure data and restarts the timers. Cancelling closes the
 * dialog and finishes the activity.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.view.View;

import com.sellarel.component.DialogCallback;
import com.sellarel.mcloud.R;

class ResetDialogCallback implements DialogCallback {
final BloodPressureMeasureFragment fragment;
	ResetDialogCallback(
			BloodPressureMeasureFragment bloodPressureMeasureFragment) {
		fragment=bloodPressureMeasureFragment;
	}

	@Override
	public void onConfirm() {
		fragment.resetViews();
		fragment.dialog.dismiss();
		fragment.guideView.setVisibility(View.GONE);
		// Counter 0, stage 3 and phase 5 make the next timer ticks show the first help image,
		// slide the indicator once and call moveIndicator.
		fragment.counter = 0;
		fragment.stage = 3;
		fragment.phase = 5;
		fragment.measuring = false;
		fragment.statusText.setText(R.string.bp_test_status_inital);
		fragment.stateImage.setImageResource(R.drawable.help_bloodpressure_1);
		fragment.resetAnimation();
		
		// 重新测量的时候，进行刷新逻辑
		fragment.loadData(fragment.activity.getMeasureData());

		// Timers are stopped and then started again so they run from the reset state.
		fragment.stopTimers();
		fragment.startTimers();
		fragment.setMeasureEnabled(true);
	}

	@Override
	public void onCancel() {
		fragment.dialog.dismiss();
		fragment.activity.finish();
	}

}
