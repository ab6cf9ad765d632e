/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat is not installed.
 * The API reports it missing, sends nothing (sendReq answers false), and a sign-in request (SendAuth.Req)
 * is answered "cancelled" (errCode -2) through the handler the app gave handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledAPI();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledAPI();
    }

    private static class NotInstalledAPI implements IWXAPI {

        private IWXAPIEventHandler handler;

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // no intent ever comes from WeChat; the handler gets the answers to sendReq
            this.handler = handler;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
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
            return false;
        }
    }
}
