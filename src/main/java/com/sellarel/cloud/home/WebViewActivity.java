package com.sellarel.cloud.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellarel.mcloud.activity.BaseActivity;

/**
 * Shows one web page (a banner, an article, a help or shop page) with its title in the action bar.
 */
public class WebViewActivity extends BaseActivity {

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        // Callers may hold a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initUI() {
        super.initUI();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("key_url"));
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (getIntent().getStringExtra("key_title") != null) {
            actionBar.setTitle(getIntent().getStringExtra("key_title"));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
