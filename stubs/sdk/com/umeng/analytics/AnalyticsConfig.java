/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig): records and sends nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean encrypt) {
    }
}
