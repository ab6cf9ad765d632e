/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.YXMessage): a shared message.
 */
package im.yixin.sdk.api;

public class YXMessage {

    public YXMessageData messageData;
    public String title;
    public String description;
    public byte[] thumbData;

    public YXMessage() {
    }

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }
}
