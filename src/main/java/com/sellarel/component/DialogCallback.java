/*
 * Receives ConfirmDialog button presses: onConfirm for positive, onCancel for negative.
 */
package com.sellarel.component;

public interface DialogCallback {
	public void onConfirm();

	public void onCancel();
}
