/*
 * Dialog button listener that holds a FetalHeartFragment but does nothing when clicked.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final FetalHeartFragment fragment;

    CancelClickListener(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
