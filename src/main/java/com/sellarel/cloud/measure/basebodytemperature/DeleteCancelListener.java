/*
 * Cancel handler for the history delete dialog; its empty body leaves the record and the stored
 * selection untouched.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final BodyTemperatureHistoryFragment fragment;

	DeleteCancelListener(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
