/*
 * Shows the web page named by the "url" extra in a BridgeWebView under a custom action bar. The
 * page controls the bar's title and share button through JS bridge handlers. initUI registers
 * setTitle, hideShareMenu and showShareMenu, then loads the page. The share button stays hidden
 * until the page calls showShareMenu. Tapping it asks the page for share data through
 * getShareInfo, which then flows through ShareInfoCallBack and ShareInfoSubscriber. Back, from the
 * key or the toolbar, steps back through page history or closes the activity. When offline it
 * closes at once.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

public class EntertainmentActivity extends BaseActivity implements View.OnClickListener {

    private static String URL_KEY = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, EntertainmentActivity.class);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }


    private BridgeWebView webView;
    private String url;

    /**
     * Package-private so the bridge handlers in this package can change them. Both are set in
     * renderActionBar.
     */
    TextView title;
    ImageButton shareButton;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        // Inflated without a parent. The centered fill-parent params are applied when it is set as
        // the custom view.
        View customNav = LayoutInflater.from(this).inflate(R.layout.cloud_article_detail_actionbar, null);
        title = (TextView) customNav.findViewById(R.id.ab_title);
        ImageButton back = (ImageButton) customNav.findViewById(R.id.ab_back);
        back.setImageResource(R.drawable.app_bar_back);
        back.setOnClickListener(this);
        title.setText("娱乐园");

        shareButton = (ImageButton) customNav.findViewById(R.id.ab_share);
        shareButton.setImageResource(R.drawable.ab_share_normal);
        shareButton.setOnClickListener(this);
        //一开始隐藏
        shareButton.setVisibility(View.GONE);
        actionBar.setCustomView(customNav, param);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.cloud_entertainment_layout);
        webView = (BridgeWebView) findViewById(R.id.h5_context_wv);
        if (getIntent() != null) {
            url = getIntent().getStringExtra(URL_KEY);
        }
        // Handlers are registered before loading so the page can call them from its first script.
        registerHandlers();
        webView.loadUrl(url);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void registerHandlers() {
        //给JS注册相应的回调函数来改变标题
        webView.registerHandler("setTitle", new SetTitleHandler(this));
        //隐藏分享按钮
        webView.registerHandler("hideShareMenu", new HideShareMenuHandler(this));
        //显示分享按钮
        webView.registerHandler("showShareMenu", new ShowShareMenuHandler(this));
    }

    /**
     * 向js发起请求分享的消息，接收js传过来的数据并解析后进行分享
     */
    private void requestShareInfo() {
        // The request carries no data. The page's reply is passed to ShareInfoCallBack to load and
        // share.
        webView.callHandler("getShareInfo", null, new ShareInfoCallBack(this));
    }

    /**
     * 处理返回操作
     */
    private void handleBack() {
        // When offline, shows error 10001 and closes instead of stepping back through page
        // history.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ErrorDialogManager.showError(this, Gravity.CENTER, 10001);
            finish();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the base class never also handles it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back:
                handleBack();
                break;
            case R.id.ab_share:
                requestShareInfo();
                break;
        }
    }

}
