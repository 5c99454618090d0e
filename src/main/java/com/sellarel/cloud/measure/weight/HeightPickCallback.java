/*
 * Number-picker callback that stores the confirmed height on the fragment as text and displays it;
 * cancelling changes nothing.
 */
package com.sellarel.cloud.measure.weight;

import android.widget.TextView;

import com.sellarel.cloud.dialog.numberpick.NumberPickCallback;

class HeightPickCallback implements NumberPickCallback {

    final WeightInputFragment page;

    final TextView view;

    HeightPickCallback(WeightInputFragment fragment, TextView textView) {
        page = fragment;
        view = textView;
    }

    @Override
    public void onConfirm(Object obj) {
        // A non-Integer value throws ClassCastException; a null value becomes the text "null"
        // through string concatenation.
        page.height = "" + (Integer) obj;
        view.setText(page.height);
    }

    @Override
    public void onCancel() {

    }
}
