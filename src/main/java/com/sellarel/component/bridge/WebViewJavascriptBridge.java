/*
 * Sends string data over the bridge, optionally with a callback for the response.
 */
package com.sellarel.component.bridge;

/**
 * 通讯接口
 *
 */
public interface WebViewJavascriptBridge {
	void send(String data);

	void send(String data, CallBackFunction responseCallback);

}
