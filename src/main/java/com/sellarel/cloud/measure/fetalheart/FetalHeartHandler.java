/*
 * Passes each message's what value, the playback position posted by the fragment's polling thread,
 * to a ProgressListener on this handler's thread.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.os.Handler;
import android.os.Message;

class FetalHeartHandler extends Handler {

    private ProgressListener callback;

    FetalHeartHandler(ProgressListener callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        callback.onProgress(msg.what);

    }
}
