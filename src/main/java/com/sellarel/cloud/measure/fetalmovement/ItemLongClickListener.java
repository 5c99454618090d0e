/*
 * On a long press, reads the row's group and child positions from its view tags and stores them in
 * the fragment for the delete confirmation. The dialog is requested only for child rows.
 */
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
        // Both tags must hold Integer values; a view without them throws NullPointerException when
        // the null tag is unboxed.
        fragment.cachedIndex = (int) view.getTag(R.id.tv_item_fetal_movement_group_abnormal_avg);
        fragment.cachedCount = (int) view.getTag(R.id.tv_item_fetal_movement_detail_date);
        // A child position of -1 (a group row) shows no dialog, but both positions are still stored.
        if (fragment.cachedCount != -1) {
            fragment.showDeleteConfirm();
        }
        return true;
    }
}
