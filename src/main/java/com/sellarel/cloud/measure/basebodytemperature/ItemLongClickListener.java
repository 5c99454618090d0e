/*
 * Starts deletion on a long press, copying the row's group and child indices from its view tags
 * into the fragment's selection fields.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BodyTemperatureHistoryFragment fragment;

	ItemLongClickListener(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		fragment.selectedChild = (Integer) view.getTag(R.id.mea_child_tag);
		fragment.selectedGroup = (Integer) view.getTag(R.id.mea_group_tag);
		// A row tagged with child -1 gets no dialog; returning true consumes the long press in
		// both cases, so no click follows.
		if (fragment.selectedChild != -1) {
			fragment.showDeleteDialog();
		}
		return true;
	}
}
