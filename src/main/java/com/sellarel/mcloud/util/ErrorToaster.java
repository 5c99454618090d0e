package com.sellarel.mcloud.util;

import android.content.Context;

import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.util.ToastUtils;

/**
 * Shows the text of a server or network status code as a toast; code 0 (no error) shows nothing.
 */
public class ErrorToaster {

	/** The code table of the service screens (CodeRegistry id 14); it also holds the common codes. */
	private static final int CODE_TABLE = 14;

	public static void showErrorToast(Context context, int code) {
		if (code == 0 || context == null) {
			return;
		}
		Integer resId = CodeRegistry.getInstance().lookupCode(CODE_TABLE, code);
		if (resId != null) {
			ToastUtils.show(context, resId);
		}
	}
}
