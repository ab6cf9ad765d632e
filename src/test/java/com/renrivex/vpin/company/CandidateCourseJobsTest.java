package com.renrivex.vpin.company;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dranebex.model.CompanyEmployBean;
import com.renrivex.vpin.company.ui.CompanyEmployeeCourseActivity;
import com.renrivex.vpin.company.ui.CompanyEmployeeTestActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/**
 * A company sees a candidate's tests and courses. The candidate list (CompanyEmployeeListActivity) has no candidates to
 * show yet, so these start its dialog's screens as its btn_test and btn_course do: with the candidate's CompanyEmployBean.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateCourseJobsTest {

	/** A logged-in company and a candidate whose results the data file holds; returns the candidate's bean. */
	private CompanyEmployBean candidate(AppDriver app, String phone, String email) throws Exception {
		CompanyEmployBean bean = new CompanyEmployBean();
		bean.setUserId(StandIn.person(phone, "secret1"));
		StandIn.server().dataList("assessResults").add(Store.map("account", phone, "assessId", "1", "addTime", "2016-02-01 10:00:00"));
		StandIn.server().dataList("courseResults").add(Store.map("account", phone, "courseId", "103", "score", "77", "remark", "良好",
				"cert", "Excel 证书", "addTime", "2016-01-20 10:00:00",
				"periods", List.of(Store.map("periodName", "第二课时 透视表", "attendance", 1, "periodScore", "75"))));
		StandIn.company(email, "secret1");
		app.login(email, "secret1", true);
		return bean;
	}

	/** The candidate's tests list; a row opens the test's page in the browser. */
	@Test
	public void candidateTestsShowAndOpen() throws Exception {
		AppDriver app = new AppDriver();
		CompanyEmployBean bean = candidate(app, "13900155001", "hr155001@example.com");
		CompanyEmployeeTestActivity.startActivity(app.top(), bean);
		app.settle();
		assertTrue(app.screen(), app.screen().contains("职业性格测评"));
		app.tapText("职业性格测评");
		assertTrue(app.screen(), app.screen().startsWith("== Browser") && app.screen().contains("登录 www.assess.example"));
	}

	/** The candidate's courses list; a row shows the course's result and periods. */
	@Test
	public void candidateCourseShowsItsResult() throws Exception {
		AppDriver app = new AppDriver();
		CompanyEmployBean bean = candidate(app, "13900155002", "hr155002@example.com");
		CompanyEmployeeCourseActivity.startActivity(app.top(), bean);
		app.settle();
		app.tapText("Excel 数据处理入门");
		String screen = app.screen();
		assertTrue(screen, screen.contains("77分") && screen.contains("良好") && screen.contains("评分：75") && screen.contains("第一课时 公式"));
	}
}
