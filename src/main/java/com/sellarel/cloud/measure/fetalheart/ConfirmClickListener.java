/*
 * On confirm, reloads the record at the stepOffset and pageOffset that ItemLongClickListener
 * stored on the fragment.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final FetalHeartFragment fragment;

    ConfirmClickListener(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadRecord(fragment.stepOffset, fragment.pageOffset);
    }
}
