/*
 * Drives the company-side candidate screens through AppDriver, against rows seeded in the backend
 * store, and checks both the screen text and the stored rows. accounts(n) creates a company with
 * one post and a person whose CV rows match it, and accepted() adds the person's acceptance.
 * email() and phone() derive from n, so each test uses its own accounts. menu and openCandidates
 * dismiss the guide popup before tapping, and switchTo logs out and back in as the other role for
 * tests that need both sides.
 */
package com.renrivex.vpin.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.CVAssessGradeActivity;
import com.renrivex.vpin.company.ui.CompanyUserCVActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/**
 * A company's candidates (left menu "已选人才" and the newest page's tabs): a post's candidates, their CVs, saving, caring,
 * unlocking the phone, hiring and rating them, and the lists that show what was done.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateJobsTest {

	/**
	 * The post's name is both seeded and tapped by its text, so both uses must agree.
	 */
	private static final String POST = "Java开发工程师";

	private Store store;
	private AppDriver app;
	/**
	 * n is set by accounts(), which must run before email() or phone().
	 */
	private String n, company, post, person;

	@Before
	public void setUp() throws Exception {
		store = StandIn.server().store;
		app = new AppDriver();
	}

	private String email() {
		return "hr18" + n + "@example.com";
	}

	/**
	 * For n = "01" this gives 13918180001, eleven digits.
	 */
	private String phone() {
		return "139181800" + n;
	}

	/** A company with a published post and a person (new accounts, numbered n) whose CV, as the CV screens save it, matches the post. */
	private void accounts(String n) throws Exception {
		this.n = n;
		company = StandIn.company(email(), "secret1");
		store.insert("company_info", company, Store.map("comName", "蓝海科技" + n));
		// The positionCode "18" + n equals the one in the person's intention row, which makes the
		// CV match this post.
		post = store.insert("position", company, Store.map("positionName", POST, "positionCode", "18" + n, "positionDesc", "负责后台服务开发",
				"cityCode", "110100", "cityName", "北京市", "address", "海淀区", "pay", "8000", "isBounty", "0", "status", "1"));
		person = StandIn.person(phone(), "secret1");
		store.insert("vitae_info", person, Store.map("name", "王五", "sex", "1", "birthdate", "19900101", "phone", phone(), "topEdu", "4", "workExp", "3"));
		store.insert("vitae_intention", person, Store.map("industryCode", "101", "industryName", "计算机软件", "positionCode", "18" + n,
				"positionName", POST, "cityCode", "110100", "cityName", "北京市", "pay", "12000", "manifesto", "踏实"));
		store.insert("vitae_education", person, Store.map("univCode", "10001", "univName", "北京大学", "univType", "1", "eduCode", "4",
				"majorCode", "080901", "majorName", "计算机科学与技术", "endTime", "2012"));
		store.insert("vitae_work", person, Store.map("comName", "星河科技", "comScale", "2", "scale", "1", "positionName", "后台开发", "workType", "1",
				"startTime", "201207", "endTime", "201512", "jobContent", "负责订单系统"));
		store.insert("vitae_skill", person, Store.map("skillId", "1", "skillCode", "S1001", "skillName", "Java", "degree", "80"));
		store.insert("vitae_certification", person, Store.map("certId", "1", "certCode", "C1", "certName", "软件设计师"));
		// This file row gives the CV's attachment section the image that
		// cvShowsEachPartAsThePersonEnteredIt opens.
		store.insert("file", person, Store.map("filePath", "upload/degree.jpg", "fileUse", "12"));
	}

	/** The person accepted the post, as person_position_respond stores it. */
	private void accepted() {
		// Without this row the person is not among the post's candidates; the first test instead
		// accepts through the person's screens.
		store.insert("position_respond", person, Store.map("positionId", post, "userId", person, "acceptStatus", "1", "respondTime", Store.now()));
	}

	private void closeGuide() {
		// The guide only appears sometimes, so back is pressed only when its content is on screen.
		if (app.screen().contains("popup_content")) {
			app.back();
		}
	}

	private void menu(String item) {
		// The guide is closed first so the menu button beneath it gets the tap.
		closeGuide();
		app.tap("person_show_left_imageview");
		app.tapText(item);
	}

	/** The company logs in and opens the post's candidates from its selected posts. */
	private void openCandidates() {
		app.login(email(), "secret1", true);
		menu("已选人才");
		app.tapText(POST);
		closeGuide();
	}

	private void openCV() {
		openCandidates();
		app.tapText("王五");
		// The resume button on the candidate's dialog opens the CV screen.
		app.tap("btn_resume");
	}

	/** Logs out in Settings and logs in as the other user. */
	private void switchTo(String name, boolean toCompany) {
		menu("设置");
		// The logout button's id belongs to the role logged in now, the opposite of the one to
		// switch to.
		app.tap(toCompany ? "person_config_login_out_btn" : "company_config_login_out_btn");
		app.tapText("退出登录");
		TextView type = (TextView) app.top().findViewById(R.id.login_type_img);
		// Taps the type toggle only when toCompany differs from "label is the person label":
		// toCompany true with any other label taps once, toCompany true with the person label taps
		// none.
		if (toCompany != type.getText().toString().equals(app.top().getString(R.string.person_login_label))) {
			app.tap("login_type_img");
		}
		app.type("login_email", name);
		app.type("login_password", "secret1");
		app.tap("login_btn");
		closeGuide();
	}

	private void toast(String text) {
		String shown = app.toast();
		// Null means no toast was shown; endsWith lets the toast carry text before the expected
		// part.
		assertTrue(shown, shown != null && shown.endsWith(text));
	}

	private Map<String, Object> answer() {
		// The person's first response row, holding the statuses the company changes.
		return store.first("position_respond", "userId", person);
	}

	@Test
	public void personAcceptsThenTheCompanyCaresHiresAndRatesThemAndEachListShowsIt() throws Exception {
		accounts("01");
		// The person accepts through the invite screen here rather than through accepted(), so the
		// acceptance path is tested too.
		app.login(phone(), "secret1", false);
		menu("邀请");
		app.tapText(POST);
		closeGuide();
		app.tap("person_invite_receive_btn");
		app.tapText("确定");

		switchTo(email(), true);
		app.tapText("应聘动态");
		app.tapText(POST);
		closeGuide();
		String list = app.screen();
		assertTrue(list, list.contains("employee_item_name: 王五") && list.contains("北京大学 计算机科学与技术 本科"));
		app.tapText("重点关注");
		assertTrue(app.screen().contains("employee_item_special: 取消关注"));
		app.tapText("录用");
		app.tapText("确定");
		// Confirming the hire writes employStatus "1" to the response row.
		assertEquals("1", answer().get("employStatus"));
		app.tapText("评价");
		// Each touch lands at a fraction of the rating bar's width, halfway down its height.
		app.touch("company_cv_assess_grade_rating1", 0.9f, 0.5f);
		app.touch("company_cv_assess_grade_rating2", 0.7f, 0.5f);
		app.touch("company_cv_assess_grade_rating3", 0.9f, 0.5f);
		app.touch("company_cv_assess_grade_rating4", 0.5f, 0.5f);
		app.type("company_cv_assess_company_content", "踏实肯干");
		app.tap("company_cv_assess_save_btn");
		toast("保存成功");
		// The rating's text is stored in a person_evaluation row owned by the company.
		assertEquals("踏实肯干", store.owned("person_evaluation", company).get(0).get("content"));

		app.tap("top_back_imageview");
		menu("已选人才");
		// The selected-posts list counts the one hired candidate under the post.
		assertTrue(app.screen(), app.screen().contains("selected_post: " + POST) && app.screen().contains("selected_num: 1"));
		app.tapText("已录用");
		app.tapText(POST);
		assertTrue("the post's hires", app.screen().contains("employee_name: 王五"));
		app.tapText("重点关注");
		assertTrue(app.screen().contains("employee_item_name: 王五"));

		// The person's handled invites must show the acceptance the company acted on.
		switchTo(phone(), false);
		menu("邀请");
		app.tapText("已处理");
		assertTrue(app.screen(), app.screen().contains("invite_post: " + POST) && app.screen().contains("invite_post_control: 已接受"));
	}

	@Test
	public void cvShowsEachPartAsThePersonEnteredIt() throws Exception {
		accounts("02");
		accepted();
		openCV();
		// The screen text holds each view's id and shown text, so parts of the CV are matched as
		// substrings.
		String tree = app.screen();
		assertTrue(tree, tree.contains("计算机软件 " + POST + " 北京市 12000") && tree.contains("王五 ") && tree.contains("男 " + phone() + " 本科")
				&& tree.contains("2012年 北京大学 计算机科学与技术 本科") && tree.contains("2012-07至2015-12 星河科技 后台开发 负责订单系统"));
		app.tapText("求职意向");
		assertTrue(app.screen().contains("vpin_tag_item_txt: 计算机软件") && app.screen().contains("company_cv_objective_pay_edit: 12000"));
		app.back();
		app.tapText("基本信息");
		assertTrue(app.screen().contains("company_cv_information_birthday_edit: [1990-01-01]"));
		app.back();
		app.tapText("教育背景");
		// Opens the first education row to see its detail fields.
		app.pick("company_cv_education_detail_list", 0);
		assertTrue(app.screen().contains("company_cv_education_profession_edit: [计算机科学与技术]"));
		app.back();
		app.back();
		app.tapText("工作经历");
		app.pick("company_cv_work_experience_list", 0);
		assertTrue(app.screen().contains("company_cv_work_experience_content_edit: 负责订单系统"));
		app.back();
		app.back();
		// Swipes the CV list so the lower groups come into view before they are tapped.
		app.swipe("company_cv_expand_listview");
		app.tapText("专业技能");
		assertTrue(app.screen().contains("vpin_tag_item_txt: Java") && app.screen().contains("80%"));
		app.back();
		app.tapText("资格证书");
		assertTrue(app.screen().contains("vpin_tag_item_txt: 软件设计师"));
		app.back();
		app.tapText("附件");
		// Taps the image view in row 0 of the degree attachments, which opens PhotoActivity.
		app.tapInRow("company_cv_accessory_degree_img_layout", 0, "accessory_img_item_view");
		assertTrue(app.top() instanceof PhotoActivity);
		app.back();
		app.back();
		app.tapText("HR评价");
		// No company has rated this person yet.
		assertTrue(app.screen().contains("company_cv_assess_grade_1: 暂无评分"));
	}

	@Test
	public void savedAndCaredCandidatesAreListedAndCareIsCancelledInItsTab() throws Exception {
		accounts("03");
		accepted();
		// A second accepted candidate, whose name the search must filter out.
		String other = StandIn.person("13918180013", "secret1");
		store.insert("vitae_info", other, Store.map("name", "李雷", "sex", "1", "phone", "13918180013"));
		store.insert("position_respond", other, Store.map("positionId", post, "userId", other, "acceptStatus", "1", "respondTime", Store.now()));
		openCandidates();
		app.type("employee_search_edit", "王");
		// Searching "王" leaves only 王五, so 李雷 is gone from the list.
		app.submit("employee_search_edit");
		assertFalse(app.screen().contains("李雷"));
		// The search text is cleared before leaving, so the list shows every candidate when the
		// test comes back.
		app.type("employee_search_edit", "");
		app.tapText("王五");
		app.tap("btn_resume");
		app.tapText("收藏");
		toast("收藏成功");
		app.tapText("重点关注");
		toast("已加入重点关注");
		app.back();
		assertTrue("the list knows the care", app.screen().contains("employee_item_special: 取消关注"));
		assertTrue("the cleared search shows every candidate", app.screen().contains("李雷"));
		app.tap("top_back_imageview");

		app.tapText("收藏");
		app.tapText(POST);
		assertTrue("the post's saved candidates", app.screen().contains("employee_item_name: 王五"));
		app.tap("top_back_imageview");
		app.tapText("重点关注");
		app.tapText("取消关注");
		assertFalse(app.screen().contains("王五"));
		// Cancelling the care from its tab deletes the company's attention row as well.
		assertTrue(store.owned("attention", company).isEmpty());
	}

	@Test
	public void phoneIsUnlockedForOnePointAndDialled() throws Exception {
		accounts("04");
		accepted();
		openCV();
		app.swipe("company_cv_expand_listview");
		app.tap("foot_call_icon");
		app.tapText("确定");
		// The company has no points yet, so unlocking fails with the text for code 430 and the
		// phone stays hidden.
		toast(app.top().getString(R.string.http_error_code_430));
		assertTrue("no points: still locked", app.screen().contains("foot_call_txt"));

		// One point is enough for one unlock.
		store.update("user", company, Store.map("point", "1"));
		app.swipe("company_cv_expand_listview");
		app.tap("foot_call_icon");
		app.tapText("确定");
		app.swipe("company_cv_expand_listview");
		// Unlocked, the call icon stays and the locked-phone text is gone.
		assertTrue(app.screen().contains("(foot_call_icon)") && !app.screen().contains("foot_call_txt"));
		app.tap("foot_call_icon");
		Intent dial = app.lastExternalIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone(), dial.getDataString());
		// The unlock spent the single point, leaving 0.
		assertEquals("0", store.get("user", company).get("point"));
	}

	@Test
	public void searchFindsThePostsWithCandidatesAndOpensTheirList() throws Exception {
		accounts("05");
		accepted();
		app.login(email(), "secret1", true);
		menu("已选人才");
		app.tap("search_image");
		app.type("vpin_frag_search_edit", "Java");
		// The post search matches on the post's name, so "Java" finds this post.
		app.submit("vpin_frag_search_edit");
		app.tapText(POST);
		closeGuide();
		assertTrue(app.screen(), app.screen().contains("employee_item_name: 王五"));
		app.tap("top_back_imageview");
		app.type("vpin_frag_search_edit", "会计");
		app.submit("vpin_frag_search_edit");
		// A term matching no post leaves no selected_post rows.
		assertFalse(app.screen(), app.screen().contains("selected_post: "));
	}

	@Test
	public void ratingNeedsEveryMarkIsGivenOnceAndShowsInTheCVsReviews() throws Exception {
		accounts("06");
		accepted();
		openCandidates();
		app.tapText("评价");
		app.touch("company_cv_assess_grade_rating1", 0.9f, 0.5f);
		// Saving with only the first mark set is refused with error2 and nothing is stored.
		app.tap("company_cv_assess_save_btn");
		toast(app.top().getString(R.string.company_assess_grade_error2));
		app.touch("company_cv_assess_grade_rating2", 0.5f, 0.5f);
		app.touch("company_cv_assess_grade_rating3", 0.5f, 0.5f);
		app.touch("company_cv_assess_grade_rating4", 0.5f, 0.5f);
		app.type("company_cv_assess_company_content", "沟通顺畅");
		app.tap("company_cv_assess_save_btn");
		app.tapText("评价");
		assertTrue(app.top() instanceof CVAssessGradeActivity);
		// After saving, the rating screen shows the text and no save button.
		assertTrue("read-only once given", app.screen().contains("[沟通顺畅]") && !app.screen().contains("company_cv_assess_save_btn"));
		app.back();

		app.tapText("王五");
		app.tap("btn_resume");
		assertTrue(app.top() instanceof CompanyUserCVActivity);
		app.swipe("company_cv_expand_listview");
		app.tapText("HR评价");
		String reviews = app.screen();
		// The touch at 0.9 of rating1 shows as 5.0, and the one at 0.5 of rating2 as 3.0.
		assertTrue(reviews, reviews.contains("company_cv_assess_grade_1: 5.0") && reviews.contains("company_cv_assess_grade_2: 3.0")
				&& reviews.contains("assess_send_content: 沟通顺畅"));
	}
}
