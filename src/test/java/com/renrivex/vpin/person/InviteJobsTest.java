/*
 * Drives the person's newest page and invitation pages through AppDriver, with companies, posts
 * and persons seeded by InviteSteps and rows written straight into the StandIn server's Store. The
 * accepted helper writes the respond row the accept button leaves, so tests about handled posts
 * can skip accepting, and openHandled logs in and opens such a post. The tests follow paging by 20
 * on newest and on company reviews, favouriting and accepting, the CV prompt, reviewing, the
 * company's pictures and a complaint. Each checks the screen text and the rows in the Store or in
 * the app's local query helper.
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

import com.dranebex.model.PersonInviteBean;
import com.dranebex.provider.PersonQueryUtil;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.person.ui.PersonGroupTopicDetailActivity;
import com.renrivex.vpin.person.ui.PersonInfoDetailActivity;
import com.renrivex.vpin.person.ui.PersonInviteDetailActivity;
import com.renrivex.vpin.person.ui.PersonInviteRecomondDetailActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/**
 * The person's newest page and invitations: a company's published post that matches the person's objective shows under
 * newest and invitations, is favourited, accepted and reviewed, its company page opens, and a complaint is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

	private Store store;

	@Before
	public void setUp() throws Exception {
		// The server's Store, seeded before login and read after the taps.
		store = StandIn.server().store;
	}

	/** The person has accepted the post (what the accept button leaves behind). */
	private void accepted(String person, String post) {
		// respondTime is set to Store.now() when the row is written, with acceptStatus "1" as an
		// accepted post.
		store.insert("position_respond", person, Store.map("positionId", post, "userId", person, "acceptStatus", "1", "respondTime", Store.now()));
	}

	/** Opens the invitations' "handled" tab and the post in it. */
	private AppDriver openHandled(String phone, String post) {
		// Finds the post in the handled tab by its visible name, so the name passed must be its
		// title.
		AppDriver app = InviteSteps.login(phone);
		InviteSteps.menu(app, "邀请");
		app.tapText("已处理");
		app.tapText(post);
		return app;
	}

	/**
	 * Twenty-one posts for objective 2101 get editTime days 01 to 21, so newest lists post 20
	 * first and post 0 only after more; a post for another objective must never show; each of the
	 * three other tabs has one row that opens its own detail page.
	 */
	@Test
	public void newestShowsTheFourTabsPagedByTwentyAndEachRowOpensItsDetail() throws Exception {
		String com = InviteSteps.company("newest@acme.example", "蓝海科技");
		String oldest = null;
		for (int i = 0; i < 21; i++) {
			String post = InviteSteps.post(com, "后端工程师" + i, "2101", false);
			store.get("position", post).put("editTime", String.format("2016-03-%02d 10:00:00", i + 1));
			// Keeps the first post, editTime day 01, which the hunter's recommendation below
			// points to.
			oldest = oldest == null ? post : oldest;
		}
		InviteSteps.post(com, "销售经理", "2199", false);
		String person = InviteSteps.person("13912121001", "2101");
		store.insert("vitae_info", person, Store.map("name", "钱七"));
		String hunter = StandIn.person("13912121002", "secret1");
		store.insert("hunter_recommend", hunter, Store.map("positionId", oldest, "comId", com, "name", "钱七", "email", "", "status", "1", "payStatus", "0"));
		// The person joins section 2, which holds the hunter's topic, giving the group-topics tab
		// its row.
		store.insert("forum_join", person, Store.map("sectionId", "2"));
		store.insert("forum_topic", hunter, Store.map("sectionId", "2", "topicContent", "新人如何快速融入团队？", "filePath", "", "link", ""));

		AppDriver app = InviteSteps.login("13912121001");
		// Login opens on newest, whose first row is the post with the latest editTime, day 21.
		assertTrue(app.screen(), app.screen().contains("后端工程师20") && app.screen().contains("invite_match_time: 2016-03-21"));
		app.swipe("person_content_listview");
		assertFalse("one page holds 20", app.screen().contains("后端工程师0"));
		app.tapText("点击加载更多");
		assertTrue(app.screen(), app.screen().contains("后端工程师0"));
		assertFalse("a post for another objective", app.screen().contains("销售经理"));
		app.tapText("后端工程师0");
		assertTrue(app.top() instanceof PersonInviteDetailActivity);
		app.back();

		String[] tabs = {"猎头推荐", "最新资讯", "群组话题"};
		String[] rows = {"后端工程师0", "春季招聘会本周六开幕", "新人如何快速融入团队？"};
		Class<?>[] details = {PersonInviteRecomondDetailActivity.class, PersonInfoDetailActivity.class, PersonGroupTopicDetailActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			app.tapText(tabs[i]);
			app.tapText(rows[i]);
			// The row text is the failure message, naming which tab opened the wrong page.
			assertEquals(rows[i], details[i], app.top().getClass());
			app.back();
		}
	}

	/**
	 * An invitation is favourited and accepted: the store gets a respond row and a favourite, the
	 * post leaves the open tab and joins the handled one, and locally it keeps one row as
	 * invitation and one as favourite.
	 */
	@Test
	public void anInvitationIsFavouritedAndAcceptedAndMovesToHandled() throws Exception {
		String post = InviteSteps.post(InviteSteps.company("invite@acme.example", "青松网络"), "安卓开发工程师", "2102", false);
		String person = InviteSteps.person("13912121003", "2102");
		InviteSteps.completeCv(person);
		// An earlier accepted post from another company with the same objective gives the handled
		// tab content before the new acceptance.
		accepted(person, InviteSteps.post(InviteSteps.company("earlier@acme.example", "白杨软件"), "测试工程师", "2102", false));
		AppDriver app = InviteSteps.login("13912121003");
		InviteSteps.menu(app, "邀请");
		app.tapText("已处理"); // holds an earlier answer: the accepted row joins it without a reload
		assertTrue(app.screen(), app.screen().contains("测试工程师") && !app.screen().contains("安卓开发工程师"));
		app.tapText("未处理");
		app.tapText("安卓开发工程师");
		assertTrue(app.screen(), app.screen().contains("青松网络专注企业软件"));

		app.tap("top_sure_imageview");
		assertTrue(app.toast().contains("收藏成功"));
		// The complete CV lets the accept go through: confirming the dialog returns to
		// VPinPersonActivity.
		app.tap("person_invite_receive_btn");
		app.tapText("确定");
		assertTrue(app.top() instanceof VPinPersonActivity);
		Map<String, Object> answer = store.first("position_respond", "positionId", post);
		assertEquals(person, answer.get("userId"));
		assertEquals("1", answer.get("acceptStatus"));
		assertEquals(post, store.first("favorite", "owner", person).get("itemId"));
		assertFalse("no longer open", app.screen().contains("安卓开发工程师"));
		app.tapText("已处理");
		assertTrue(app.screen(), app.screen().contains("安卓开发工程师") && app.screen().contains("已接受"));
		app.tapText("我的收藏");
		assertTrue(app.screen(), app.screen().contains("安卓开发工程师"));
		app.tapText("已处理");
		app.tapText("安卓开发工程师");
		// The handled row opens with an invite_bean of type "0", the invitation's own row rather
		// than the favourite's.
		assertEquals("the favourite is a copy", "0", ((PersonInviteBean) app.top().getIntent().getParcelableExtra("invite_bean")).getType());
		app.tap("top_back_imageview");
		// Reads the app's local store, where the invitation and its favourite are kept as separate
		// rows of type 0 and type 3.
		PersonQueryUtil local = PersonQueryUtil.getInstance(app.top());
		assertEquals("the invitation keeps its own row", 1, local.queryInviteList("type='0' and post_id=" + post, 0, 20).size());
		assertEquals("beside its favourite's", 1, local.queryInviteList("type='3' and post_id=" + post, 0, 20).size());
	}

	/**
	 * Without completeCv the accept shows the incomplete-CV prompt, which leads to the CV's
	 * objective page and writes no respond row.
	 */
	@Test
	public void acceptingWithAnIncompleteCvLeadsToTheCvInstead() throws Exception {
		String post = InviteSteps.post(InviteSteps.company("cv@acme.example", "白桦软件"), "测试工程师", "2103", false);
		InviteSteps.person("13912121004", "2103");
		AppDriver app = InviteSteps.login("13912121004");
		InviteSteps.menu(app, "邀请");
		app.tapText("测试工程师");
		app.tap("person_invite_receive_btn");
		assertTrue(app.screen(), app.screen().contains("您的简历还不完整"));
		app.tapText("去完善简历");
		assertTrue(app.top() instanceof VPinPersonActivity);
		assertTrue(app.screen(), app.screen().contains("求职意向"));
		assertNull(store.first("position_respond", "positionId", post));
	}

	/**
	 * A handled post is reviewed: saving without the first score is refused, four touches set the
	 * scores, and the review is shown and stored with the company's id; the company page then
	 * opens its second picture.
	 */
	@Test
	public void anAcceptedPostIsReviewedAndItsCompanyPageShowsItsPictures() throws Exception {
		String com = InviteSteps.company("review@acme.example", "远山数据");
		// comPic holds two comma-separated paths, so the company page shows two pictures and the
		// second opens as 2/2.
		store.first("company_info", "owner", com).put("comPic", "upload/a.jpg,upload/b.jpg");
		String post = InviteSteps.post(com, "数据分析师", "2104", false);
		accepted(InviteSteps.person("13912121005", "2104"), post);
		AppDriver app = openHandled("13912121005", "数据分析师");
		app.tap("person_invite_assess");
		assertTrue(app.screen(), app.screen().contains("person_assess_grade_1: 暂无评分"));

		app.tap("top_sure_imageview");
		app.tap("person_assess_save_btn");
		assertTrue(app.toast().contains("请为第一项打分"));
		// Touches are fractions of the rating bar's width: 0.9 reads back as 5.0 and 0.5 as 3.0 in
		// the asserts below.
		app.touch("person_assess_grade_rating1", 0.9f, 0.5f);
		app.touch("person_assess_grade_rating2", 0.7f, 0.5f);
		app.touch("person_assess_grade_rating3", 0.9f, 0.5f);
		app.touch("person_assess_grade_rating4", 0.5f, 0.5f);
		app.type("person_assess_company_content", "面试很专业");
		app.tap("person_assess_save_btn");
		assertTrue(app.screen(), app.screen().contains("person_assess_grade_1: 5.0") && app.screen().contains("person_assess_grade_4: 3.0"));
		assertTrue(app.screen(), app.screen().contains("面试很专业"));
		// The evaluation row keys the company by comId and the post by positionId.
		assertEquals(com, store.first("company_evaluation", "positionId", post).get("comId"));

		app.back();
		app.tap("person_invite_company_detail");
		assertTrue(app.screen(), app.screen().contains("person_company_name_txt: 远山数据") && app.screen().contains("远山数据专注企业软件"));
		app.tapInRow("person_company_pic_img_layout", 1, "accessory_img_item_view");
		assertTrue(app.top() instanceof PhotoActivity);
		assertTrue(app.screen(), app.screen().contains("2/2"));
	}

	/**
	 * Twenty-one reviews, each scoring 4 on all four items, give the average 4.0; their addTime
	 * runs days 01 to 21, so review 0 shows only after more.
	 */
	@Test
	public void theCompanysReviewsPageByTwenty() throws Exception {
		String com = InviteSteps.company("reviews@acme.example", "松果教育");
		String reviewer = StandIn.person("13912121007", "secret1");
		for (int i = 0; i < 21; i++) {
			// The positionId values name no seeded post; the reviews are reached through the
			// company's comId.
			String review = store.insert("company_evaluation", reviewer, Store.map("comId", com, "positionId", "old" + i, "item1", "4", "item2", "4",
					"item3", "4", "item4", "4", "content", "评价" + i));
			store.get("company_evaluation", review).put("addTime", String.format("2016-03-%02d 10:00:00", i + 1));
		}
		InviteSteps.post(com, "课程顾问", "2106", false);
		InviteSteps.person("13912121008", "2106");
		AppDriver app = InviteSteps.login("13912121008");
		InviteSteps.menu(app, "邀请");
		app.tapText("课程顾问");
		app.tap("person_invite_assess");
		assertTrue(app.screen(), app.screen().contains("person_assess_grade_1: 4.0"));
		app.swipe("person_assess_list_view");
		app.tapText("点击加载更多");
		assertTrue(app.screen(), app.screen().contains("assess_send_content: 评价0"));
	}

	/**
	 * An empty complaint is refused with no row; choosing a reason and adding text stores the
	 * reason's code with content made of its label, a space and the typed text.
	 */
	@Test
	public void aComplaintIsSentAndAnEmptyOneRefused() throws Exception {
		String post = InviteSteps.post(InviteSteps.company("complain@acme.example", "黑石招聘"), "运维工程师", "2105", false);
		accepted(InviteSteps.person("13912121006", "2105"), post);
		AppDriver app = openHandled("13912121006", "运维工程师");
		app.tap("person_invite_detail_report");
		app.tap("person_invite_report_save_btn");
		assertTrue(app.screen(), app.screen().contains("请选择或填写举报原因"));
		assertNull(store.first("position_complain", "positionId", post));

		// The second reason sets complainCode to "2", and its label starts the stored content.
		app.tap("person_invite_report_content2");
		app.type("person_invite_report_content_edit", "面试要交培训费");
		app.tap("person_invite_report_save_btn");
		app.tapText("确定");
		assertTrue(app.top() instanceof PersonInviteDetailActivity);
		Map<String, Object> complaint = store.first("position_complain", "positionId", post);
		assertEquals("2", complaint.get("complainCode"));
		assertEquals("收取费用 面试要交培训费", complaint.get("complainContent"));
	}
}
