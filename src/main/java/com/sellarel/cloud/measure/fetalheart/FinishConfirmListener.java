/*
 * Finish-dialog callback: confirm and cancel do the same thing. Each dismisses the presenter's
 * confirmDialog, finishes its host activity and resets the static
 * FetalHeartDataFragment.dialogShowing flag.
 */
package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.component.DialogCallback;

class FinishConfirmListener implements DialogCallback {
	
	final FetalHeartDataFragment presenter;
	
	FinishConfirmListener(FetalHeartDataFragment presenter){
		this.presenter = presenter;
	}

	@Override
	public void onConfirm() { // do finish
		presenter.confirmDialog.dismiss();
		presenter.activity.finish();
		FetalHeartDataFragment.dialogShowing = false;
	}

	@Override
	public void onCancel() { // quit
		presenter.confirmDialog.dismiss();
		presenter.activity.finish();
		FetalHeartDataFragment.dialogShowing = false;
	}
}
