/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.YXAPIFactory): Yixin is not installed, so registering
 * and sending a share request both answer false. registerApp keeps the app id (SharedPreferences "yixin_standin",
 * "registered_app_id"), as Yixin keeps an app's registration. yixinStarted plays Yixin's start: Yixin then broadcasts
 * ACTION_REFRESH_YXAPP (the action the SDK's documentation names for the app-register receiver).
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {

    public static final String ACTION_REFRESH_YXAPP = "im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP";

    /** Yixin starts: it asks the app's register receiver to register again. */
    public static void yixinStarted(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH_YXAPP).setPackage(context.getPackageName()));
    }

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                context.getSharedPreferences("yixin_standin", Context.MODE_PRIVATE).edit().putString("registered_app_id", appId).commit();
                return false;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                return false;
            }
        };
    }
}
