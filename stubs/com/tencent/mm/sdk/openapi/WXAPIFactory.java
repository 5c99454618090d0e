/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, libammsdk; not served by Maven
 * Central). No WeChat client exists here: requests are taken and reported as not sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoClientApi(appId);
    }

    /**
     * The API as it behaves on a device without the WeChat client: nothing registers, nothing is
     * sent, and no intent comes from WeChat.
     */
    private static final class NoClientApi implements IWXAPI {

        private final String appId;

        NoClientApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            // Registration needs the WeChat client.
            return false;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.w("WXAPI", "no WeChat client: request type " + (req == null ? -1 : req.getType())
                    + " of app " + appId + " not sent");
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only an intent sent by the WeChat client carries a request or a response.
            return false;
        }
    }
}
