package com.renrivex.vpin.company;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.company.ui.CompanyEmployeeCourseActivity;
import com.renrivex.vpin.company.ui.CompanyEmployeeTestActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.CourseServices;
import standin.StandIn;
import standin.Store;

/**
 * A company sees a candidate's tests and courses: from its selected posts, a post's candidate list
 * (CompanyEmployeeListActivity), a candidate's row and its dialog's test and course buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateCourseJobsTest {

	/**
	 * A logged-in company on the candidate dialog of a person who accepted its post, took the free test and the free
	 * course and was given a score by its teacher (the post, the person's CV, orders and acceptance as the screens store them).
	 */
	private AppDriver candidate(String phone, String email) throws Exception {
		Store store = StandIn.server().store;
		String person = StandIn.person(phone, "secret1");
		store.insert("vitae_info", person, Store.map("name", "赵六", "sex", "1", "birthdate", "19900101", "phone", phone));
		store.insert("assessOrder", person, Store.map("assessId", "1", "paid", "1"));
		store.insert("courseOrder", person, Store.map("courseId", "102", "paid", "1"));
		CourseServices.givePeriod(StandIn.server(), person, "102", 1, 2, "");
		CourseServices.giveScore(StandIn.server(), person, "102", "77", "求职技能结业证书", "面试表现稳定");
		String company = StandIn.company(email, "secret1");
		String post = store.insert("position", company, Store.map("positionName", "数据分析师", "positionCode", "155" + phone.substring(9),
				"cityCode", "110100", "cityName", "北京市", "pay", "9000", "isBounty", "0", "status", "1"));
		store.insert("position_respond", person, Store.map("positionId", post, "userId", person, "acceptStatus", "1", "respondTime", Store.now()));
		AppDriver app = new AppDriver();
		app.login(email, "secret1", true);
		closeGuide(app);
		app.tap("person_show_left_imageview");
		app.tapText("已选人才");
		app.tapText("数据分析师");
		closeGuide(app);
		app.tapText("赵六");
		return app;
	}

	private static void closeGuide(AppDriver app) {
		if (app.screen().contains("popup_content")) {
			app.back();
		}
	}

	/** The candidate's tests list; a row opens the test's page in the browser. */
	@Test
	public void candidateTestsShowAndOpen() throws Exception {
		AppDriver app = candidate("13900155001", "hr155001@example.com");
		app.tap("btn_test");
		assertTrue(app.top() instanceof CompanyEmployeeTestActivity);
		assertTrue(app.screen(), app.screen().contains("职业性格测评"));
		app.tapText("职业性格测评");
		assertTrue(app.screen(), app.screen().startsWith("== Browser") && app.screen().contains("登录 www.assess.example"));
	}

	/** The candidate's courses list; a row shows the course's result (score, certificate, remark) and periods with the attendance. */
	@Test
	public void candidateCourseShowsItsResult() throws Exception {
		AppDriver app = candidate("13900155002", "hr155002@example.com");
		app.tap("btn_course");
		assertTrue(app.top() instanceof CompanyEmployeeCourseActivity);
		app.tapText("简历写作与面试技巧");
		String screen = app.screen();
		assertTrue(screen, screen.contains("77分") && screen.contains("第一课时 简历") && screen.contains("求职技能结业证书")
				&& screen.contains("面试表现稳定") && screen.contains("缺勤"));
	}
}
