package com.renrivex.vpin.person;

import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/** Shared steps of the course, test and pay jobs: a person with a CV logs in and opens an item of the left menu. */
final class HsSteps {

	private HsSteps() {
	}

	/** A person account with a job intention (so the login leads to the main screen), logged in through the form. */
	static AppDriver login(String phone) throws Exception {
		String userId = StandIn.person(phone, "secret1");
		StandIn.server().store.insert("vitae_intention", userId, Store.map("positionCode", "1"));
		AppDriver app = new AppDriver();
		app.login(phone, "secret1", false);
		return app;
	}

	/** Opens the left menu's item, and closes the first-visit hint over it if it shows. */
	static void menu(AppDriver app, String item) {
		app.tap("person_show_left_imageview");
		app.tapText(item);
		app.waitSeconds(1.5);
		if (app.screen().contains("左右滑动可切换页签")) {
			app.tapText("左右滑动可切换页签");
		}
	}
}
