/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): QQ is not installed, so login answers the
 * listener with an error ("QQ 未安装"). The session (token, expiry, open id) is kept as the app sets it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    static final String NOT_INSTALLED = "QQ 未安装";

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        notInstalled(listener);
    }

    public void logout(Activity activity) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** The stand-in's own helper: answers the listener on the main thread, as QQ would after its screen closed. */
    public static void notInstalled(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, NOT_INSTALLED, null));
            }
        });
    }
}
