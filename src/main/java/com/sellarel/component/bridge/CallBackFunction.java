/*
 * Receives one string response, such as a BridgeHandler's reply.
 */
package com.sellarel.component.bridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
