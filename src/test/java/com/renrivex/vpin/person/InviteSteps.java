package com.renrivex.vpin.person;

import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/** Shared setup of the invitation, headhunter, news and search jobs: a company's published post, a person whose objective it matches. */
final class InviteSteps {

	private InviteSteps() {
	}

	/** A company account with its profile (as company_info_mod stores it); returns its userId. */
	static String company(String email, String name) throws Exception {
		String id = StandIn.company(email, "secret1");
		StandIn.server().store.insert("company_info", id, Store.map("comName", name, "profile", name + "专注企业软件", "comType", "1",
				"scale", "2", "product", "企业软件"));
		return id;
	}

	/** The company's published post (the fields position_save sends, status 1 as position_add leaves it); returns its positionId. */
	static String post(String company, String name, String positionCode, boolean bounty) throws Exception {
		return StandIn.server().store.insert("position", company, Store.map("positionName", name, "positionCode", positionCode,
				"positionType", "1", "positionDesc", "负责" + name + "相关工作", "cityCode", "110100", "cityName", "北京市", "address", "海淀区",
				"pay", "8000", "feature", "五险一金,双休", "isBounty", bounty ? "1" : "0", "status", "1"));
	}

	/** A person whose objective (as vitae_intention_add sends it) names the position code; returns its userId. */
	static String person(String phone, String positionCode) throws Exception {
		String id = StandIn.person(phone, "secret1");
		StandIn.server().store.insert("vitae_intention", id, Store.map("positionCode", positionCode, "positionName", "Java开发工程师",
				"cityCode", "110100", "cityName", "北京市", "pay", "8000"));
		return id;
	}

	/** The rest of a complete CV (personal data, education, work, skills), as the resume screens store it. */
	static void completeCv(String person) throws Exception {
		Store store = StandIn.server().store;
		store.insert("vitae_info", person, Store.map("name", "王五", "sex", "1", "birthdate", "1990-01-01", "topEdu", "4"));
		store.insert("vitae_education", person, Store.map("univName", "北京大学", "majorName", "计算机", "eduCode", "4", "endTime", "2012"));
		store.insert("vitae_work", person, Store.map("comName", "旧公司", "positionName", "程序员", "startTime", "201207", "endTime", "201512",
				"jobContent", "写代码"));
		store.insert("vitae_skill", person, Store.map("skillCode", "S1001", "skillName", "Java", "degree", "80"));
	}

	/** Logs in through the form and closes the newest page's first-run tips; returns the driver on the main screen. */
	static AppDriver login(String phone) {
		AppDriver app = new AppDriver();
		app.login(phone, "secret1", false);
		app.waitSeconds(1);
		if (app.screen().contains("top_popup_content")) {
			app.back();
		}
		return app;
	}

	/** Opens the left menu's item. */
	static void menu(AppDriver app, String item) {
		app.tap("person_show_left_imageview");
		app.tapText(item);
	}
}
