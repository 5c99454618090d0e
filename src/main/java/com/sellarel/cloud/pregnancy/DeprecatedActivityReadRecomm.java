/*
 * Web screen showing an article URL from the intent, or a list URL for the current pregnancy day
 * when none is given. JavaScript bridge handlers let the page set the title and show or hide the
 * share button. Each title the page sets also asks the page for share info, which fills
 * shareHelper. A share click saves the current URL in TemporaryData, and on the next onStart that
 * saved URL replaces the one that would otherwise load. Back steps through the web history, but
 * closes the screen at once when offline.
 */
package com.sellarel.cloud.pregnancy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleData;
import com.sellarel.cloud.pregnancy.controller.ArticleShareHelper;
import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;

@Deprecated
public class DeprecatedActivityReadRecomm extends BasePermissionActivity implements OnClickListener {
    /**
     * Extra key written by start and read again in onStart.
     */
    private static String urlExtraKey = "url";
    private BridgeWebView webView;
    private String url;

    private String remark = "";
    TextView titleView;
    ImageButton shareButton;

    /**
     * Filled from the page's getShareInfo reply and passed to the share helper when the share
     * button is clicked.
     */
    ArticleData shareHelper = new ArticleData();

    /**
     * 启动DeprecatedActivityReadRecomm
     */
    public static void start(Context context, String url) {
        if (AppConfig.DEBUG) {
            ToastUtils.show(context, "ReadRecommActivity");
        }
        Intent intent = new Intent(context, DeprecatedActivityReadRecomm.class);
        intent.putExtra(urlExtraKey, url);
        context.startActivity(intent);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // 设置Actionbar标题
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_layout_normal, null);

        titleView = (TextView) view.findViewById(R.id.actionbar_title);

        ImageButton leftButton = (ImageButton) view.findViewById(R.id.actionbar_homeAsUp);
        leftButton.setImageResource(R.drawable.nav_back_selector);
        leftButton.setOnClickListener(this);

        shareButton = (ImageButton) view.findViewById(R.id.actionbar_share);
        shareButton.setImageResource(R.drawable.share_selector);
        shareButton.setOnClickListener(this);
        // Hidden until the page calls the showShareMenu handler.
        shareButton.setVisibility(View.GONE);

        actionBar.setCustomView(view, params);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_readrecomm);
        webView = (BridgeWebView) findViewById(R.id.webView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The URL is re-read on every onStart, so a value from an earlier start is replaced.
        if (getIntent() != null) {
            url = getIntent().getStringExtra(urlExtraKey);
        }
        // A missing or empty extra falls back to the list URL for the current count of pregnancy
        // days.
        if (TextUtils.isEmpty(url)) {
            int day = PregnantUtil.getPregnancyDays();
            PregnancyService service = RequestFactory.obtain(PregnancyService.class);
            url = service.getPregnancyList(day);
        }

        // Runs on every onStart, so the same handler names are registered again on each start.
        checkAccount();

        Log.d("prototype", "load url:" + url + " ,hashCode:" + webView.hashCode() + ",cacheMode:" + webView.getSettings().getCacheMode());

        // A URL saved by the share click overrides both the extra and the fallback; nothing here
        // removes the key, so it keeps applying on later starts.
        if (TemporaryData.containsKey("going 2 share")) {
            url = TemporaryData.get("going 2 share").toString();
        }
        webView.loadUrl(url);
    }

    private void checkAccount() {
        webView.registerHandler("setTitle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // A title is dropped if the action bar view was never built; each title that is
                // applied also starts a share-info request.
                if (titleView != null) {
                    titleView.setText(data);
                    requestShareInfo();
                }
            }
        });

        webView.registerHandler("hideShareMenu", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                shareButton.setVisibility(View.GONE);
            }
        });

        webView.registerHandler("showShareMenu", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                shareButton.setVisibility(View.VISIBLE);
            }
        });
    }

    final void requestShareInfo() {
        // Asks the page for its share data and parses the JSON reply into shareHelper.
        webView.callHandler("getShareInfo", null, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                ArticleShareHelper.loadArticleFromJson(data, DeprecatedActivityReadRecomm.this, shareHelper);
            }
        });
    }

    private void handleBack() {
        // When offline, back shows error 10001 and closes the screen instead of going back in the
        // web history.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ErrorDialogManager.showError(this, Gravity.CENTER, 10001);
            finish();

        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that it follows the same path as the action bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_homeAsUp:
                handleBack();
                break;

            case R.id.actionbar_share:
                // Saves the current page URL so that the next onStart reloads this page.
                TemporaryData.save("going 2 share", webView.getUrl());
                ArticleShareHelper.shareArticle(this, shareHelper);
                break;
        }
    }
}
