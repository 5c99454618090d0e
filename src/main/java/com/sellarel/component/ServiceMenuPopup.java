package com.sellarel.component;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

/**
 * Pops up the entries of a service menu under an anchor view; a tap reports the entry.
 */
public class ServiceMenuPopup {

	public static void show(Context context, final View anchor, final List<ServiceItemBase> items,
			final MenuItemListener listener) {
		PopupMenu menu = new PopupMenu(context, anchor);
		for (int i = 0; i < items.size(); i++) {
			menu.getMenu().add(0, i, i, items.get(i).getTitle());
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if (listener != null) {
					listener.onMenuItemClick(anchor, items.get(menuItem.getItemId()));
				}
				return true;
			}
		});
		menu.show();
	}
}
