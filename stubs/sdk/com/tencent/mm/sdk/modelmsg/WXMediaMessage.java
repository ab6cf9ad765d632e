/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage): a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What the message carries (a web page, ...) */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
