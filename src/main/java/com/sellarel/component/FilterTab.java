package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab showing the current filter; tapping it lists the filter items, and picking one selects
 * it, shows its title and tells the listener.
 */
public class FilterTab extends TextView {
	private final List<FilterItem> items = new ArrayList<FilterItem>();
	private FilterSelectListener listener;

	public FilterTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showItems();
			}
		});
	}

	public void setItems(List<FilterItem> list) {
		items.clear();
		items.addAll(list);
	}

	public void setOnFilterSelectListener(FilterSelectListener listener) {
		this.listener = listener;
	}

	/** The selected item, or null when none is. */
	public FilterItem getSelectedItem() {
		for (FilterItem item : items) {
			if (item.selected) {
				return item;
			}
		}
		return null;
	}

	private void showItems() {
		PopupMenu menu = new PopupMenu(getContext(), this);
		for (int i = 0; i < items.size(); i++) {
			menu.getMenu().add(0, i, i, items.get(i).title);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(android.view.MenuItem menuItem) {
				FilterItem picked = items.get(menuItem.getItemId());
				for (FilterItem item : items) {
					item.selected = item == picked;
				}
				setText(picked.title);
				if (listener != null) {
					listener.onFilterSelected(picked);
				}
				return true;
			}
		});
		menu.show();
	}
}
