/*
 * Handles taps on the contact grid of TagModifyFragment by reading and changing the fragment's
 * adapter directly. Two placeholder entries act as buttons: the one tagged "delFake" switches the
 * grid into DEL mode, and the one tagged "addFake" opens the friend chooser. Tapping a real
 * contact moves it to the selected list while in DEL mode, and opens its detail page in any other
 * mode.
 */
package com.sellarel.cloud.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final TagModifyFragment owner;

	ItemClickListener(TagModifyFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactPerson cp = owner.adapter.getPerson(position);
		if (TextUtils.equals(cp.getTag(), "delFake")) {
			owner.adapter.setMode(ModifyState.DEL);
		} else if (TextUtils.equals(cp.getTag(), "addFake")) {
			// Both lists are stored under the keys that TagModifyFragment reads back in
			// onCreateView and restoreModifiedLogs, and they are stored before the chooser starts.
			TemporaryData.save("tag_modified_add", owner.adapter.getPersons());
			TemporaryData.save("tag_modified_del",
					owner.adapter.getSelectedPersons());
			Intent chooser = new Intent(owner.getActivity(),
					ActivityChooseFriend.class);

			owner.startActivity(chooser);
		} else {
			// 如果是编辑模式。
			if (owner.adapter.getMode() == ModifyState.DEL) {

				// 将该联系人移入已选列表中。
				owner.adapter.moveToSelected(cp);

				// 如果个数为0那么将Model推出。
				if (owner.adapter.getCount() == 0) {
					owner.adapter.setMode(ModifyState.INIT);
				}
			} else {
				ActivityViewFriendDetail.start(owner.getActivity(), cp);
			}
		}
	}
}
