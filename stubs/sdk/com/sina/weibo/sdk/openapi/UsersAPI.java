/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.openapi.UsersAPI): the Weibo open API's user profile call. For a
 * token the Weibo stand-in issued (SsoHandler) and its own uid it answers the stand-in user's profile (uid, name,
 * gender, no picture); otherwise a WeiboException whose message is the API's error JSON.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(final long uid, final RequestListener listener) {
        final JSONObject answer = new JSONObject();
        final boolean ok = String.valueOf(uid).equals(SsoHandler.issuedTo(accessToken));
        try {
            if (ok) {
                answer.put("id", uid).put("idstr", String.valueOf(uid)).put("name", SsoHandler.NAME).put("gender", "m").put("profile_image_url", "");
            } else {
                answer.put("error", "invalid_access_token").put("error_code", "21332").put("request", "/2/users/show.json");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onComplete(answer.toString());
                } else {
                    listener.onWeiboException(new WeiboException(answer.toString()));
                }
            }
        });
    }
}
