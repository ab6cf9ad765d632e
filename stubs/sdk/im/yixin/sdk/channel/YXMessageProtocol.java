/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.channel.YXMessageProtocol): the message a starting Yixin
 * app sends. Yixin is not installed, so it carries nothing.
 */
package im.yixin.sdk.channel;

public class YXMessageProtocol {
}
