package com.sellarel.cloud.measure.fetalheart;

import android.os.Message;

import java.util.TimerTask;

class HintTimerTask extends TimerTask {
    final /* synthetic */ FetalHeartMeasureFragment this$0;

    HintTimerTask(FetalHeartMeasureFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // The current state is sent before it wraps, so the handler receives 0, 1, 2 in turn.
        Message msg = new Message();
        msg.what = this.this$0.state;
        this.this$0.hintHandler.sendMessage(msg);
        if (this.this$0.state == 2) {
            // At 2 the state is set to -1 so the increment below brings it back to 0.
            this.this$0.state = -1;
        }
        FetalHeartMeasureFragment fetalHeartMeasureFragment = this.this$0;
        fetalHeartMeasureFragment.state++;
    }
}
