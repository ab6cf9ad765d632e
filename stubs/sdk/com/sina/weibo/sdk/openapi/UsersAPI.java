/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.openapi.UsersAPI): the Weibo open API's user profile call.
 * There is no Weibo server, so show() answers the listener with a WeiboException.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo is not reachable: users/show uid=" + uid));
            }
        });
    }
}
