/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, libammsdk; not served by Maven
 * Central). No WeChat client exists here: requests are taken and reported as not sent.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    /** WeChat asks the app to show a message (type 4). */
    public static class Req extends BaseReq {

        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
