/*
 * Handles the delete confirmation dialog: confirm dismisses it and removes the row whose positions
 * ItemLongClickHandler stored, and cancel only dismisses it.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import com.sellarel.component.DialogCallback;

class DialogActionListener implements DialogCallback {
	final BloodOxygenLongHistoryFragment2 fragment;

	DialogActionListener(BloodOxygenLongHistoryFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		fragment.dialog.dismiss();
		fragment.loadChildMeasure(fragment.selectedGroup, fragment.selectedChild);
	}

	@Override
	public void onCancel() {
		fragment.dialog.dismiss();
	}
}
