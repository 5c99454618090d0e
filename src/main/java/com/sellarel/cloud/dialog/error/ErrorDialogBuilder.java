/*
 * Wraps one CloudErrorDialogPage and forwards each setter to it, returning itself so calls can
 * chain. build returns that same page object.
 */
package com.sellarel.cloud.dialog.error;

import android.graphics.drawable.Drawable;

/**
 * 链式关联，关联数据到对话框中。
 */
public class ErrorDialogBuilder {

	private CloudErrorDialogPage page;

	public ErrorDialogBuilder(CloudErrorDialogPage page) {
		this.page = page;
	}

	public ErrorDialogBuilder setMessage(String message) {
		page.setMessage(message);
		return this;
	}

	public ErrorDialogBuilder setIcon(Drawable icon) {
		page.setIcon(icon);
		return this;
	}

	public CloudErrorDialogPage build() {
		return page;
	}
}
