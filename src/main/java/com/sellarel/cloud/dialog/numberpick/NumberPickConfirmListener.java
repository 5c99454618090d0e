/*
 * Reads the page's current value when the button is clicked, not when the listener is built, and
 * hands it to onConfirm.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.content.DialogInterface;

final class NumberPickConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final CloudNumberPickDialogPage page;
	final NumberPickCallback callback;

	NumberPickConfirmListener(CloudNumberPickDialogPage page,
			NumberPickCallback callback) {
		this.page = page;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object value = page.getValue();
		callback.onConfirm(value);
	}

}
