/*
 * A no-argument callback, so listeners learn that a change happened but not which option changed.
 */
package com.sellarel.profile.base;

/**
 * 选项组的选择变化之后调用。
 */
public interface OnUpdateListener {

	void onUpdate();
}
