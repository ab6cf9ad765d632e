/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * All methods are empty; Umeng's record sessions and send them.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
