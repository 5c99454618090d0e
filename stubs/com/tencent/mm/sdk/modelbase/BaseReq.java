/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, libammsdk; not served by Maven
 * Central). No WeChat client exists here: requests are taken and reported as not sent.
 */
package com.tencent.mm.sdk.modelbase;

/** A request from the app to WeChat, or from WeChat to the app. */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
