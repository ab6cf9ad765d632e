/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgentJSInterface, the WebView page
 * tracker): records and sends nothing and leaves the WebView as the app set it up.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
    }
}
