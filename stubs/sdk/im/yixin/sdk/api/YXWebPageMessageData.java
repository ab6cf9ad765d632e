/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.YXWebPageMessageData): a shared web page.
 */
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessageData {

    public String webPageUrl;
}
