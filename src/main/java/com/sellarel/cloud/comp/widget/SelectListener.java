/*
 * Called by DateSwitchView.shiftBy with the view, after the value listener.
 */
package com.sellarel.cloud.comp.widget;

public interface SelectListener {
	public void onSelected(DateSwitchView dateSwitchView);
}
