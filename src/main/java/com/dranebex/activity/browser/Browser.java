/*
 * Hosts a full-screen WebView that loads a URL passed in the launching intent, and can first set
 * cookies for that URL. onCreate builds the views and configures the WebView through setup and
 * createWeb, then loadPage reads the intent extras. onNewIntent runs loadPage again on the same
 * WebView. The WebViewClient answers HTTP auth challenges with stored credentials or a prompt, and
 * the WebChromeClient drives a fading progress bar from load progress. Toolbar views step through
 * history, broadcast the current URL or close the screen, and onDestroy tears the WebView down
 * before the activity goes away.
 */
package com.dranebex.activity.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renrivex.vpin.R;
import com.dranebex.activity.browser.AuthenticationUtils.HttpAuthenticationHandler;
import com.dranebex.hs.LogUtil;

import java.util.List;

import org.apache.http.cookie.Cookie;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class Browser extends Activity implements OnClickListener {

    /**
     * Parent of the WebView. destroyWeb detaches the WebView from it before destroying it.
     */
    private FrameLayout mWebviewContainer;
    private WebView web;
    private View backBtn;
    private View backward;
    private View forward;
    private ProgressBar progress;
    private View share;
    private boolean start;

    public static final String EXTRA_BROWSER_TITLE = "browser_title";
    public static final String EXTRA_BROWSER_ADDRESS = "browser_url";
    public static final String EXTRA_BROWSER_COOKIE_BUNDLE = "cookie_bundle";
    public static final String EXTRA_START = "start";

    public static final String ACTION_SHARE_URL = "com.browser.action.SHARE_URL";
    public static final String EXTRA_SHARE_URL = "share_url";

    /**
     * setup must run before loadPage, because loadPage calls web.loadUrl and web is only assigned
     * in setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browser_main);
        setup();
        setupTitleBottom(getIntent());
        start = getIntent().getBooleanExtra(EXTRA_START, false);
        loadPage(getIntent());
    }

    private void setupTitleBottom(Intent intent) {
    }

    /**
     * Reuses this activity instance. The new URL loads into the existing WebView, so back history
     * from the earlier page is kept.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setupTitleBottom(intent);
        loadPage(intent);
    }

    /**
     * 加载页面
     */
    private void loadPage(Intent intent) {
        // Nothing loads when there is no intent or no address extra.
        if (intent != null) {
            String title = intent.getStringExtra(EXTRA_BROWSER_TITLE);
            TextUtils.isEmpty(title);
            String url = intent.getStringExtra(EXTRA_BROWSER_ADDRESS);
            if (url != null) {
                Bundle bundle = intent.getBundleExtra(EXTRA_BROWSER_COOKIE_BUNDLE);
                // Cookies are set for the target URL before loadUrl, so the first request already
                // carries them. Each bundle key becomes one name=value cookie: key sid with value
                // 42 gives sid=42. A missing or empty bundle skips cookie handling entirely.
                if (bundle != null && bundle.size() > 0) {
                    CookieSyncManager.createInstance(this.getApplicationContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    for (String name : bundle.keySet()) {
                        cookieManager.setCookie(url, name + "=" + bundle.getString(name));
                    }
                    // Pushes the cookies set above through the CookieSyncManager instance created
                    // at the start of this block.
                    CookieSyncManager.getInstance().sync();
                }

                loadUrl(url);

            }
        }
    }

    private void loadUrl(String url) {
        web.loadUrl(url);
        LogUtil.i(url);
    }

    /**
     * The hardware back key walks WebView history first and only leaves the activity once there is
     * nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        if (web.canGoBack()) {
            backward();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up the toolbar views and the WebView from browser_main, routes every toolbar click to
     * onClick, then applies the WebView settings.
     */
    private void setup() {
        backBtn = findViewById(R.id.browser_back);
        backward = findViewById(R.id.browser_backward);
        forward = findViewById(R.id.browser_forward);
        share = findViewById(R.id.browser_share);
        progress = (ProgressBar) findViewById(R.id.browser_progress);
        web = (WebView) findViewById(R.id.browser_web);
        mWebviewContainer = (FrameLayout) findViewById(R.id.webview_container);

        backBtn.setClickable(true);
        backward.setClickable(true);
        forward.setClickable(true);
        share.setClickable(true);

        backBtn.setOnClickListener(this);
        backward.setOnClickListener(this);
        forward.setOnClickListener(this);
        share.setOnClickListener(this);

        createWeb();
    }

    /**
     * Fades the bar in over 200 ms. Its only caller runs it when the bar is GONE.
     */
    private void showProgressView() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        progress.startAnimation(alphaAnimation);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * The bar stays VISIBLE while the 200 ms fade-out runs, and the listener sets it GONE at the
     * end. GONE is the state onProgressChanged tests before fading the bar in again.
     */
    private void dismissProgressView() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progress.setVisibility(View.GONE);
            }
        });

        progress.startAnimation(alphaAnimation);
        progress.setVisibility(View.VISIBLE);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host,
                                              final String realm) {
            // Stored credentials are reused only when the handler allows it and the WebView
            // returns exactly a two-element username and password pair. Otherwise the prompt opens
            // with no title, focusId 0 and whatever values were found.
            String username = null;
            String password = null;

            boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();

            if (reuseHttpAuthUsernamePassword && view != null) {
                String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
                if (credentials != null && credentials.length == 2) {
                    username = credentials[0];
                    password = credentials[1];
                }
            }

            if (username != null && password != null) {
                handler.proceed(username, password);
            } else {
                showHttpAuthentication(handler, host, realm, null, username, password, 0);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        };
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
        };

        @SuppressLint("NewApi")
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shown progress jumps to full after half, but the bar is only dismissed at real completion
            int shownProgress = newProgress > 50 ? 100 : newProgress;
            // The bar fades in at the first progress event after it was hidden, so each new page
            // load shows it again.
            if (progress.getVisibility() == View.GONE) {
                showProgressView();
            }

            progress.setProgress(shownProgress);
            if (newProgress == 100) {

                dismissProgressView();
                changeStatus();
            }

        };
    };

    /**
     * Opens the credential prompt from AuthenticationUtils. On submit, the pair is stored in the
     * WebView for this host and realm before the request proceeds, so a later challenge for the
     * same pair can be answered without asking. On cancel, the challenge is refused.
     */
    void showHttpAuthentication(final HttpAuthHandler handler, final String host, final String realm,
                                final String title, String name, String password, int focusId) {
        AuthenticationUtils.showHttpAuthentication(Browser.this, new HttpAuthenticationHandler() {

            @Override
            public void process(String username, String password) {
                web.setHttpAuthUsernamePassword(host, realm, username, password);
                handler.proceed(username, password);
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        }, host, realm, title, name, password, focusId);
    }

    /**
     * Enables JavaScript, plugins, built-in zoom and overview mode. The WebView then takes focus
     * so key input reaches the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void createWeb() {
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);

        web.requestFocus();

        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.setMapTrackballToArrowKeys(false);

        web.setWebChromeClient(webChromeClient);
        web.setWebViewClient(webViewClient);

        // Returning false consumes no key, so every key goes on to the WebView's default handling.
        web.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Downloads are not saved here. The URL is handed to whichever activity handles
        // ACTION_VIEW for it.
        web.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        web.setVerticalScrollbarOverlay(true);
    }

    /**
     * Dispatches by identity against the four toolbar views. The back button closes the activity
     * at once, unlike backward, which steps through history first.
     */
    public void onClick(View v) {
        if (v == backward) {
            backward();
        } else if (v == forward) {
            forward();
        } else if (v == share) {
            // Sharing only broadcasts the current page URL under ACTION_SHARE_URL for whatever
            // component listens for it.
            Intent intent = new Intent(ACTION_SHARE_URL);
            intent.putExtra(EXTRA_SHARE_URL, web.getUrl());
            sendBroadcast(intent);
        } else if (v == backBtn) {
            finish();
        }
    }

    /**
     * Finishes the activity when history is empty, so on the first page the backward button also
     * acts as close.
     */
    private void backward() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    /**
     * Does nothing when there is no forward history.
     */
    private void forward() {
        if (web.canGoForward()) {
            web.goForward();
        }
    }

    private void changeStatus() {
    }

    /**
     * resumeTimers undoes the pauseTimers call in onPause. These timers are process-wide, covering
     * every WebView in the app and not just this one. Built-in zoom is switched on again on each
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        web.onResume();
        web.getSettings().setBuiltInZoomControls(true);

        web.resumeTimers();
    }

    /**
     * Pauses JavaScript timers and then the WebView itself while the activity is in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        web.pauseTimers();
        web.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The WebView is hidden and destroyed before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        web.setVisibility(View.GONE);
        destroyWeb();
        super.onDestroy();
    }

    /**
     * 销毁移除视图
     */
    private void destroyWeb() {
        // Detaching from the container comes first, because a WebView should not be destroyed
        // while still attached to a window.
        mWebviewContainer.removeView(web);
        web.stopLoading();
        // Replaces the current page content with a tiny document before the cache, history and
        // views are cleared.
        web.loadData("<a></a>", "text/html", "utf-8");

        // Passing false clears only the in-memory cache and keeps cache files on disk.
        web.clearCache(false);

        web.clearHistory();
        web.destroyDrawingCache();
        web.removeAllViews();
        web.clearView();
        web.clearDisappearingChildren();
        web.freeMemory();

        web.clearFocus();
        web.clearMatches();
        web.clearSslPreferences();
        // destroy must be the last call, because the WebView can't be used after it.
        web.destroy();
    }

    /**
     * Builds the cookie bundle that loadPage expects, with one string entry per cookie name. A
     * later cookie with the same name overwrites an earlier one. A null list yields an empty
     * bundle, which loadPage ignores.
     */
    public static Bundle getCookiesBundle(List<Cookie> cookies) {
        Bundle cookiesBundle = new Bundle();

        if (null != cookies) {
            for (Cookie cookie : cookies) {
                cookiesBundle.putString(cookie.getName(), cookie.getValue());
            }
        }

        return cookiesBundle;
    }

}
