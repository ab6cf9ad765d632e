/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.YXAPIFactory): Yixin is not installed, so registering
 * and sending a share request both answer false.
 */
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

    public static IYXAPI createYXAPI(Context context, String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                return false;
            }
        };
    }
}
