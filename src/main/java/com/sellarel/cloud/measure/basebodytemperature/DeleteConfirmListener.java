/*
 * Confirm handler for the delete dialog: it deletes the record whose group and child indices
 * ItemLongClickListener stored on the fragment.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final BodyTemperatureHistoryFragment fragment;

	DeleteConfirmListener(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.deleteRecord(fragment.selectedGroup,
				fragment.selectedChild);
	}
}
