/*
 * Shows a web page for a menu item inside the app's bridge-enabled web view. start passes the item
 * and the account as extras and adds FLAG_ACTIVITY_NEW_TASK so it can be called from a context
 * that is not an activity. onCreate sets the title from the item, hands the account to the web
 * view and registers a "setTitle" bridge handler through which the page can replace the title;
 * onStart then loads the item's subtitle as the URL. Back, by button or key, steps back through
 * the web history when it can and closes the screen otherwise. In debug builds a panel shows the
 * account id and token, and a button loads a fixed page.
 */
package com.sellarel.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sellarel.component.ServiceItemBase;
import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.databinding.WebViewActivityBinding;

import java.io.Serializable;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private ServiceItemBase menuItem;
    WebViewActivityBinding binding;

    public static void start(Context context,Account account,ServiceItemBase item){
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("key:menu",item);
        starter.putExtra("Account:current_account",(Serializable) account);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the menu item only when the intent carries it; otherwise menuItem stays null and
        // later steps use their fallbacks.
        if (menuItem==null && getIntent().hasExtra("key:menu")){
            menuItem   = (ServiceItemBase) getIntent().getSerializableExtra("key:menu");
        }

        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_webview);
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The account may be null, which the debug panel shows as text and the web view receives
        // as it is.
        Account account = getIntent()==null? null: (Account) getIntent().getSerializableExtra("Account:current_account");
        if (AppConfig.DEBUG){
            binding.confirmButton.setVisibility(View.VISIBLE);
            binding.contentText.setVisibility(View.VISIBLE);

            binding.webView.getSettings().setSupportZoom(true);
            binding.contentText.setText(account==null?"account is Null":account.getId()+"--"+account.getAccessToken());
            binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.webView.loadUrl("http://203.0.113.10/dev/header.php");
                }
            });
        }

        binding.imageBack.setOnClickListener(this);
        binding.imageBack.setImageResource(ResourceUtils.getDrawableId(getBaseContext(),"selector_public_ic_back"));
        binding.imageShare.setImageResource(ResourceUtils.getDrawableId(getBaseContext(),"actionbar_more_icon"));
        binding.imageShare.setOnClickListener(this);

        // With no item the title starts empty until the page calls setTitle.
        binding.setContent(menuItem==null?"":menuItem.getTitle());
        binding.webView.setAccount(account);
        binding.webView.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                binding.setContent(data);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart means each return to this screen reloads the item's URL from the
        // start; with no item a fixed fallback URL is loaded.
        binding.webView.loadUrl(menuItem==null?"http://www.healthapp.example":menuItem.getSubtitle());
    }

    private void goBackOrFinish() {
        // When the network is down the screen closes after a toast, even if the web history could
        // go back.
        if (!NetworkUtil.isNetworkAvailable(getBaseContext())){
            ToastUtils.show(getBaseContext(),"当前网络不可用");
            finish();
        } else {
            if (binding.webView.canGoBack()){
                binding.webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ResourceUtils.getViewId(getBaseContext(),"image_back")){
            goBackOrFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; every other key goes to the default handling.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
        } else {
            handled = super.onKeyDown(keyCode,event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        if (binding.webView!=null){
            binding.webView.destroy();
        }
        super.onDestroy();
    }

    public void ChangeUrl(View view) {
    }
}
