/*
 * Retry-dialog callback: both buttons dismiss the presenter's confirmDialog and reset the static
 * dialogShowing flag. Confirm resets the host's measurement with a null bundle and starts
 * measuring again; cancel finishes the activity.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.os.Bundle;

import com.sellarel.component.DialogCallback;

class RetryConfirmListener implements DialogCallback {
	
	final FetalHeartDataFragment presenter;
	
	RetryConfirmListener(FetalHeartDataFragment presenter){
		this.presenter = presenter;
	}
	
	@Override
	public void onConfirm() { // 重测
		presenter.confirmDialog.dismiss();
		FetalHeartDataFragment.dialogShowing = false;
		// The reset runs before startMeasure, so the new measurement begins from the host's reset
		// state.
		presenter.activity.resetMeasure((Bundle) null);
		presenter.startMeasure();
	}

	@Override
	public void onCancel() { // 取消重测并退出Activity
		presenter.confirmDialog.dismiss();
		presenter.activity.finish();
		FetalHeartDataFragment.dialogShowing = false;
	}
}
