/*
 * Creates global dialog pages from the first vararg: TYPE_NORMAL gives
 * NormalGlobalDialogPage(context, 0), and any other value gives NormalGlobalDialogPage(context,
 * 1).
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

import com.sellarel.cloud.dialog.global.CloudGlobalDialogPage;
import com.sellarel.cloud.dialog.global.NormalGlobalDialogPage;

public class GlobalDialogPageFactory implements DialogPageFactory<CloudGlobalDialogPage> {

	public static int TYPE_NORMAL = 1;

	public static int TYPE_CLOUD = 2;

	protected GlobalDialogPageFactory() {
	}

	@Override
	public CloudGlobalDialogPage createPage(Context context, Object... obj) {
		// obj[0] must be a non-null Integer, because it is unboxed for the == comparison.
		if ((Integer) obj[0] == TYPE_NORMAL)
			return new NormalGlobalDialogPage(context, 0);
		else
			return new NormalGlobalDialogPage(context, 1);
	}

}
