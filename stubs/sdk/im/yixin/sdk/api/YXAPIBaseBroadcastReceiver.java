/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api.YXAPIBaseBroadcastReceiver): the app's receiver for
 * Yixin's start broadcast (YXAPIFactory.ACTION_REFRESH_YXAPP); it registers the app's id and hands the message on.
 * Yixin is not installed, so the broadcast comes only from YXAPIFactory.yixinStarted.
 */
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
        onAfterYixinStart(new YXMessageProtocol());
    }

    protected abstract String getAppId();

    protected abstract void onAfterYixinStart(YXMessageProtocol protocol);
}
