/*
 * Adapts a click to the callback's onCancel; the scaled picker dialog uses it for its negative
 * button.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.content.DialogInterface;

final class NumberPickOkListener implements
android.content.DialogInterface.OnClickListener {

	final NumberPickCallback callback;

	NumberPickOkListener(NumberPickCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onCancel();
	}
}
