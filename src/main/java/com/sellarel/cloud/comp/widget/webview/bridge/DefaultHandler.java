/*
 * Fallback bridge handler that ignores its input and always answers with a fixed response string.
 */
package com.sellarel.cloud.comp.widget.webview.bridge;

public class DefaultHandler implements BridgeHandler {

	String TAG = "DefaultHandler";

	@Override
	public void handler(String data, CallBackFunction function) {
		// A null callback is skipped, so the handler then does nothing.
		if (function != null) {
			function.onCallBack("DefaultHandler response data");
		}
	}

}
