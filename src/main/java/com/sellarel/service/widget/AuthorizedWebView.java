/*
 * Sends the account's credentials with page requests and runs a two-way JavaScript bridge. Native
 * messages go through doSend, which keeps reply callbacks under generated ids. Each message is
 * then queued until the page is ready, or dispatched as a javascript: call. The page's own
 * messages are pulled by fetchQueue, and the page returns the result as a return address that the
 * clients hand to handleReturnUrl. That result is routed either to a stored reply callback or to
 * the handler registered under the message's name. The two maps are shared by these steps, and
 * every bridge call that touches the page needs the main thread.
 */
package com.sellarel.service.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.component.bridge.DefaultHandler;
import com.sellarel.component.bridge.Message;
import com.sellarel.component.bridge.WebViewJavascriptBridge;
import com.sellarel.mcloud.base.data.bean.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web view that loads its pages with the account's credentials in the request headers and talks
 * to the page through the JavaScript bridge (scheme mc20150906://): the page's calls reach the
 * registered handlers, the native side's messages reach the page.
 */
public class AuthorizedWebView extends WebView implements WebViewJavascriptBridge {

    public static final String TAG = "AuthorizedWebView";

    /**
     * handleReturnUrl strips this prefix, so any address it is given must start with it.
     */
    private static final String RETURN_PREFIX = "mc20150906://return/";
    /**
     * Used both as the key of the fetch callback in responseCallbacks and as the name of the page
     * function that fetchQueue calls.
     */
    private static final String FETCH_QUEUE = "_fetchQueue";

    private Account account;
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Callbacks waiting for an answer from the page, keyed by callback id; each one is removed
     * once it has been called.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final BridgeHandler defaultHandler = new DefaultHandler();
    private long uniqueId = 0;

    /**
     * Messages sent before the page and its bridge script are ready; the client sends them once
     * the page has finished and then sets this to null.
     */
    List<Message> messageQueue = new ArrayList<>();

    public AuthorizedWebView(Context context) {
        super(context);
        init();
    }

    public AuthorizedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuthorizedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // The bridge itself runs as page script, so it fails without JavaScript.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Both clients get this view so they can drain messageQueue and route return addresses
        // back here.
        setWebViewClient(new AuthorizedWebViewClient(this));
        setWebChromeClient(new AuthorizedWebChromeClient(this));
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Web addresses are requested with the account's id and access token as headers; other
     * addresses (assets, javascript:) load as they are.
     */
    @Override
    public void loadUrl(String url) {
        if (account != null && url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Map<String, String> headers = new HashMap<>();
            headers.put("access_token", account.getAccessToken() == null ? "" : account.getAccessToken());
            headers.put("userid", String.valueOf(account.getId()));
            super.loadUrl(url, headers);
        } else {
            super.loadUrl(url);
        }
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored; a second handler under the same name replaces the first.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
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
        // Empty or null data leaves the message's data field unset.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // The incrementing counter keeps ids distinct even within the same thread time; for
            // example, the third callback at thread time 150 gets "JAVA_CB_3_150".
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
        // Before the page is ready, messages wait in the list; once the client has set it to null,
        // each one goes straight to the page.
        if (messageQueue != null) {
            messageQueue.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * Hands one message to the page's bridge script.
     */
    void dispatchMessage(Message m) {
        // The message is embedded in a single-quoted script string, so backslashes not followed by
        // u, t, r or n get extra backslashes, and unescaped double quotes and all single quotes
        // are escaped.
        String messageJson = m.toJson()
                .replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("'", "\\\\'");
        String command = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + messageJson + "');";
        // WebView calls must run on the main thread, so calls from other threads are posted to it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadUrl(command);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // Calls the base loadUrl directly, skipping this class's header check, which
                    // would not apply to a javascript: address anyway.
                    AuthorizedWebView.super.loadUrl(command);
                }
            });
        }
    }

    /**
     * Asks the page for the messages it has queued; they come back through handleReturnUrl.
     */
    void fetchQueue() {
        // Off the main thread, it returns without fetching anything and without registering a
        // callback.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        // Registering under the fixed key replaces any earlier fetch whose answer has not arrived
        // yet.
        responseCallbacks.put(FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<Message> list = Message.toArrayList(data);
                for (final Message m : list) {
                    String responseId = m.getResponseId();
                    if (!TextUtils.isEmpty(responseId)) {
                        // The page answers an earlier native call.
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                        continue;
                    }
                    // The page calls a native handler; its answer goes back when it has a callback id.
                    CallBackFunction responseFunction;
                    final String callbackId = m.getCallbackId();
                    // Only a call that brings a callback id gets an answer, queued back to the
                    // page as a response message with that id; without an id, the handler's answer
                    // is dropped.
                    if (!TextUtils.isEmpty(callbackId)) {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Message response = new Message();
                                response.setResponseId(callbackId);
                                response.setResponseData(data);
                                queueMessage(response);
                            }
                        };
                    } else {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        };
                    }
                    // An empty handler name goes to the default handler; a name with no registered
                    // handler gives null, and the message is skipped.
                    BridgeHandler handler = TextUtils.isEmpty(m.getHandlerName())
                            ? defaultHandler : messageHandlers.get(m.getHandlerName());
                    if (handler != null) {
                        handler.handler(m.getData(), responseFunction);
                    }
                }
            }
        });
        super.loadUrl("javascript:WebViewJavascriptBridge." + FETCH_QUEUE + "();");
    }

    /**
     * Reads a mc20150906://return/NAME/DATA address and passes DATA to the callback kept under NAME.
     */
    void handleReturnUrl(String url) {
        // Example: ".../return/_fetchQueue/[...]" yields the name "_fetchQueue" and the data
        // "[...]"; with no further slash, the whole rest is the name and the data is null.
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? null : rest.substring(slash + 1);
        CallBackFunction function = responseCallbacks.get(functionName);
        if (function != null) {
            // Names with no stored callback are ignored; a found callback runs once and is then
            // removed.
            function.onCallBack(data);
            responseCallbacks.remove(functionName);
        }
    }
}
