/*
 * Creates number-pick dialog pages from a type code in the first vararg. Only code 1 is mapped, to
 * NormalNumberPickDialogPage, and any other code returns null.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

import com.sellarel.cloud.dialog.numberpick.CloudNumberPickDialogPage;
import com.sellarel.cloud.dialog.numberpick.NormalNumberPickDialogPage;

public class NumberPickDialogPageFactory implements DialogPageFactory<CloudNumberPickDialogPage> {

	protected NumberPickDialogPageFactory() {
	}

	@Override
	public CloudNumberPickDialogPage createPage(Context context, Object... obj) {
		CloudNumberPickDialogPage page = null;
		// The switch unboxes obj[0], so a null or non-Integer argument throws before any page is
		// made.
		switch ((Integer) obj[0]) {
		case 1:
			page = new NormalNumberPickDialogPage(context);
			break;
		}

		return page;
	}

}
