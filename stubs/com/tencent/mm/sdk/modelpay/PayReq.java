/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, libammsdk; not served by Maven
 * Central). No WeChat client exists here: requests are taken and reported as not sent.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request (type 5), filled from the server-signed order. */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
