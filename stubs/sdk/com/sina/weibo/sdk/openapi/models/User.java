/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.openapi.models.User): a Weibo user read from the open
 * API's JSON; null when the text is not a user.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String idstr;
    public String name;
    public String gender;
    public String profile_image_url;

    public static User parse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            User user = new User();
            user.idstr = json.optString("idstr");
            user.name = json.optString("name");
            user.gender = json.optString("gender");
            user.profile_image_url = json.optString("profile_image_url");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
