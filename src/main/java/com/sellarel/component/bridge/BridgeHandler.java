/*
 * Handles a string payload and may reply through the CallBackFunction.
 */
package com.sellarel.component.bridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);
}
