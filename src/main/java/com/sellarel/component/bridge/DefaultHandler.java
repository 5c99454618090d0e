/*
 * Fallback BridgeHandler that ignores its data and answers any non-null callback with a fixed
 * string.
 */
package com.sellarel.component.bridge;

public class DefaultHandler implements BridgeHandler {

	String TAG = "DefaultHandler";

	@Override
	public void handler(String data, CallBackFunction function) {
		if (function != null) {
			function.onCallBack("DefaultHandler response data");
		}

	}

}
