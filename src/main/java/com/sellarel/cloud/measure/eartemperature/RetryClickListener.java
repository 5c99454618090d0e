/*
 * Dialog click listener that reloads the record at the fragment's selected group and child indices
 * when the button is pressed.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final EarTemperatureDataFragment fragment;

    RetryClickListener(EarTemperatureDataFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadRecordAt(fragment.selectedGroupIndex, fragment.selectedChildIndex);
    }
}
