/*
 * Bridge contract for sending a string, with or without a response callback.
 */
package com.sellarel.cloud.comp.widget.webview.bridge;

/**
 * JSBridge接口
 */

public interface WebViewJavascriptBridge {
	void send(String data);

	void send(String data, CallBackFunction responseCallback);
}
