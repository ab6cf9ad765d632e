package com.renrivex.vpin.start;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's web engine (Robolectric's WebView loads nothing): for each shown WebView whose address changed, fetches
 * the page over HTTP (through the JVM's proxy settings, with the CookieManager's cookies for it) or reads it from the
 * app's assets (file:///android_asset/), calls the app's WebViewClient and WebChromeClient as the system WebView does
 * (page started, HTTP sign-in request, title, progress 100, page finished), and keeps the page's text and links for
 * the screen and for taps on a link.
 */
class WebEngine {

	/** The address of a page bundled with the app (its assets). */
	private static final String ASSET = "file:///android_asset/";
	private static final Pattern LINK = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);

	/** The page a WebView shows: its address, text and links (text to address). */
	private static class Page {
		String url;
		String text = "";
		final Map<String, String> links = new LinkedHashMap<String, String>();
	}

	private final Map<WebView, Page> pages = new WeakHashMap<WebView, Page>();
	/** The sign-in accepted per host, sent again with its later requests. */
	private final Map<String, String> signIns = new LinkedHashMap<String, String>();

	/** Loads the page of each shown WebView under the roots whose address changed; true if one did. */
	boolean poll(List<View> roots) {
		boolean moved = false;
		for (View root : roots) {
			moved |= poll(root);
		}
		return moved;
	}

	private boolean poll(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof WebView) {
			WebView web = (WebView) v;
			String url = web.getUrl();
			Page page = pages.get(web);
			if (url == null || !url.startsWith("http") && !url.startsWith(ASSET) || page != null && url.equals(page.url)) {
				return false;
			}
			android.webkit.WebHistoryItem current = web.copyBackForwardList().getCurrentItem();
			if (current == null || !url.equals(current.getUrl())) {
				shadowOf(web).pushEntryToHistory(url); // a new page, not a move back or forward in the history
			}
			load(web, url, null);
			return true;
		}
		boolean moved = false;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				moved |= poll(((ViewGroup) v).getChildAt(i));
			}
		}
		return moved;
	}

	/** The text of the page the WebView shows ("" before one is loaded). */
	String text(WebView web) {
		Page page = pages.get(web);
		return page == null ? "" : page.text;
	}

	/** Follows the link that shows this text on a shown page, as a tap on it does; false if no page shows it. */
	boolean tapLink(String text) {
		for (Map.Entry<WebView, Page> e : pages.entrySet()) {
			String href = e.getValue().links.get(text);
			if (href != null && e.getKey().isShown()) {
				WebViewClient client = shadowOf(e.getKey()).getWebViewClient();
				if (client == null || !client.shouldOverrideUrlLoading(e.getKey(), href)) {
					e.getKey().loadUrl(href);
				}
				return true;
			}
		}
		return false;
	}

	private void load(final WebView web, final String url, String authorization) {
		Page page = new Page();
		page.url = url;
		pages.put(web, page);
		WebViewClient client = shadowOf(web).getWebViewClient();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		if (client != null) {
			client.onPageStarted(web, url, null);
		}
		try {
			String host = new URL(url).getHost();
			HttpURLConnection c = null;
			int code = 200;
			InputStream in;
			if (url.startsWith(ASSET)) { // read from the app's assets
				in = web.getContext().getAssets().open(url.substring(ASSET.length()));
			} else {
				c = (HttpURLConnection) new URL(url).openConnection();
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null) {
					c.setRequestProperty("Cookie", cookie);
				}
				authorization = authorization != null ? authorization : signIns.get(host);
				if (authorization != null) {
					c.setRequestProperty("Authorization", authorization);
				}
				code = c.getResponseCode();
				if (authorization != null && code != 401) {
					signIns.put(host, authorization);
				}
				in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			}
			String html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Matcher m = LINK.matcher(html);
			while (m.find()) {
				page.links.put(plain(m.group(2)), URI.create(url).resolve(m.group(1)).toString());
			}
			page.text = code >= 400 && html.isEmpty() ? "HTTP " + code : plain(html.replaceAll("(?s)<head>.*</head>", ""));
			String challenge = c == null ? null : c.getHeaderField("WWW-Authenticate");
			if (code == 401 && challenge != null && client != null) {
				Matcher realm = Pattern.compile("realm=\"([^\"]*)\"").matcher(challenge);
				client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
					@Override
					public void proceed(String username, String password) {
						String basic = username + ":" + password;
						load(web, url, "Basic " + Base64.getEncoder().encodeToString(basic.getBytes(StandardCharsets.UTF_8)));
					}

					@Override
					public void cancel() {
					}
				}, host, realm.find() ? realm.group(1) : "");
				return;
			}
			Matcher title = Pattern.compile("(?s)<title>(.*?)</title>").matcher(html);
			if (chrome != null && title.find()) {
				chrome.onReceivedTitle(web, title.group(1));
			}
		} catch (IOException e) {
			page.text = "无法打开网页：" + e;
		}
		if (chrome != null) {
			chrome.onProgressChanged(web, 100);
		}
		if (client != null) {
			client.onPageFinished(web, url);
		}
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}
}
