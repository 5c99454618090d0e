/*
 * WebViewClient for the embedded Youzan shop browser on the home fragment. It shows an animated
 * loading image from page start until page finish. It keeps only the feature page inside the
 * embedded browser and opens every other link in YouzanWebActivity, passing the URL as the
 * "key_url" extra. The loading view and the owning fragment are fixed at construction.
 */
package com.sellarel.cloud.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.youzan.YouzanWebActivity;
import com.sellarel.cloud.dialog.progress.AnimDialogFactory;
import com.sellarel.framework.Logger;
import com.sellarel.pregnancy.R;

class YouzanWebViewClient extends WebViewClient {
    final HomeFragment2 owner;
    final ImageView loadingView;

    YouzanWebViewClient(HomeFragment2 homeFragment2, ImageView loadingView) {
        owner = homeFragment2;
        this.loadingView = loadingView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        //在后台代码中创建动画实例
        AnimationDrawable loadingAnimation = AnimDialogFactory.createAnimDrawable(ApplicationCloud.getInstance(), R.drawable.amin_loading,
                R.drawable.loading_right);
        //将动画赋值给ImageView的背景
        loadingView.setBackgroundDrawable(loadingAnimation);
        //显示ImageView
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //取消显示ImageView
        loadingView.setVisibility(ImageView.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.info("youzan", "target url = " + url);
        // The feature page returns false, so this WebView loads it itself. Any other URL is
        // handed off as it is, and true stops this WebView from loading it.
        if (url.contains("https://h5.youzan.com/v2/feature/qimFdL8Ses")) {
            Logger.error("youzan", "target url is ADVER_URL");
            return false;
        }
        Intent intentToWeb = new Intent(owner.getContext(),
                YouzanWebActivity.class);
        intentToWeb.putExtra("key_url", url);
        // Starting the activity through the owning fragment requires that fragment to be attached
        // when a link is tapped.
        owner.getActivity().startActivity(intentToWeb);
        return true;
    }
}
