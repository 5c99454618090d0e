/*
 * Dialog click listener that keeps a reference to the data fragment but does nothing when its
 * button is clicked.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final EarTemperatureDataFragment fragment;

    DismissClickListener(EarTemperatureDataFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
