/*
 * Covers the settings page opened from the eighth left-menu item: the receive switches, feedback,
 * about with the terms, and logout. Each test logs in through PersonMainJobsTest.loginWithCv, then
 * checks both the screen and the server's store; the switch and logout tests also check what
 * survives a restart.
 */
package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.login.ui.ReadClauseActivity;
import com.renrivex.vpin.person.ui.PersonConfigAboutActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.StandInServer;

/** The person's settings page: receive settings, feedback, about and the terms, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonConfigJobsTest {

	private AppDriver app;
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		app = new AppDriver();
	}

	/**
	 * The item is found by its text at index 7 of person_left_menu, so reordering that array
	 * changes which page opens.
	 */
	private String openSettings(String phone) throws Exception {
		String id = PersonMainJobsTest.loginWithCv(app, phone);
		app.tap("person_show_left_imageview");
		app.tapText(app.top().getResources().getStringArray(R.array.person_left_menu)[7]);
		return id;
	}

	/**
	 * Reads the switch view's private mSwitchOn field by reflection; the generic result of
	 * getField is taken as the method's boolean.
	 */
	private boolean switchOn(int id) {
		return ReflectionHelpers.getField(app.top().findViewById(id), "mSwitchOn");
	}

	@Test
	public void receiveSettingsSurviveARestart() throws Exception {
		String id = openSettings("13910110001");
		app.tap("person_config_receive_msg");
		assertTrue(switchOn(R.id.config_receive_invite_switch) && switchOn(R.id.config_receive_match_switch));
		// Both switches start on. After both are turned off, no push_user row remains for the user
		// and util_match holds matchSwitch "0".
		app.tap("config_receive_invite_switch");
		app.tap("config_receive_match_switch");
		assertTrue("push is unbound", server.store.owned("push_user", id).isEmpty());
		assertEquals("0", server.store.first("util_match", "owner", id).get("matchSwitch"));

		app.restart();
		app.waitSeconds(4);
		// The off state must survive the restart: startup makes no push row and both switches open
		// off. Turning only the invite switch back on then registers exactly one push row.
		assertTrue("no push registration while receiving is off", server.store.owned("push_user", id).isEmpty());
		app.tap("person_show_left_imageview");
		app.tapText(app.top().getResources().getStringArray(R.array.person_left_menu)[7]);
		app.tap("person_config_receive_msg");
		assertTrue(!switchOn(R.id.config_receive_invite_switch) && !switchOn(R.id.config_receive_match_switch));
		app.tap("config_receive_invite_switch");
		assertEquals("receiving on again registers push", 1, server.store.owned("push_user", id).size());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		String id = openSettings("13910110002");
		app.tap("person_config_feedback_layout");
		app.tap("config_feedback_ui");
		// An empty text is refused by toast and stores nothing. The second send needs the dialog's
		// OK, after which the page returns to settings and the row holds the text with suggestType
		// "2".
		app.tap("top_sure_textview");
		assertTrue(app.toast().contains(app.top().getString(R.string.person_config_feedback_error)));
		assertTrue(server.store.owned("util_suggest", id).isEmpty());

		app.type("config_feedback_edit", "希望增加夜间模式");
		app.tap("top_sure_textview");
		app.tapText(app.top().getString(R.string.dialog_ok_btn));
		assertTrue(app.screen(), app.screen().contains("person_config_feedback_layout"));
		Map<String, Object> suggest = server.store.first("util_suggest", "owner", id);
		assertEquals("希望增加夜间模式", suggest.get("suggest"));
		assertEquals("2", suggest.get("suggestType"));
	}

	@Test
	public void aboutShowsTheTerms() throws Exception {
		openSettings("13910110003");
		app.tap("person_config_about_layout");
		assertTrue(app.top() instanceof PersonConfigAboutActivity);
		app.tap("config_about_privacy_layout");
		assertTrue(app.top() instanceof ReadClauseActivity);
		assertTrue(app.screen().contains(app.top().getString(R.string.register_vpin_clause)));
	}

	@Test
	public void logoutReturnsToThePersonLoginForm() throws Exception {
		String id = openSettings("13910110004");
		// Logout needs the confirm dialog. The login form's type label must read the
		// company_login_label string, the push row is gone, and a restart still opens
		// LoginActivity.
		app.tap("person_config_login_out_btn");
		app.tapText(app.top().getString(R.string.vpin_login_out_btn));
		assertTrue(app.screen(), app.top() instanceof LoginActivity);
		TextView type = (TextView) app.top().findViewById(R.id.login_type_img);
		assertEquals("the person form", app.top().getString(R.string.company_login_label), type.getText().toString());
		assertTrue("push is unbound", server.store.owned("push_user", id).isEmpty());
		assertTrue("still logged out after a restart", app.restart() instanceof LoginActivity);
	}
}
