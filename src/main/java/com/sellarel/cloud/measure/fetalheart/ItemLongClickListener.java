/*
 * On a long press, copies the group and child indexes stored as tags on the row view into
 * stepOffset and pageOffset, which ConfirmClickListener later reloads. It opens the exit dialog
 * only when the child tag is not -1.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FetalHeartFragment fragment;

    ItemLongClickListener(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        fragment.pageOffset = (int) view.getTag(R.id.view_holder_item_list_child);
        fragment.stepOffset = (int) view.getTag(R.id.view_holder_item_list_group);
        if (fragment.pageOffset != -1)
            fragment.showExitDialog();
        return true;
    }
}
