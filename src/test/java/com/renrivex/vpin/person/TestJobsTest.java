package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/** The tests (assessments) of the person's left menu: the lists, ordering a test and opening it in the browser. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {

	/** New tests list the data file's tests, 20 a page, the next page on scrolling to the end. */
	@Test
	public void listsShowTheDataFileWithPaging() throws Exception {
		List<Map<String, Object>> tests = StandIn.server().dataList("tests");
		List<Map<String, Object>> extra = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			extra.add(Store.map("assessId", "90" + i, "assessName", "附加测评" + i, "assessContent", "", "url", "", "price", 10.0,
					"time", 10, "isFree", 0, "amount", 1, "isCommend", 0, "addTime", String.format("2015-06-%02d 09:00:00", i + 1)));
		}
		tests.addAll(extra);
		try {
			AppDriver app = HsSteps.login("13900150001");
			HsSteps.menu(app, "测评");
			assertTrue(app.screen(), app.screen().contains("职业能力测评") && app.screen().contains("person_content_listview: 22 rows"));
			app.swipe("person_content_listview");
			app.tapText("点击加载更多");
			assertTrue(app.screen(), app.screen().contains("person_content_listview: 24 rows"));
		} finally {
			tests.removeAll(extra);
		}
	}

	/** A free test is ordered after the partner registration and then shows among the ongoing ones. */
	@Test
	public void freeTestIsOrdered() throws Exception {
		AppDriver app = HsSteps.login("13900150002");
		HsSteps.menu(app, "测评");
		app.tapText("职业性格测评");
		app.tap("btn_confirm");
		assertTrue(app.screen(), app.screen().contains("page 2/3") && app.screen().contains("职业性格测评"));
		String userId = (String) StandIn.server().store.first("user", "account", "13900150002").get("id");
		assertEquals("1", StandIn.server().store.owned("assessOrder", userId).get(0).get("paid"));
		assertEquals(1, StandIn.server().store.owned("ylr", userId).size());
	}

	/**
	 * An ongoing test opens in the browser: the platform asks to sign in, then shows the test's page; answered to the
	 * last question, it shows among the finished ones, whose result opens.
	 */
	@Test
	public void ongoingTestIsAnsweredInTheBrowserAndFinished() throws Exception {
		AppDriver app = HsSteps.login("13900150003");
		HsSteps.menu(app, "测评");
		app.tapText("职业性格测评");
		app.tap("btn_confirm");
		app.tapText("职业性格测评");
		app.tap("btn_start");
		assertTrue(app.screen(), app.screen().contains("登录 www.assess.example"));
		app.type("browser_auth_username_edit", "13900150003");
		app.type("browser_auth_password_edit", "secret1");
		app.tapText("登录");
		assertTrue(app.screen(), app.screen().contains("Browser") && app.screen().contains("了解自己的性格类型与适合的工作方式。 共1题，限时20分钟"));
		app.tapText("开始答题");
		app.tapText("符合");
		app.tap("browser_back");
		app.back();
		app.tapText("已完成");
		app.tapText("职业性格测评");
		app.tap("btn_see");
		assertTrue(app.screen(), app.screen().contains("Browser") && app.screen().contains("完成 开始答题"));
	}

	/** The second test needs the first one finished: until then the screen says so and closes. */
	@Test
	public void secondTestNeedsTheFirst() throws Exception {
		AppDriver app = HsSteps.login("13900150004");
		HsSteps.menu(app, "测评");
		app.tapText("职业兴趣测评");
		assertTrue(app.screen(), app.screen().contains("请先完成 职业性格测评"));
		app.tapText("确认");
		assertTrue(app.screen(), app.screen().startsWith("== VPinPersonActivity"));
	}
}
