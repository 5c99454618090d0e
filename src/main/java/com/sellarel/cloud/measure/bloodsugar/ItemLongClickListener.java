/*
 * Long-pressing a row reads its group and child indices from the row view's tags and opens the
 * owner's delete dialog for child rows only; the event is always consumed.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BloodSugarFragment owner;

	ItemLongClickListener( BloodSugarFragment fragment) {
		owner = fragment;
	} 

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 组与子项索引取自 view 的 Tag
		owner.selectedChild = (Integer) view.getTag(R.id.ET_POSITION_CHILD);
		owner.selectedGroup = (Integer) view.getTag(R.id.ET_POSITION_GROUP);
		// A child index of -1 marks a group row, which cannot be deleted from here.
		if (owner.selectedChild != -1) {
			owner.showDeleteDialog();
		}

		return true;
	}

}
