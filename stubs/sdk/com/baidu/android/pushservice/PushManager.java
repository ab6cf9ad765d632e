/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): no push server. startWork
 * binds at once with ids of the stand-in's own making (kept per install) and answers through the app's
 * FrontiaPushMessageReceiver.onBind, stopWork answers through onUnbind; the on/off state is kept in
 * SharedPreferences. No push server sends anything by itself: messageArrived and notificationClicked play its
 * part (and the user's tap on a shown notification) for whoever drives the app, through the app's
 * FrontiaPushMessageReceiver.onMessage / onNotificationClicked.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {

    private static final String PREFS = "baidu_push_standin";
    private static final String KEY_ENABLED = "enabled";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(PushConstants.EXTRA_USER_ID)) {
            sp.edit().putString(PushConstants.EXTRA_APP_ID, newId(7))
                    .putString(PushConstants.EXTRA_USER_ID, newId(18))
                    .putString(PushConstants.EXTRA_CHANNEL_ID, newId(19)).commit();
        }
        sp.edit().putBoolean(KEY_ENABLED, true).commit();
        Intent intent = result(context, PushConstants.METHOD_BIND);
        intent.putExtra(PushConstants.EXTRA_APP_ID, sp.getString(PushConstants.EXTRA_APP_ID, ""));
        intent.putExtra(PushConstants.EXTRA_USER_ID, sp.getString(PushConstants.EXTRA_USER_ID, ""));
        intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, sp.getString(PushConstants.EXTRA_CHANNEL_ID, ""));
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, false).commit();
        context.sendBroadcast(result(context, PushConstants.METHOD_UNBIND));
    }

    public static void resumeWork(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, true).commit();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    /** A message pushed to this device: the app's receiver gets it in onMessage. */
    public static void messageArrived(Context context, String message, String customContent) {
        Intent intent = new Intent(PushConstants.ACTION_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_MESSAGE, message);
        intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
    }

    /** The user taps a pushed notification: the app's receiver gets it in onNotificationClicked. */
    public static void notificationClicked(Context context, String title, String description, String customContent) {
        Intent intent = new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_TITLE, title);
        intent.putExtra(PushConstants.EXTRA_DESCRIPTION, description);
        intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
    }

    /** Nothing is ever shown, so the builder is not used. */
    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }

    private static Intent result(Context context, String method) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, method);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, newId(10));
        return intent;
    }

    private static String newId(int digits) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + RANDOM.nextInt(9));
        while (sb.length() < digits) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
