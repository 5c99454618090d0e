/*
 * A factory that ignores its arguments and returns a new NormalErrorDialogPage on each call. Its
 * protected constructor limits creation to this package and to subclasses.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

import com.sellarel.cloud.dialog.error.CloudErrorDialogPage;
import com.sellarel.cloud.dialog.error.NormalErrorDialogPage;

/**
 * 错误提示页的工厂（类别19），ErrorDialogManager以它创建页面。
 */
public class ErrorDialogManagerFactory implements DialogPageFactory<CloudErrorDialogPage> {

	protected ErrorDialogManagerFactory() {
	}

	@Override
	public CloudErrorDialogPage createPage(Context context, Object... params) {
		// Extra arguments are not read, and every call gets a new page.
		return new NormalErrorDialogPage(context);
	}

}
