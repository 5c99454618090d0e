/*
 * Shows JavaScript alert() calls from the page as a toast on the owning AuthorizedWebView's
 * context rather than a dialog, and confirms each alert at once.
 */
package com.sellarel.service.widget;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sellarel.framework.util.ToastUtils;

class AuthorizedWebChromeClient extends WebChromeClient {

    final AuthorizedWebView webView;

    AuthorizedWebChromeClient(AuthorizedWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ToastUtils.show(webView.getContext(), message);
        result.confirm();
        return true;
    }
}
