package com.dranebex.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/** The in-app browser: a page, its links, back, the HTTP sign-in dialog and cookies passed in. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

	/** A person with an ongoing free test, on its page in the browser (before signing in). */
	private AppDriver openTestPage(String phone) throws Exception {
		String userId = StandIn.person(phone, "secret1");
		StandIn.server().store.insert("vitae_intention", userId, Store.map("positionCode", "1"));
		AppDriver app = new AppDriver();
		app.login(phone, "secret1", false);
		app.tap("person_show_left_imageview");
		app.tapText("测评");
		app.waitSeconds(1.5);
		app.tapText("左右滑动可切换页签"); // the first visit's hint
		app.tapText("职业性格测评");
		app.tap("btn_confirm");
		app.tapText("职业性格测评");
		app.tap("btn_start");
		return app;
	}

	/** After signing in, a link opens the next page; backward returns to the first page, forward to the next again, and back then closes the browser. */
	@Test
	public void linksBackwardAndForward() throws Exception {
		AppDriver app = openTestPage("13900153001");
		app.type("browser_auth_username_edit", "13900153001");
		app.type("browser_auth_password_edit", "secret1");
		app.tapText("登录");
		app.tapText("开始答题");
		assertTrue(app.screen(), app.screen().contains("第1题（共1题） 已是最后一题"));
		app.tap("browser_backward");
		assertTrue(app.screen(), app.screen().contains("共1题，限时20分钟 开始答题"));
		app.tap("browser_forward");
		assertTrue(app.screen(), app.screen().contains("第1题（共1题） 已是最后一题"));
		String page = ((android.webkit.WebView) app.top().findViewById(com.renrivex.vpin.R.id.browser_web)).getUrl();
		app.tap("browser_share");
		Intent send = app.lastExternalIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(page, page.startsWith("http://www.assess.example/h5/") && page.equals(send.getStringExtra(Intent.EXTRA_TEXT)));
		app.tap("browser_backward");
		app.back();
		assertTrue(app.screen(), app.screen().startsWith("== PersonTestDetailActivity"));
	}

	/** A wrong password is asked again; cancelling leaves the platform's own answer on the page. */
	@Test
	public void signInIsAskedUntilRightOrCancelled() throws Exception {
		AppDriver app = openTestPage("13900153002");
		app.type("browser_auth_username_edit", "13900153002");
		app.type("browser_auth_password_edit", "wrong");
		app.tapText("登录");
		assertTrue(app.screen(), app.screen().contains("登录 www.assess.example"));
		app.tapText("取消");
		assertTrue(app.screen(), app.screen().contains("browser_web: 请登录测评平台"));
	}

	/** Cookies passed in are set for the page's address; a page the server does not have shows its answer. */
	@Test
	public void cookiesPassedInAreSet() throws Exception {
		StandIn.server();
		AppDriver app = new AppDriver();
		app.launch();
		Bundle cookies = new Bundle();
		cookies.putString("session", "s1");
		String url = "http://www.assess.example/h5/none.html";
		app.top().startActivity(new Intent(app.top(), Browser.class).putExtra(Browser.EXTRA_BROWSER_ADDRESS, url)
				.putExtra(Browser.EXTRA_BROWSER_COOKIE_BUNDLE, cookies));
		app.settle();
		assertEquals("session=s1", CookieManager.getInstance().getCookie(url));
		assertTrue(app.screen(), app.screen().contains("browser_web: 页面不存在"));
	}
}
