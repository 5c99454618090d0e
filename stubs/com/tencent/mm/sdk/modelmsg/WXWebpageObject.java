/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, libammsdk; not served by Maven
 * Central). No WeChat client exists here: requests are taken and reported as not sent.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
