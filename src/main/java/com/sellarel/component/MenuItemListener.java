package com.sellarel.component;

/**
 * Told which entry of a ServiceMenuPopup was tapped.
 */
public interface MenuItemListener {

	void onMenuItemClick(android.view.View view, ServiceItemBase item);
}
