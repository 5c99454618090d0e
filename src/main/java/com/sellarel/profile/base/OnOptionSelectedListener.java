/*
 * Callback that hands over the option chosen in a group.
 */
package com.sellarel.profile.base;

/**
 * 选中选项组中的一项时调用。
 */
public interface OnOptionSelectedListener {

	void onOptionSelected(CheckOption option);
}
