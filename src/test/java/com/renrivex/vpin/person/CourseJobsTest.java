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

import standin.CourseServices;
import standin.StandIn;
import standin.Store;

/** The courses of the person's left menu: the lists, ordering a free course, an ongoing and an ended course. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

	/** New courses list the data file's courses open for registration, 20 a page, the next page on scrolling to the end. */
	@Test
	public void listsShowTheDataFileWithPaging() throws Exception {
		List<Map<String, Object>> courses = StandIn.server().dataList("courses");
		List<Map<String, Object>> extra = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			extra.add(Store.map("courseId", "90" + i, "courseName", "附加课程" + i, "courseCode", "KC90" + i, "courseContent", "",
					"courseTime", 2, "price", 10.0, "isFree", 0, "isCommend", 0, "beginTime", "201501010000", "endTime", "209912312359",
					"addTime", String.format("2015-06-%02d 09:00:00", i + 1)));
		}
		courses.addAll(extra);
		try {
			AppDriver app = HsSteps.login("13900151001");
			HsSteps.menu(app, "课程");
			String screen = app.screen();
			assertTrue(screen, screen.contains("职场沟通与表达") && !screen.contains("Excel 数据处理入门") && screen.contains("person_content_listview: 22 rows"));
			app.swipe("person_content_listview");
			app.tapText("点击加载更多");
			assertTrue(app.screen(), app.screen().contains("person_content_listview: 23 rows"));
		} finally {
			courses.removeAll(extra);
		}
	}

	/** The new courses are kept in the cache: after a restart they show without the server's newer list. */
	@Test
	public void newCoursesShowFromTheCacheAfterARestart() throws Exception {
		AppDriver app = HsSteps.login("13900151005");
		HsSteps.menu(app, "课程");
		List<Map<String, Object>> courses = StandIn.server().dataList("courses");
		Map<String, Object> course = courses.remove(0);
		try {
			app.restart();
			app.waitSeconds(4); // the splash
			HsSteps.menu(app, "课程");
			assertTrue(app.screen(), app.screen().contains((String) course.get("courseName")));
		} finally {
			courses.add(0, course);
		}
	}

	/** A free course is ordered at once (paid) and shows among the ongoing ones. */
	@Test
	public void freeCourseIsOrdered() throws Exception {
		AppDriver app = HsSteps.login("13900151002");
		HsSteps.menu(app, "课程");
		app.tapText("简历写作与面试技巧");
		app.tap("btn_confirm");
		assertTrue(app.screen(), app.screen().contains("page 2/3") && app.screen().contains("简历写作与面试技巧"));
		String userId = (String) StandIn.server().store.first("user", "account", "13900151002").get("id");
		assertEquals("1", StandIn.server().store.owned("courseOrder", userId).get(0).get("paid"));
	}

	/**
	 * An ongoing course shows its periods with the attendance and score its teacher gave; its scan button opens the scan
	 * screen, and back closes it.
	 */
	@Test
	public void ongoingCourseShowsPeriodsAndScan() throws Exception {
		AppDriver app = HsSteps.login("13900151003");
		HsSteps.menu(app, "课程");
		app.tapText("简历写作与面试技巧");
		app.tap("btn_confirm");
		CourseServices.givePeriod(StandIn.server(), (String) StandIn.server().store.first("user", "account", "13900151003").get("id"), "102", 1, 3, "75");
		app.tapText("简历写作与面试技巧");
		String screen = app.screen();
		assertTrue(screen, screen.contains("KC2016002") && screen.contains("第一课时 简历") && screen.contains("迟到") && screen.contains("评分：75"));
		app.tap("top_sure_imageview");
		assertTrue(app.screen(), app.screen().contains("未检测到摄像头，无法扫描二维码"));
		app.back();
		assertTrue(app.screen(), app.screen().startsWith("== PersonCourseIngDetailActivity"));
	}

	/**
	 * An ordered course ends once its teacher gives the score: it shows among the ended ones with the score, the
	 * certificate, the remark and its periods.
	 */
	@Test
	public void endedCourseShowsItsResult() throws Exception {
		AppDriver app = HsSteps.login("13900151004");
		HsSteps.menu(app, "课程");
		app.tapText("简历写作与面试技巧");
		app.tap("btn_confirm");
		CourseServices.giveScore(StandIn.server(), (String) StandIn.server().store.first("user", "account", "13900151004").get("id"), "102", "85", "求职技能结业证书", "简历条理清楚");
		app.tapText("已结束");
		app.tapText("简历写作与面试技巧");
		String screen = app.screen();
		assertTrue(screen, screen.startsWith("== PersonCourseEndDetailActivity") && screen.contains("85分") && screen.contains("第一课时 简历")
				&& screen.contains("求职技能结业证书") && screen.contains("简历条理清楚"));
	}
}
