package com.sellarel.cloud.measure.fetalheart;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final /* synthetic */ FetalHeartMeasureFragment this$0;

    FinishOnCancelListener(FetalHeartMeasureFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any cancel of this dialog ends the measuring activity as well.
        this.this$0.measureActivity.finish();
    }
}
