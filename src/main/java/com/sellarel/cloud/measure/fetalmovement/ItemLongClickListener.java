package com.sellarel.cloud.measure.fetalmovement;

import android.view.View;
import android.widget.AdapterView;

import com.sellarel.mcloud.R;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FetalMovementRecordFragment fragment;

    ItemLongClickListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must tag every row with both positions as Integer. A missing tag makes the
        // int cast throw.
        fragment.cachedIndex = (int) view.getTag(R.id.controller_adapter_tag_group_position);
        fragment.cachedCount = (int) view.getTag(R.id.controller_adapter_tag_position);
        // A group position of -1 shows no dialog, but both positions are still stored.
        if (fragment.cachedIndex != -1) {
            fragment.showDeleteConfirm();
        }
        return true;
    }
}
