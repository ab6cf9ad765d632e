/*
 * Exercises the headhunter page through AppDriver, with companies, posts and persons seeded by
 * InviteSteps in the StandIn server's Store. The first test shows that only a post marked for
 * bounty is listed, and that a non-VIP person opening it is led to the account page without
 * becoming VIP. The second marks the person VIP, then follows one recommendation: invalid email
 * refused, rows written, the post reopened, the recommendation tabs and the ranking. Each test
 * checks the screen text and the rows the app wrote.
 */
package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.person.ui.PersonCompanyDetailActivity;
import com.renrivex.vpin.person.ui.PersonHeadDetailActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.PersonAccountServices;
import standin.StandIn;
import standin.Store;

/** The headhunter page: bounty posts, recommending a person for one (VIP only), the recommendations by state and the ranking. */
@RunWith(RobolectricTestRunner.class)
public class HeadhunterJobsTest {

	private Store store;

	@Before
	public void setUp() throws Exception {
		// The server's Store, read and seeded directly by both tests.
		store = StandIn.server().store;
	}

	/**
	 * Both posts carry the person's objective code 2201, so only the bounty flag, true on the
	 * first and false on the second, can keep the second off the list.
	 */
	@Test
	public void aBountyPostShowsAndANonVipGetsTheVipDialog() throws Exception {
		String com = InviteSteps.company("bounty@acme.example", "金桥猎聘");
		InviteSteps.post(com, "悬赏架构师", "2201", true);
		InviteSteps.post(com, "普通文员", "2202", false);
		String person = InviteSteps.person("13912122001", "2201");
		AppDriver app = InviteSteps.login("13912122001");
		InviteSteps.menu(app, "猎头");
		assertTrue(app.screen(), app.screen().contains("悬赏架构师"));
		assertFalse("a post without bounty", app.screen().contains("普通文员"));

		app.tapText("悬赏架构师");
		assertTrue(app.screen(), app.screen().contains("开通VIP后才能查看猎头信息"));
		// Opening from the dialog lands on the account page, and vip stays "0", so the dialog
		// alone grants nothing.
		app.tapText("开通");
		assertTrue(app.top() instanceof VPinPersonActivity);
		assertTrue(app.screen(), app.screen().contains("person_info_title: 账户"));
		assertEquals("0", store.get("user", person).get("vip"));
	}

	@Test
	public void aVipRecommendsAPersonWhoseHiringShowsUnderSuccessAndInTheRanking() throws Exception {
		String com = InviteSteps.company("hunt@acme.example", "银杏猎头");
		String post = InviteSteps.post(com, "悬赏产品经理", "2203", true);
		String hunter = InviteSteps.person("13912122002", "2203");
		// With VIP set, tapping the bounty post opens its detail instead of the VIP dialog.
		PersonAccountServices.markVip(StandIn.server(), hunter);
		AppDriver app = InviteSteps.login("13912122002");
		InviteSteps.menu(app, "猎头");
		app.tapText("悬赏产品经理");
		assertTrue(app.screen(), app.screen().contains("person_company_post_headhunter_content: 是"));
		app.tap("person_company_post_detail_desc_layout");
		assertTrue(app.top() instanceof PersonCompanyDetailActivity);
		assertTrue(app.screen(), app.screen().contains("银杏猎头"));
		app.back();

		app.tap("person_company_post_headhunter_btn");
		app.type("person_recommend_name_edit", "赵六");
		// "zhao" has no email form, so the send is refused by a toast and no hunter_recommend row
		// exists yet.
		app.type("person_recommend_email_edit", "zhao");
		app.tap("person_recommend_btn");
		assertTrue(app.toast().contains("请输入正确的邮箱地址"));
		assertNull(store.first("hunter_recommend", "positionId", post));
		app.type("person_recommend_email_edit", "zhao@example.com");
		app.tap("person_recommend_btn");
		// Closes the dialog shown after a successful send.
		app.tapText("知道了");
		Map<String, Object> rec = store.first("hunter_recommend", "positionId", post);
		assertEquals(hunter, rec.get("owner"));
		assertEquals("zhao@example.com", rec.get("email"));
		app.back();
		app.tapText("悬赏产品经理");
		assertTrue("opened again from the local copy", app.screen().contains("person_company_post_name_txt: 悬赏产品经理"));
		app.back();

		app.tapText("所有推荐");
		assertTrue(app.screen(), app.screen().contains("赵六"));
		// The recommended person gets an account, a CV named like the recommendation and an
		// accepted, employed respond row for the post; with these the success tab lists the
		// recommendation with its reward-pending text.
		String zhao = StandIn.person("13912122003", "secret1");
		store.insert("vitae_info", zhao, Store.map("name", "赵六"));
		store.insert("position_respond", zhao, Store.map("positionId", post, "userId", zhao, "acceptStatus", "1", "respondTime", Store.now(),
				"employStatus", "1"));
		app.tapText("推荐成功");
		assertTrue(app.screen(), app.screen().contains("赵六") && app.screen().contains("推荐成功，悬赏待发放"));
		app.tapText("排行榜");
		assertTrue(app.screen(), app.screen().contains("￥8000"));
	}
}
