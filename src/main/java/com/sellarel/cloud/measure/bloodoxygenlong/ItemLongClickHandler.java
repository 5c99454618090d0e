/*
 * Starts deletion on a long press by reading the row's group and child positions from its view
 * tags and opening the confirmation dialog.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.view.View;
import android.widget.AdapterView;

import com.sellarel.mcloud.R;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
	final BloodOxygenLongHistoryFragment2 fragment;

	ItemLongClickHandler(BloodOxygenLongHistoryFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Each long-pressable row must carry both tags, or unboxing the null tag throws.
		fragment.selectedChild = (Integer) view.getTag(R.id.position_in_child);
		fragment.selectedGroup = (Integer) view.getTag(R.id.position_in_group);

		// A child tag of -1 opens no dialog.
		if (fragment.selectedChild != -1) {
			fragment.showDialog(fragment.getString(R.string.delete_dialog_title),fragment. getString(R.string.delete_dialog_msg),fragment. getString(R.string.delete_dialog_confirm), fragment.getString(R.string.delete_dialog_cancel));
		}
		// Always returns true, so the long press is consumed even when no dialog opens.
		return true;
	}
}
