/*
 * Handles both buttons of the connect error popup. Each button dismisses the popup and resets the
 * fragment's type pair so the next error shows again.
 */
package com.sellarel.cloud.measure.bloodsugar;

import com.sellarel.component.DialogCallback;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

class PopupDialogCallback implements DialogCallback {

    final BloodSugarConnectFragment fragment;

    PopupDialogCallback(BloodSugarConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.popupDialog.dismiss();
        // Confirm retries measuring only while the fragment is still attached; cancel finishes the
        // measure activity instead.
        if (fragment.getActivity() != null) {
            fragment.connectDevice((CloudDevice) null);
        }
        fragment.resetState();
    }

    @Override
    public void onCancel() {
        fragment.popupDialog.dismiss();
        fragment.measureActivity.finish();
        fragment.resetState();
    }
}
