package com.sellarel.cloud.comp.widget.webview.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.component.bridge.DefaultHandler;
import com.sellarel.component.bridge.WebViewJavascriptBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebView with a JavaScript bridge. The page calls a native handler with
 * window.WebViewJavascriptBridge.callHandler(name, data, callbackId); the handler's reply goes back to
 * window.WebViewJavascriptBridge._handleResponse(callbackId, data). Native code calls a page handler
 * with callHandler(name, data, callback), which runs
 * window.WebViewJavascriptBridge._handleMessageFromNative({handlerName, data, callbackId}); the page
 * answers through respond(callbackId, data).
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BridgeHandler defaultHandler = new DefaultHandler();
	private long lastCallbackId;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new JsReceiver(), "WebViewJavascriptBridgeNative");
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			handlers.put(handlerName, handler);
		}
	}

	public void callHandler(String handlerName, String data, CallBackFunction callback) {
		try {
			JSONObject message = new JSONObject();
			message.put("handlerName", handlerName);
			message.put("data", data);
			if (callback != null) {
				String callbackId = "native_cb_" + (++lastCallbackId);
				callbacks.put(callbackId, callback);
				message.put("callbackId", callbackId);
			}
			dispatchToPage("window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._handleMessageFromNative("
					+ message + ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		callHandler(null, data, responseCallback);
	}

	private void dispatchToPage(final String script) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:" + script);
			}
		});
	}

	/** What the page calls; each call is handled on the main thread. */
	private class JsReceiver {

		@JavascriptInterface
		public void callHandler(final String handlerName, final String data, final String callbackId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
					(handler != null ? handler : defaultHandler).handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String reply) {
							if (callbackId != null) {
								dispatchToPage("window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._handleResponse("
										+ JSONObject.quote(callbackId) + "," + JSONObject.quote(reply) + ");");
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void respond(final String callbackId, final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					CallBackFunction callback = callbacks.remove(callbackId);
					if (callback != null) {
						callback.onCallBack(data);
					}
				}
			});
		}
	}
}
