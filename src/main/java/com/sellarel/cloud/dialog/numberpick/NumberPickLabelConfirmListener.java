/*
 * On confirm, maps the picker value to its label by its offset from baseValue. With base 355, a
 * value of 372 gives index 17 and, at scale 10, the label 37.2. The callback receives that String,
 * not the number.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.content.DialogInterface;

final class NumberPickLabelConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final CloudNumberPickDialogPage page;
	final NumberPickCallback callback;
	final String[] labels;
	final int baseValue;

	NumberPickLabelConfirmListener(CloudNumberPickDialogPage page,
			NumberPickCallback callback, String[] labels, int baseValue) {
		this.page = page;
		this.callback = callback;
		this.labels = labels;
		this.baseValue = baseValue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Integer value = (Integer) (page.getValue());
		callback.onConfirm(labels[value - baseValue]);
	}

}
