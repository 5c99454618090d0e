package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.component.DialogCallback;

class PromptExitCallback implements DialogCallback {
    final /* synthetic */ FetalHeartMeasureFragment this$0;

    PromptExitCallback(FetalHeartMeasureFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onConfirm() {
        this.this$0.promptDialog.dismiss();
        this.this$0.measureActivity.finish();
    }

    @Override
    public void onCancel() {
    }
}
