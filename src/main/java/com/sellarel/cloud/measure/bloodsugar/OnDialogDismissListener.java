/*
 * Called by BloodSugarStateDialog after a state row is tapped, just before the dialog closes.
 */
package com.sellarel.cloud.measure.bloodsugar;

public interface OnDialogDismissListener {

    void onSelected();

}
