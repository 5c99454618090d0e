/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk; not served by Maven Central).
 * Syncs the shop user's token into YouzanSDK and the WebView cookie store, and clears it on logout.
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;

public class YouzanBasicSDKAdapter {

    public void sync(Context context, YouzanToken token) {
        YouzanSDK.setToken(token);
        if (token != null && !TextUtils.isEmpty(token.getCookieKey())) {
            CookieManager.getInstance().setCookie(YouzanBrowser.COOKIE_DOMAIN,
                    token.getCookieKey() + "=" + token.getCookieValue());
        }
    }

    public void userLogout(Context context) {
        YouzanToken token = YouzanSDK.getToken();
        YouzanSDK.setToken(null);
        if (token != null && !TextUtils.isEmpty(token.getCookieKey())) {
            CookieManager.getInstance().setCookie(YouzanBrowser.COOKIE_DOMAIN,
                    token.getCookieKey() + "=; Max-Age=0");
        }
    }
}
