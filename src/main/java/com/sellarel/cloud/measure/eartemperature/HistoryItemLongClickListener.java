/*
 * Starts record deletion on a long press: the row's child and group indices are read from view
 * tags into the fragment's selected fields, and then the confirmation dialog is shown.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final EarTemperatureDataFragment fragment;

    HistoryItemLongClickListener(EarTemperatureDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view,
                                   int position, long id) {
        // Both tags are read as Integer and unboxed into the fragment's int fields.
        fragment.selectedChildIndex = (Integer) view.getTag(R.id.lastday_id_view);
        fragment.selectedGroupIndex = (Integer) view.getTag(R.id.flag_groupindex);

        // A child tag of -1 skips the dialog, so only rows that carry a child index offer
        // deletion.
        if (fragment.selectedChildIndex != -1) {
            fragment.showDeleteDialog();
        }
        // The long press is consumed in every case, including when no dialog opens.
        return true;
    }

}
