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
        // Every row view must carry both tags. A missing tag gives null, and unboxing it throws
        // NullPointerException.
        host.childPosition = ((Integer) view.getTag(2131231743)).intValue();
        host.groupPosition = ((Integer) view.getTag(2131231749)).intValue();
        // A child position of -1 skips the dialog. The long press is consumed either way.
        if (host.childPosition != -1)
            host.showDialog(host.getString(2131559292), host.getString(2131559289), host
                    .getString(2131558759), host.getString(2131558754));
        return true;
    }
}
