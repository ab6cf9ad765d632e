/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.SendMessageToYX): the share request.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

    public static class Req {
        public String transaction;
        public YXMessage message;
        /** 0 a friend, 1 the friends' timeline */
        public int scene;
    }
}
