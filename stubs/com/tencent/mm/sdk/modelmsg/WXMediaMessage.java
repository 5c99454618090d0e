/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, libammsdk; not served by Maven
 * Central). No WeChat client exists here: requests are taken and reported as not sent.
 */
package com.tencent.mm.sdk.modelmsg;

/** The message a share carries: a media object, a title, a description and a thumbnail. */
public class WXMediaMessage {

    /** Marks the objects a message can carry (web page, app extend data). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
