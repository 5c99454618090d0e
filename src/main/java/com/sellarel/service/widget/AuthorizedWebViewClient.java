package com.sellarel.service.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellarel.component.bridge.BridgeUtil;
import com.sellarel.component.bridge.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class AuthorizedWebViewClient extends WebViewClient {

    final AuthorizedWebView webView;

    AuthorizedWebViewClient(AuthorizedWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e(AuthorizedWebView.TAG, "shouldOverrideUrlLoading$" + url);
        boolean result;
        try {
            // Decoding first lets the prefix checks below match percent-encoded URLs. If UTF-8 is
            // reported as unsupported, the raw URL is kept.
            url = URLDecoder.decode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url.startsWith("mc20150906://return/")) {
            webView.handleReturnUrl(url);
            result = true;
        } else if (url.startsWith("mc20150906://")) {
            webView.fetchQueue();
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.e(AuthorizedWebView.TAG, "onPageStarted$" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.e(AuthorizedWebView.TAG, "onPageFinished$" + url);

        // step1 加载js文件
        if ("WebViewJavascriptBridge.js" != null) {
            // This runs after every finished page, so the bridge script is loaded again on each
            // navigation, not just the first one.
            BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
        }

        // step2 发送消息到js端
        if (webView.messageQueue != null) {
            // Locking the queue makes the flush and the null assignment one step for any other
            // holder of this lock. Once the queue is null, the check above skips this block on
            // later pages.
            synchronized (webView.messageQueue) {
                for (Message message : webView.messageQueue) {
                    webView.dispatchMessage(message);
                }
                webView.messageQueue = null;
            }
        }
    }

    @Override
    public void onFormResubmission(WebView view, android.os.Message dontResend, android.os.Message resend) {
        super.onFormResubmission(view, dontResend, resend);
        Log.e(AuthorizedWebView.TAG, "onFormResubmission");
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Log.e(AuthorizedWebView.TAG, "onLoadResource$" + url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        Log.e(AuthorizedWebView.TAG, "onReceivedHttpAuthRequest");
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        Log.e(AuthorizedWebView.TAG, "onReceivedLoginRequest");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        Log.e(AuthorizedWebView.TAG, "onReceivedSslError");
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        Log.e(AuthorizedWebView.TAG, "onScaleChanged");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e(AuthorizedWebView.TAG, "onReceivedError$" + failingUrl);
        // Replaces whatever partial content the failing page left with the error page bundled in
        // the app's assets.
        view.loadUrl("file:///android_asset/errorHtml.html");
    }

}
