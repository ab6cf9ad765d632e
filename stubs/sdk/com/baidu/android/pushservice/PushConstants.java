/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushConstants): the login type the app
 * passes, the push broadcasts' actions (those the SDK's documentation has the app's receiver declare) and the
 * names of the stand-in's own extras.
 */
package com.baidu.android.pushservice;

public class PushConstants {

    /** startWork with an API key */
    public static final int LOGIN_TYPE_API_KEY = 0;

    /** The stand-in's result broadcast; the app's FrontiaPushMessageReceiver declares it in the manifest. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";

    /** A pushed message, and a tap on a shown notification; the app's receiver declares both in the manifest. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
