/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat counts as installed only when
 * the package manager knows its package (com.tencent.mm); nothing installs it here unless a test does.
 * A sign-in request (SendAuth.Req) is answered "cancelled" (errCode -2) through the handler the app gave
 * handleIntent. A payment request (PayReq) to an installed WeChat is answered "failed" (errCode -1): this is a
 * billing stand-in and nothing is ever paid. As WeChat does, it opens the app's wxapi.WXPayEntryActivity with the
 * answer, and that activity's handleIntent reads it. A share request sends nothing.
 * registerApp keeps the app id it was given (SharedPreferences "wechat_standin", "registered_app_id"), as WeChat keeps
 * an app's registration. weChatStarted plays WeChat's start: WeChat then broadcasts ACTION_REFRESH_WXAPP (the action
 * the SDK's documentation names for the app-register receiver) so that installed apps register again.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "_wx_resp_type";
    private static final String EXTRA_ERR_CODE = "_wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "_wx_resp_err_str";
    private static final String EXTRA_TRANSACTION = "_wx_resp_transaction";
    public static final String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

    /** WeChat starts: it asks the app's register receiver to register again. */
    public static void weChatStarted(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH_WXAPP).setPackage(context.getPackageName()));
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInAPI(context);
    }

    /** WeChat's answer to a payment request. */
    private static class PayResp extends BaseResp {
        @Override
        public int getType() {
            return 5;
        }
    }

    private static class StandInAPI implements IWXAPI {

        private final Context context;
        private IWXAPIEventHandler handler;

        StandInAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE).edit().putString("registered_app_id", appId).commit();
            return isWXAppInstalled();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // the handler also gets the answers to sendReq; an intent from WeChat carries the answer to a payment
            this.handler = handler;
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final IWXAPIEventHandler target = handler;
            if (req instanceof SendAuth.Req && target != null) {
                final SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ERR_USER_CANCEL;
                resp.transaction = req.transaction;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.onResp(resp);
                    }
                });
            }
            if (req instanceof PayReq && isWXAppInstalled()) {
                Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.putExtra(EXTRA_TYPE, req.getType());
                answer.putExtra(EXTRA_ERR_CODE, -1);
                answer.putExtra(EXTRA_ERR_STR, "未支付");
                answer.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }
            return false;
        }
    }
}
