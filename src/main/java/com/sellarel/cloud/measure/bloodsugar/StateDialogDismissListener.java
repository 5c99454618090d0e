/*
 * Marks the state choice in BloodSugarStateDialog by setting isConfigDone, which allows error
 * popups and the move to the measure page.
 */
package com.sellarel.cloud.measure.bloodsugar;

class StateDialogDismissListener implements OnDialogDismissListener {

    final BloodSugarConnectFragment fragment;

    StateDialogDismissListener(BloodSugarConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected() {
        fragment.isConfigDone = true;
    }
}
