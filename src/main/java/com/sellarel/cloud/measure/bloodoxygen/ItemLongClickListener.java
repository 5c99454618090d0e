/*
 * Handles a long press on a history row: it copies the child and group indices stored as tags on
 * the row view into the host, then shows the confirmation dialog whose confirm runs the host's
 * loadRecord with those indices.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BloodOxygenHistoryFragment2 host;

    ItemLongClickListener(BloodOxygenHistoryFragment2 hos) {
        host = hos;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        host.childPosition = ((Integer) view.getTag(R.id.tv_health_oxygen_time_data)).intValue();
        host.groupPosition = ((Integer) view.getTag(R.id.tv_health_oxygen_numeric_information)).intValue();
        // A child tag of -1 skips the dialog, but the indices are still stored; the press is
        // consumed in either case.
        if (host.childPosition != -1)
            host.showDialog(host.getString(R.string.delete_record_title), host.getString(R.string.delete_record_message), host
                    .getString(R.string.action_delete), host.getString(R.string.action_cancel));
        return true;
    }
}
