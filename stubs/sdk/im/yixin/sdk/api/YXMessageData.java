/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.YXMessageData): what a shared message carries.
 */
package im.yixin.sdk.api;

public interface YXMessageData {
}
