/*
 * Runs the wait screen's timed steps on the handler's thread: it blinks the dots on each timer
 * tick, shows the timeout dialog and swaps in the result. The fragment's dataReady, paused and
 * dialogShown flags decide whether each step still applies.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sellarel.ApplicationCloud;

class MeasureHandler extends Handler {
    /**
     * 设备测量超时
     */
    public final static int DEVICE_STATE_TIME_OUT = 0x02;
    /**
     * 测量成功
     */
    public final static int DEVICE_MEASURE_FINISH = 0x01;
    /**
     * 正在测量中
     */
    public final static int MEASUREING_SHOW_INFO = 0x03;
    /**
     * 开始测量
     */
    public final static int DEVICE_MEASURE_START = 0x00;
    final BloodPressureWaitFragment owner;

    MeasureHandler(BloodPressureWaitFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case DEVICE_MEASURE_FINISH:
                // A finish that arrives while paused is dropped; dataReady stays true, so onStart
                // shows the result on return.
                if (owner.dataReady && !owner.paused) {
                    owner.showResultFragment();
                }
                return;

            case DEVICE_STATE_TIME_OUT:
                // Once showAlertDialog has raised a dialog, the timeout adds none.
                if (owner.dialogShown) {
                    return;
                } else {
                    // Strings come from the application context, because a fragment's getString
                    // throws once it is detached.
                    Context context = ApplicationCloud.getInstance().getApplicationContext();
                    owner.showAlertDialog(context.getString(R.string.measure_error_timeout), context.getString(R.string.measure_error_timeout_msg),
                            context.getString(R.string.activity_finish));
                    return;
                }

            case MEASUREING_SHOW_INFO:
                // Each dot gets its own freshly loaded animation.
                owner.startBlinkAnimation(owner.dotOne);
                owner.startBlinkAnimation(owner.dotTwo);
                owner.startBlinkAnimation(owner.dotThree);
                return;

        }
    }
}
