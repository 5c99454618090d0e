package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.component.DialogCallback;

class PromptRetryCallback implements DialogCallback {
    final /* synthetic */ FetalHeartMeasureFragment this$0;

    PromptRetryCallback(FetalHeartMeasureFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onConfirm() {
        this.this$0.dismissDeviceList();
        this.this$0.promptDialog.dismiss();
        // State is reset before startHintTimer so that the first hint shown is image 0.
        this.this$0.state = 0;
        this.this$0.errorShown = false;
        this.this$0.updateAudioState(false);
        this.this$0.startHintTimer();
        this.this$0.setOptionsVisible(this.this$0.measureActivity.isBluetoothEnabled());
    }

    @Override
    public void onCancel() {
        // Cancel quits measuring altogether.
        this.this$0.promptDialog.dismiss();
        this.this$0.measureActivity.finish();
    }
}
