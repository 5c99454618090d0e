/*
 * Handles the retry prompt of a fetal heart measurement: confirm clears the device list and the
 * dialog, resets the hint cycle and the error flag, restores the audio state and restarts the hint
 * timer, while cancel ends the activity.
 */
package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.component.DialogCallback;

class PromptRetryCallback implements DialogCallback {
    final FetalHeartMeasureFragment fragment;

    PromptRetryCallback(FetalHeartMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        this.fragment.dismissDeviceList();
        this.fragment.promptDialog.dismiss();
        // State is reset before startHintTimer so that the first hint shown is image 0.
        this.fragment.state = 0;
        this.fragment.errorShown = false;
        this.fragment.updateAudioState(false);
        this.fragment.startHintTimer();
        // Whether the options show follows whether Bluetooth is enabled at the moment of the
        // retry.
        this.fragment.setOptionsVisible(this.fragment.measureActivity.isBluetoothEnabled());
    }

    @Override
    public void onCancel() {
        // Cancel quits measuring altogether.
        this.fragment.promptDialog.dismiss();
        this.fragment.measureActivity.finish();
    }
}
