/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): the device's QQ has one stand-in user signed in, who
 * allows every app at once. login answers the listener with a session of the stand-in's own making: the user's open id
 * for this app id (the same on every sign-in), a new access token and its expiry. It keeps the tokens it issued, so that
 * UserInfo answers only for those. The app's session (token, expiry, open id) is kept as the app sets it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** The stand-in user's nickname, as QQ's user info gives it. */
    public static final String NICKNAME = "QQ用户";

    private static final long EXPIRES_IN = 90L * 24 * 3600;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The tokens issued: access token to open id, as QQ's server keeps them. */
    private static final Map<String, String> ISSUED = new HashMap<String, String>();

    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        String openId = UUID.nameUUIDFromBytes(("qq user of " + appId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
        String accessToken = String.format("%032X", new BigInteger(128, RANDOM));
        synchronized (ISSUED) {
            ISSUED.put(accessToken, openId);
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", String.valueOf(EXPIRES_IN)).put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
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

    /** The stand-in's own helper: the open id this session's access token was issued for, or null if none was issued. */
    public static String issuedTo(QQToken session) {
        synchronized (ISSUED) {
            return session.isSessionValid() ? ISSUED.get(session.getAccessToken()) : null;
        }
    }

    /** The stand-in's own helper: answers on the main thread, as QQ would after its screen closed. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
