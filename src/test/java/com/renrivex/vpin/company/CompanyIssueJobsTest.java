/*
 * Drives the company's job-post screens end to end through AppDriver against StandIn.server(),
 * then checks what the screens show and the rows left in the store's "position" table. Each test
 * builds its own company and seeds persons or posts straight into the store. Only then does it
 * call openPosts, which passes the audit, adds company info, logs in and opens the posts list. The
 * field app is set there, so every test must call openPosts before tapping anything. The post
 * helper writes rows in any status directly, so the list, search and cancel tests skip the long
 * form that the first test fills in.
 */
package com.renrivex.vpin.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.company.ui.CompanyIssueAddActivity;
import com.renrivex.vpin.company.ui.CompanyIssueDetailActivity;
import com.renrivex.vpin.company.ui.CompanyIssuePreviewActivity;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.CompanyServices;
import standin.StandIn;
import standin.Store;

/** The company's job posts (left menu "发布职位"): writing, publishing and matching, the lists, search, a post's page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyIssueJobsTest {

	/**
	 * Holds a new AppDriver after each openPosts call and stays null until then.
	 */
	private AppDriver app;

	/** A new company, logged in and on its posts; returns its userId. */
	private String openPosts(String email) throws Exception {
		// The password given here must match the one the second openPosts logs in with.
		String company = StandIn.company(email, "secret1");
		openPosts(company, email);
		return company;
	}

	/** The company's audit passes (it may post); it logs in and opens its posts from the left menu. */
	private void openPosts(String company, String email) throws Exception {
		CompanyServices.decide(StandIn.server(), company, true, "");
		// The industry code stored here equals the one in both persons' intentions in the first
		// test, so industry alone does not tell those persons apart.
		StandIn.server().store.insert("company_info", company, Store.map("comName", "绵阳培训", "industryCode", "402", "industryName", "培训机构"));
		app = new AppDriver();
		app.login(email, "secret1", true);
		app.tap("person_show_left_imageview");
		app.tapText("发布职位");
		app.waitSeconds(1);
		// The screen dump is the failure message, so a missing hint shows what was on screen
		// instead.
		assertTrue(app.screen(), app.screen().contains("点击右上角发布新职位"));
		app.back(); // the first visit's hint over the posts
	}

	/** A post the company published earlier (or one in another state), as position_save and position_add leave it. */
	private static Map<String, Object> post(String company, String name, String status, String editTime) throws Exception {
		Store store = StandIn.server().store;
		// positionDesc is built as the name plus 的职责, which the search and cancel tests later look
		// for on the detail page; status is whatever the caller passes.
		Map<String, Object> post = store.get("position", store.insert("position", company, Store.map("positionName", name, "positionCode", "1402",
				"positionType", "1", "positionDesc", name + "的职责", "cityCode", "510700", "cityName", "绵阳市", "address", "涪城区1号", "pay", "6000",
				"skillName", "现金管理", "skillCode", "S1", "workExp", "-1", "sex", "0", "age", "0,0", "eduCode", "1", "overseas", "0",
				"isBounty", "0", "feature", "", "status", status)));
		// editTime is set on the map read back after the insert. The cancel test later reads the
		// changed status through this same map, so it relies on the map being the row the store
		// keeps.
		post.put("editTime", editTime);
		return post;
	}

	/** Writes a post with features, requirements and an address, previews it, sees one matching person and publishes it. */
	@Test
	public void writesPreviewsAndPublishesAPost() throws Exception {
		String person = StandIn.person("13900170001", "secret1");
		// This person's intention carries the post's position code 1402, and the skill row added
		// next matches the skill picked in the form. The second person differs in position code
		// and has no skill row, so the match count expected below is one.
		StandIn.server().store.insert("vitae_intention", person, Store.map("positionCode", "1402", "positionName", "出纳", "cityCode", "510700",
				"cityName", "绵阳市", "industryCode", "402", "industryName", "培训机构", "pay", "3", "manifesto", ""));
		StandIn.server().store.insert("vitae_skill", person, Store.map("skillCode", "S1", "skillName", "现金管理", "degree", "2"));
		String other = StandIn.person("13900170002", "secret1");
		StandIn.server().store.insert("vitae_intention", other, Store.map("positionCode", "1401", "positionName", "会计", "cityCode", "510700",
				"cityName", "绵阳市", "industryCode", "402", "industryName", "培训机构", "pay", "3", "manifesto", ""));
		String company = openPosts("hr1@issue.com");

		// The right icon starts a new post, and btn_full_time picks the full-time form.
		app.tap("person_show_right_imageview");
		app.tap("btn_full_time");
		app.tap("issue_add_name_icon");
		app.type("vpin_search_edit", "出纳");
		app.pick("vpin_search_list", 0);
		app.type("issue_add_desc_edit", "负责现金收付");
		app.tap("issue_add_point_icon");
		app.type("company_point_add_edit", "弹性工作");
		// Each add tap appends the typed feature, so these two taps give the comma-joined
		// "弹性工作,年终奖" checked on the stored row.
		app.tap("company_point_add_icon");
		app.type("company_point_add_edit", "年终奖");
		app.tap("company_point_add_icon");
		app.tap("company_point_add_save_btn");
		app.tap("issue_add_team_icon");
		// Takes the first team-evaluation entry; which one that is isn't fixed here, so the stored
		// check only asks for a non-empty teamEvalName.
		app.pick("select_list", 0);
		app.tap("top_sure_textview");
		app.tap("issue_add_address_icon");
		app.tap("issue_address_city_icon");
		// Group 4, child 1 must land on the city whose cityCode 510700 is asserted on the stored
		// row; shifting either index breaks that assertion.
		app.pick("expand_select_list", 4, 1);
		app.type("issue_address_detail_edit", "涪城区1号");
		app.tap("issue_address_save_btn");
		app.type("issue_add_pay_edit", "6000");
		app.tap("issue_add_headhunter_no");
		app.tap("issue_add_require_icon");
		app.tap("issue_require_exprience_icon");
		app.tap("vpin_single_wheel_sure");
		app.tap("issue_require_knowledge_icon");
		app.tapText("现金管理");
		app.tap("top_sure_textview");
		app.tap("issue_require_sex_icon");
		app.tap("vpin_single_wheel_sure");
		app.tap("issue_require_education_icon");
		app.tap("vpin_single_wheel_sure");
		app.tap("issue_require_abroad_no");
		app.tap("issue_require_school_icon");
		app.type("vpin_search_edit", "南京");
		app.tapText("南京大学");
		app.tap("top_sure_textview");
		app.tap("issue_require_qualifications_icon");
		app.type("vpin_search_edit", "会计从业");
		app.pick("vpin_search_list", 0);
		app.tap("top_sure_textview");
		app.tap("issue_require_profession_icon");
		app.type("vpin_search_edit", "会计学");
		app.pick("vpin_search_list", 0);
		app.tap("top_sure_textview");
		app.tap("issue_require_save_btn");
		// Saving a filled form opens the preview; nothing reaches the store until the headhunter
		// button and its confirmations.
		app.tap("issue_add_save_btn");

		assertTrue(app.top() instanceof CompanyIssuePreviewActivity);
		String preview = app.screen();
		assertTrue(preview, preview.contains("绵阳市涪城区1号") && preview.contains("年终奖") && preview.contains("南京大学") && preview.contains("会计从业资格证"));
		app.tap("issue_add_match_btn");
		assertTrue(app.screen(), app.screen().contains("当前约有1位人才符合该职位"));
		app.tapText("确定");
		// The first 确定 closed the match dialog. After company_headhunter_btn, one 确定 confirms
		// publishing and the last one closes the success dialog.
		app.tap("company_headhunter_btn");
		app.tapText("确定");
		assertTrue(app.screen(), app.screen().contains("职位发布成功"));
		app.tapText("确定");

		assertTrue(app.top() instanceof VPinCompanyActivity);
		assertTrue(app.screen(), app.screen().contains("issue_item_title: 出纳"));
		List<Map<String, Object>> posts = StandIn.server().store.owned("position", company);
		assertEquals(1, posts.size());
		Map<String, Object> stored = posts.get(0);
		// Status "1" is the live state, the same value post() uses for the live tab.
		assertEquals("1", stored.get("status"));
		assertEquals("弹性工作,年终奖", stored.get("feature"));
		assertEquals("510700", stored.get("cityCode"));
		assertEquals("现金管理", stored.get("skillName"));
		assertEquals("南京大学", stored.get("univName"));
		assertEquals("会计学", stored.get("majorName"));
		assertFalse(String.valueOf(stored.get("teamEvalName")).isEmpty());
	}

	/** A post missing its work address is refused by the form's own check, and nothing is saved. */
	@Test
	public void postWithoutAddressIsRefused() throws Exception {
		String company = openPosts("hr2@issue.com");
		app.tap("person_show_right_imageview");
		app.tap("btn_full_time");
		app.tap("issue_add_name_icon");
		app.type("vpin_search_edit", "出纳");
		app.pick("vpin_search_list", 0);
		app.type("issue_add_desc_edit", "负责现金收付");
		// Pay and requirements are empty too, yet the expected toast names only the missing
		// address.
		app.tap("issue_add_save_btn");

		assertTrue(String.valueOf(app.toast()).contains("请填写工作地点"));
		assertTrue(app.top() instanceof CompanyIssueAddActivity);
		assertTrue(StandIn.server().store.owned("position", company).isEmpty());
	}

	/** Live posts show 20 a page and the next on "more"; revoked and timed-out posts show on their tabs; drafts nowhere. */
	@Test
	public void listsShowEachStateAndPage() throws Exception {
		String company = StandIn.company("hr3@issue.com", "secret1");
		// Twenty-one live posts, with editTime days 1 to 21, is one more than a page of 20, so
		// exactly one post must arrive through "more".
		for (int i = 1; i <= 21; i++) {
			post(company, String.format("在招职位%02d", i), "1", String.format("2026-01-%02d 10:00:00", i));
		}
		// Status "4" is the state a cancelled post takes in the last test, and "3" is the
		// timed-out one; "2" marks a draft, which no tab may show.
		post(company, "撤销的职位", "4", "2026-02-01 10:00:00");
		post(company, "过期的职位", "3", "2026-02-01 10:00:00");
		post(company, "草稿职位", "2", "2026-02-01 10:00:00");
		openPosts(company, "hr3@issue.com");

		String live = app.screen();
		// The latest post, 在招职位21, is on the first page and 在招职位01 arrives only after "more", so
		// the list is expected latest first.
		assertTrue(live, live.contains("person_content_listview: 22 rows") && live.contains("在招职位21") && !live.contains("撤销的职位"));
		app.swipe("person_content_listview");
		app.tapText("点击加载更多");
		// Once the 21st post has loaded no further page is left, so the "more" footer must be
		// gone.
		assertTrue(app.screen(), app.screen().contains("issue_item_title: 在招职位01") && !app.screen().contains("点击加载更多"));
		// The view pager's second page is the revoked tab and its third is the timed-out tab; each
		// holds only its own state.
		app.swipe("content_viewpager");
		assertTrue(app.screen(), app.screen().contains("issue_item_title: 撤销的职位") && !app.screen().contains("过期的职位"));
		app.swipe("content_viewpager");
		assertTrue(app.screen(), app.screen().contains("issue_item_title: 过期的职位"));
		assertFalse(app.screen().contains("草稿职位"));
	}

	/** Search (the magnifier on the posts) finds the company's posts by name and opens one. */
	@Test
	public void searchFindsPostsByName() throws Exception {
		String company = StandIn.company("hr4@issue.com", "secret1");
		post(company, "出纳", "1", "2026-01-01 10:00:00");
		post(company, "会计", "1", "2026-01-02 10:00:00");
		openPosts(company, "hr4@issue.com");

		app.tap("search_image");
		app.type("vpin_frag_search_edit", "出纳");
		app.submit("vpin_frag_search_edit");
		String found = app.screen();
		// Both posts share status, city and code, so finding 出纳 without 会计 shows the query matched
		// on the name.
		assertTrue(found, found.contains("issue_item_title: 出纳") && !found.contains("issue_item_title: 会计"));
		app.pick("vpin_frag_search_list", 0);
		assertTrue(app.top() instanceof CompanyIssueDetailActivity);
		// The description comes from post() as name plus 的职责, which proves the detail page belongs
		// to the chosen post.
		assertTrue(app.screen(), app.screen().contains("出纳的职责"));
	}

	/** A post's page: read from the server, cancelled (it moves to revoked), then edited again and published anew. */
	@Test
	public void postIsCancelledAndPublishedAgain() throws Exception {
		String company = StandIn.company("hr5@issue.com", "secret1");
		Map<String, Object> first = post(company, "出纳", "1", "2026-01-01 10:00:00");
		openPosts(company, "hr5@issue.com");

		app.pick("person_content_listview", 0);
		assertTrue(app.top() instanceof CompanyIssueDetailActivity);
		assertTrue(app.screen(), app.screen().contains("出纳的职责") && app.screen().contains("绵阳市涪城区1号"));
		// On a live post the control cancels it after 确定; on a revoked one, as below, the same
		// control opens the edit form.
		app.tap("issue_detail_control");
		app.tapText("确定");
		assertTrue(app.top() instanceof VPinCompanyActivity);
		// Read through the map post() returned, so the change shows without a fresh store lookup.
		assertEquals("4", first.get("status"));
		assertFalse(app.screen(), app.screen().contains("issue_item_title: 出纳"));
		app.swipe("content_viewpager");
		assertTrue(app.screen(), app.screen().contains("issue_item_title: 出纳"));

		app.pick("person_content_listview", 0);
		app.tap("issue_detail_control");
		assertTrue(app.top() instanceof CompanyIssueAddActivity);
		// The form comes prefilled from the revoked post, so saving at once passes the address
		// check that refused the second test.
		app.tap("issue_add_save_btn");
		app.tap("company_headhunter_btn");
		app.tapText("确定");
		app.tapText("确定");
		assertTrue(app.top() instanceof VPinCompanyActivity);
		// "page 1/3" is the view pager back on the first of its three tabs, the live one.
		assertTrue(app.screen(), app.screen().contains("page 1/3") && app.screen().contains("issue_item_title: 出纳"));
		List<Map<String, Object>> posts = StandIn.server().store.owned("position", company);
		// Publishing again adds a second row rather than reviving the first; the new row is second
		// in owned order, live, and carries the description over.
		assertEquals(2, posts.size());
		assertEquals("1", posts.get(1).get("status"));
		assertEquals("出纳的职责", posts.get(1).get("positionDesc"));
	}
}
