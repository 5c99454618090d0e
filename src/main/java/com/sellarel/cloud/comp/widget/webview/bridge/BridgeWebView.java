package com.sellarel.cloud.comp.widget.webview.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.BridgeUtil;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.component.bridge.DefaultHandler;
import com.sellarel.component.bridge.Message;
import com.sellarel.component.bridge.WebViewJavascriptBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with the JavaScript bridge of the asset WebViewJavascriptBridge.js, which it loads into
 * every page it finishes. The page queues its messages and signals them with a mc20150906:// address;
 * the view then fetches the queue, which comes back as mc20150906://return/_fetchQueue/JSON. Each
 * message calls a registered handler (its answer goes back under the message's callbackId) or
 * answers an earlier native call (responseId). Native calls reach the page through
 * WebViewJavascriptBridge._handleMessageFromNative(JSON); those made before the page has finished
 * wait in a start-up queue.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	static final String SCHEME = "mc20150906://";
	static final String RETURN_PREFIX = SCHEME + "return/";
	static final String FETCH_QUEUE = "_fetchQueue";
	static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

	private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private final BridgeHandler defaultHandler = new DefaultHandler();
	private long uniqueId = 0;

	/** Messages for the page sent before it has finished loading; null once they are delivered. */
	private List<Message> startupMessages = new ArrayList<Message>();

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new BridgeWebViewClient());
	}

	/** Called when a page starts (true) and finishes (false) loading. */
	protected void onLoadingChanged(boolean loading) {
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/** Calls the page's handler handlerName with data; its answer goes to callback. */
	public void callHandler(String handlerName, String data, CallBackFunction callback) {
		doSend(handlerName, data, callback);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		doSend(null, data, responseCallback);
	}

	private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
		Message m = new Message();
		if (!TextUtils.isEmpty(data)) {
			m.setData(data);
		}
		if (responseCallback != null) {
			String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + SystemClock.currentThreadTimeMillis();
			responseCallbacks.put(callbackId, responseCallback);
			m.setCallbackId(callbackId);
		}
		if (!TextUtils.isEmpty(handlerName)) {
			m.setHandlerName(handlerName);
		}
		queueMessage(m);
	}

	private void queueMessage(Message m) {
		if (startupMessages != null) {
			startupMessages.add(m);
		} else {
			dispatchMessage(m);
		}
	}

	private void dispatchMessage(Message m) {
		String messageJson = m.toJson().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
				.replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replaceAll("'", "\\\\'");
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + messageJson + "');");
		}
	}

	/** Asks the page for its queued messages; they come back through handleReturnData. */
	private void flushMessageQueue() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			return;
		}
		responseCallbacks.put(FETCH_QUEUE, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				for (Message m : Message.toArrayList(data)) {
					handlePageMessage(m);
				}
			}
		});
		super.loadUrl("javascript:WebViewJavascriptBridge." + FETCH_QUEUE + "();");
	}

	private void handlePageMessage(Message m) {
		String responseId = m.getResponseId();
		if (!TextUtils.isEmpty(responseId)) {
			CallBackFunction function = responseCallbacks.remove(responseId);
			if (function != null) {
				function.onCallBack(m.getResponseData());
			}
			return;
		}
		final String callbackId = m.getCallbackId();
		CallBackFunction responseFunction = new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				if (!TextUtils.isEmpty(callbackId)) {
					Message response = new Message();
					response.setResponseId(callbackId);
					response.setResponseData(data);
					queueMessage(response);
				}
			}
		};
		BridgeHandler handler = TextUtils.isEmpty(m.getHandlerName()) ? defaultHandler
				: messageHandlers.get(m.getHandlerName());
		if (handler != null) {
			handler.handler(m.getData(), responseFunction);
		}
	}

	/** Reads a mc20150906://return/NAME/DATA address and passes DATA to the callback kept under NAME. */
	private void handleReturnData(String url) {
		String rest = url.substring(RETURN_PREFIX.length());
		int slash = rest.indexOf('/');
		String functionName = slash < 0 ? rest : rest.substring(0, slash);
		String data = slash < 0 ? null : rest.substring(slash + 1);
		CallBackFunction function = responseCallbacks.remove(functionName);
		if (function != null) {
			function.onCallBack(data);
		}
	}

	class BridgeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (url.startsWith(RETURN_PREFIX)) {
				handleReturnData(url);
				return true;
			} else if (url.startsWith(SCHEME)) {
				flushMessageQueue();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			onLoadingChanged(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			BridgeUtil.webViewLoadLocalJs(view, BRIDGE_JS);
			if (startupMessages != null) {
				List<Message> pending = startupMessages;
				startupMessages = null;
				for (Message m : pending) {
					dispatchMessage(m);
				}
			}
			onLoadingChanged(false);
		}
	}
}
