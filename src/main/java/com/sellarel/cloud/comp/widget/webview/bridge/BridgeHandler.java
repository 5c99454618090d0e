package com.sellarel.cloud.comp.widget.webview.bridge;

/**
 * JSbridge对外方法
 */
public interface BridgeHandler {

	/**
	 * 底层接收接口
	 */
	void handler(String json, CallBackFunction function);

}
