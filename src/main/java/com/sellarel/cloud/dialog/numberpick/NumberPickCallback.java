package com.sellarel.cloud.dialog.numberpick;

/**
 * The picker dialogs call one of these methods for each button press.
 */
public interface NumberPickCallback {
	/**
	 * 确定按钮被按下
	 * 
	 * @param value
	 */
	public void onConfirm(Object value);

	/**
	 * 取消按钮被按下
	 */
	public void onCancel();
}
