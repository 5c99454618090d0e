/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk; not served by Maven Central).
 * Keeps the client id and the adapter the app initialises it with, and the synced token.
 */
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public final class YouzanSDK {

    private static String clientId;
    private static YouzanBasicSDKAdapter adapter;
    private static YouzanToken token;

    private YouzanSDK() {
    }

    public static void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
        YouzanSDK.clientId = clientId;
        YouzanSDK.adapter = adapter;
    }

    /** The token synced by the adapter, or null when no shop user is logged in. */
    public static YouzanToken getToken() {
        return token;
    }

    public static void setToken(YouzanToken token) {
        YouzanSDK.token = token;
    }
}
