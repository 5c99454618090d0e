package com.sellarel.cloud.measure.bloodpressure;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final BloodPressureHistoryFragment2 owner;

    ItemLongClickListener(BloodPressureHistoryFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view must carry both index tags (set by the adapter). Group rows carry a child
        // index of -1.
        owner.selectedChild = (Integer) view.getTag(R.id.time);
        owner.selectedGroup = (Integer) view.getTag(R.id.text_sum);
        // Long presses on group rows open no dialog.
        if (owner.selectedChild != -1) {
            owner.showDeleteDialog();
        }
        // Returning true consumes the long press in every case.
        return true;
    }
}
