/*
 * Answers the retry dialog by resetting the fragment's shared fields to their start values. With
 * retryLimit 3, SlideTimerTask sends one slide message, and with maxCount 5, DataTimerTask ticks
 * process data. Views are then restored and the timers restarted; declining finishes the activity.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import com.sellarel.component.DialogCallback;

class RetryMeasureDialogCallback implements DialogCallback {
    final BloodOxygenLongMeasureFragment fragment;

    RetryMeasureDialogCallback(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.alertDialog.dismiss();
        fragment.step = 0;
        fragment.retryLimit = 3;
        fragment.maxCount = 5;
        fragment.dialogSuppressed = false;
        fragment.dynamicText.setText(R.string.measure_blood_oxyen_oximeter);
        fragment.appendSubtitle();
        fragment.pulseImageOne.setImageResource(R.drawable.img_pulse_6);
        fragment.resetProgress();
        // applyStatus runs only while the fragment is attached to an activity.
        if (fragment.getActivity() != null) {
            fragment.applyStatus(fragment.measureActivity.getStatus());
        }
        fragment.showMeasureViews();
        // Timers start only after the fields and views are reset, so their first ticks act on the
        // fresh state.
        fragment.startTimers();
        fragment.setMeasuring(true);
    }

    @Override
    public void onCancel() {
        fragment.alertDialog.dismiss();
        // Declining a retry ends the whole measuring screen.
        fragment.measureActivity.finish();
    }
}
