/*
 * Callback that receives one string of data as the response to a bridge call.
 */
package com.sellarel.cloud.comp.widget.webview.bridge;

/**
 * 回调接口
 */

public interface CallBackFunction {

	void onCallBack(String data);

}
