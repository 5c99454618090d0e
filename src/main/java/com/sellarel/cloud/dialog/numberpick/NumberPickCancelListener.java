/*
 * Adapts a dialog button click to the callback's onCancel, ignoring which dialog and which button
 * fired.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.content.DialogInterface;

final class NumberPickCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final NumberPickCallback callback;

	NumberPickCancelListener(NumberPickCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onCancel();
	}

}
