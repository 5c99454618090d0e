package com.sellarel.cloud.measure.fetalheart;

import android.content.DialogInterface;

class FetalHeartMeasureFragment$7 implements DialogInterface.OnCancelListener {
    final /* synthetic */ FetalHeartMeasureFragment this$0;

    FetalHeartMeasureFragment$7(FetalHeartMeasureFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any cancel of this dialog ends the measuring activity as well.
        this.this$0.measureActivity.finish();
    }
}
