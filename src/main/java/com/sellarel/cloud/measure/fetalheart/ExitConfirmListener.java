/*
 * Dialog callback: confirm closes the fragment's confirmDialog and finishes its host activity, and
 * cancel does nothing.
 */
package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.component.DialogCallback;

class ExitConfirmListener implements DialogCallback {
	
	final FetalHeartDataFragment presenter;
	
	ExitConfirmListener(FetalHeartDataFragment presenter){
		this.presenter = presenter;
	}
	
	@Override
	public void onConfirm() {
		presenter.confirmDialog.dismiss();
		presenter.activity.finish();
	}

	@Override
	public void onCancel() {}
}
