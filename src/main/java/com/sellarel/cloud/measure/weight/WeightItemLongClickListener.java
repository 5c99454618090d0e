/*
 * Records which history row was long-pressed by copying the row view's time and month tags into
 * the fragment's selectedChild and selectedGroup. It always returns true, which consumes the long
 * press.
 */
package com.sellarel.cloud.measure.weight;

import android.view.View;
import android.widget.AdapterView;

class WeightItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public WeightItemLongClickListener(WeightHistoryFragment2 target) {
        _this = target;
    }

    final WeightHistoryFragment2 _this;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {


            // A missing or non-Integer tag throws and is swallowed. The child is written first, so
            // a failure on the group tag leaves only the child updated.
            _this.selectedChild = (int) view.getTag(R.id.weight_list_item_time);
            _this.selectedGroup = (int) view.getTag(R.id.weight_list_item_month);
            id = _this.selectedChild;


        } catch (Exception e) {
        }
        return true;
    }
}
