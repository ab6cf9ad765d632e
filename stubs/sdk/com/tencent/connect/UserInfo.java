/*
 * Stand-in for the QQ connect SDK (com.tencent.connect.UserInfo): the user-info call. For a session the QQ stand-in
 * issued (com.tencent.tauth.Tencent) it answers the stand-in user's profile (nickname, gender, no picture); for any
 * other it answers the listener with an error.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        String openId = Tencent.issuedTo(token);
        if (openId == null || !openId.equals(token.getOpenId())) {
            Tencent.answer(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(100016, "access token check failed", null));
                }
            });
            return;
        }
        final JSONObject user = new JSONObject();
        try {
            user.put("ret", 0).put("msg", "").put("nickname", Tencent.NICKNAME).put("gender", "男").put("figureurl_qq_1", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Tencent.answer(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(user);
            }
        });
    }
}
