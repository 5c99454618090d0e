/*
 * Receives each message that MeasureHelper's handler gets back from the measurement service.
 */
package com.sellarel.cloud.measure;

import android.os.Message;

public interface MeasureMessageListener {
    void onMessage(Message message);
}
