/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.CustomPushNotificationBuilder): the
 * notification style the app sets. The stand-in never shows a notification, so the style is not kept.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }

    public void setLayoutDrawable(int drawableId) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setStatusbarIcon(int iconId) {
    }
}
