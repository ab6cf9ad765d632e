/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): the device has one stand-in Weibo user signed
 * in, who allows every app at once. authorize answers the listener with a token of the stand-in's own making (uid: the
 * user's, made from the app key and the same on every sign-in; access_token: new; expires_in) and keeps the tokens it
 * issued, so that UsersAPI answers only for those.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SsoHandler {

    /** The stand-in user's name, as the users API gives it. */
    public static final String NAME = "微博用户";

    private static final long EXPIRES_IN = 30L * 24 * 3600;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The tokens issued: access token to uid, as Weibo's server keeps them. */
    private static final Map<String, String> ISSUED = new HashMap<String, String>();

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String uid = String.valueOf(5000000000L + Math.floorMod((long) authInfo.getAppKey().hashCode(), 1000000000L));
        String token = "2.00" + Long.toUnsignedString(RANDOM.nextLong(), 36) + Long.toUnsignedString(RANDOM.nextLong(), 36);
        synchronized (ISSUED) {
            ISSUED.put(token, uid);
        }
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** No Weibo screen was started, so no activity result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The stand-in's own helper: the uid this token was issued for, or null if it is not valid or none was issued. */
    public static String issuedTo(Oauth2AccessToken token) {
        synchronized (ISSUED) {
            return token.isSessionValid() ? ISSUED.get(token.getToken()) : null;
        }
    }
}
