/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.YXTextMessageData): a shared text.
 */
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessageData {

    public String text;
}
