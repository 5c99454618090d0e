/*
 * Dialog callback in which confirming dismisses the host's dialog and finishes the measure
 * activity, while cancelling does nothing.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import com.sellarel.component.DialogCallback;

class RetryDialogListener implements DialogCallback {
	final BloodOxygenSingleFragment host;

	RetryDialogListener(BloodOxygenSingleFragment host) {
		this.host = host;
	}

	@Override
	public void onConfirm() {
		// 结束当前页面
		host.dialog.dismiss();
		host.measureActivity.finish();
	}

	@Override
	public void onCancel() {
	}
}
