/*
 * Opens a web page inside an AuthorizedWebView for a given account, under an action bar with a
 * back button whose title the page itself can set. The static start method packs the title text,
 * URL and account into the intent. onCreate reads the URL and account back and gives the account
 * to the web view before loading. It also registers a "setTitle" bridge handler that writes
 * whatever string the page sends into the title view. onDestroy tears the web view down before the
 * base class runs its own teardown.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.widget.AuthorizedWebView;

import java.io.Serializable;

public class MsgWebActivity extends BaseActivity implements View.OnClickListener {

    private AuthorizedWebView webView;
    TextView titleView;

    public static void start(Context context, Account account, String type_name, String url) {
        Intent intent = new Intent(context, MsgWebActivity.class);
        // Only one leading "#" is stripped, so "#Notice" becomes "Notice", "##X" becomes "#X", and
        // "A#B" is left unchanged.
        if (type_name.contains("#") && type_name.indexOf("#")==0){
            type_name = type_name.substring(1);
        }
        intent.putExtra("type_name", type_name);
        intent.putExtra("type_url", url);
        // The key must match the one read back in onCreate; the cast makes putExtra take the
        // Serializable overload.
        intent.putExtra("Account:current_account", (Serializable) account);
        context.startActivity(intent);
    }

    private void initActionBar() {
        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_web);
        initActionBar();

        webView = (AuthorizedWebView) findViewById(R.id.cloud_webview);
        Account account = (Account) getIntent().getSerializableExtra("Account:current_account");
        // The account is set before loadUrl so the web view already has it when the first request
        // is made.
        webView.setAccount(account);
        webView.loadUrl(getIntent().getStringExtra(
                "type_url"));
        webView.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback argument is never invoked, so the page gets no reply to setTitle.
                if (titleView != null)
                    titleView.setText(data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private void exit() {
        finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Both the left and the right action bar buttons close the activity.
        if (v.getId() == R.id.actionbar_left) {
            exit();
        } else if (v.getId() == R.id.actionbar_right) {
            finish();
        }

    }

}
