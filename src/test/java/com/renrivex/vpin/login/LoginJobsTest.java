/*
 * Drives each login path through AppDriver against the server: password login for a person and a
 * company, the app's own error messages, the third-party sign-in buttons, the login-history
 * provider, and the dialog that appears once the account's key changes on the server. Tests that
 * tap the form themselves first call launch, back and waitSeconds(4). personWithCv seeds a job
 * intention, which the tests expect to send a person to the main screen rather than to CV
 * creation.
 */
package com.renrivex.vpin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dranebex.provider.DBColumns;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.person.ui.PersonBundingActivity;
import com.renrivex.vpin.person.ui.PersonCVCreateActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.StandInServer;
import standin.Store;

/** The login jobs: person and company login, the app's messages for a failed one, third-party sign-in, history, re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private StandInServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		app = new AppDriver();
	}

	/**
	 * Expected messages are read from the app's own resources, so they follow the app's texts.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The latest toast shows this text (the app's toasts are a view: "vpin_toast_text: " + text). */
	private void assertToast(String expected) {
		String toast = app.toast();
		assertTrue(toast, toast != null && toast.endsWith(expected));
	}

	private String personWithCv(String phone, String password) throws Exception {
		String id = StandIn.person(phone, password);
		// Without this intention row a logged-in person is sent to PersonCVCreateActivity, as the
		// registration tests show.
		server.store.insert("vitae_intention", id, Store.map("positionCode", "0101", "positionName", "Java开发工程师"));
		return id;
	}

	@Test
	public void personLogsInToTheMainScreenAndTheNextStartGoesThereStraight() throws Exception {
		personWithCv("13709090001", "abc123");
		// False picks the person login form; true, used for companies, picks the company form.
		assertTrue(app.screen(), app.login("13709090001", "abc123", false) instanceof VPinPersonActivity);

		// After a restart and the wait, the kept session leads straight to the main screen without
		// the form.
		app.restart();
		app.waitSeconds(4);
		assertTrue(app.screen(), app.top() instanceof VPinPersonActivity);
	}

	@Test
	public void companyLogsInToTheCompanyMainScreen() throws Exception {
		StandIn.company("hr1@login.example.com", "abc123");
		assertTrue(app.screen(), app.login("hr1@login.example.com", "abc123", true) instanceof VPinCompanyActivity);
	}

	@Test
	public void wrongPasswordShowsTheAppsMessageAndTheFormAgain() throws Exception {
		StandIn.person("13709090002", "abc123");
		// A wrong password keeps the form on top and shows the text for error code 402.
		assertTrue(app.login("13709090002", "abc124", false) instanceof LoginActivity);
		assertToast(text(R.string.http_error_code_402));
	}

	@Test
	public void emptyFieldsShowTheAppsMessages() {
		// launch, back and the four-second wait bring up the login form without logging anyone in.
		app.launch();
		app.back();
		app.waitSeconds(4);
		app.tap("login_btn");
		// With both fields empty the email message comes first; once an account is typed, the
		// password message follows.
		assertToast(text(R.string.error_null_email));
		app.type("login_email", "13709090009");
		app.tap("login_btn");
		assertToast(text(R.string.error_null_password));
		assertTrue(app.top() instanceof LoginActivity);
	}

	/** The WeChat stand-in answers "cancelled": no one is logged in. */
	@Test
	public void weChatSignInThatDoesNotCompleteLogsNoOneIn() {
		app.launch();
		app.back();
		app.waitSeconds(4);
		app.tap("login_by_weixin");
		assertToast("发送取消");
		assertTrue(app.screen(), app.top() instanceof LoginActivity);
		// A restart after the cancelled sign-in still lands on the login form, so no session was
		// kept.
		assertTrue(app.restart() instanceof LoginActivity);
		app.waitSeconds(4);
		assertTrue("still the login form", app.screen().contains("login_btn"));
	}

	/** QQ's user gets an account on the first sign-in and binds a phone; after a logout QQ finds the same account again. */
	@Test
	public void qqSignInMakesTheAccountThatBindsAPhoneAndIsFoundAgain() throws Exception {
		app.launch();
		app.back();
		app.waitSeconds(4);
		app.tap("login_by_qq");
		assertTrue(app.screen(), app.top() instanceof PersonBundingActivity);
		// The first sign-in creates a user with thirdType "2", found here by that field.
		Map<String, Object> user = server.store.first("user", "thirdType", "2");
		assertEquals("QQ用户", user.get("name"));
		app.type("person_bunding_phone_edit", "13709090011");
		app.tap("person_bunding_resend_btn");
		app.type("person_bunding_code_edit", server.securityCode("13709090011"));
		app.type("person_bunding_password_edit", "abc123");
		app.tap("person_bunding_commit_btn");
		assertTrue(app.screen(), app.top() instanceof PersonCVCreateActivity);
		assertEquals("13709090011", server.store.get("user", (String) user.get("id")).get("phone"));

		// Giving the account an intention lets the restart reach the main screen, where the menu's
		// eighth item leads to the logout button.
		server.store.insert("vitae_intention", (String) user.get("id"), Store.map("positionCode", "0101", "positionName", "Java开发工程师"));
		app.restart();
		app.waitSeconds(4);
		app.tap("person_show_left_imageview");
		app.tapText(app.top().getResources().getStringArray(R.array.person_left_menu)[7]);
		app.tap("person_config_login_out_btn");
		app.tapText(text(R.string.vpin_login_out_btn));
		app.tap("login_by_qq");
		assertTrue(app.screen(), app.top() instanceof VPinPersonActivity);
		// The second sign-in reuses the account, leaving one user row for its account value.
		assertEquals(1, server.store.find("user", "account", user.get("account")).size());
	}

	@Test
	public void theLoginHistoryKeepsOneRowPerAccountThroughTheProvider() throws Exception {
		StandIn.company("hr2@login.example.com", "abc123");
		// A failing attempt comes first and then the right password; the history must still hold a
		// single row for the email.
		app.login("hr2@login.example.com", "abc000", true);
		app.type("login_email", "hr2@login.example.com");
		app.type("login_password", "abc123");
		app.tap("login_btn");
		assertTrue(app.top() instanceof VPinCompanyActivity);
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBColumns.LoginHistory.CONTENT_URI, null,
				"email=?", new String[] { "hr2@login.example.com" }, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertNull("no password is kept in the history", c.getString(c.getColumnIndex("password")));
			// The company login is kept with type 2.
			assertEquals(2, c.getInt(c.getColumnIndex("type")));
		}
	}

	/** The account logs in elsewhere: the next answer here is 413, whose dialog sends the user back to the login form. */
	@Test
	public void aLoginElsewhereBringsTheReLoginDialogAndThenTheLoginForm() throws Exception {
		String id = personWithCv("13709090003", "abc123");
		app.login("13709090003", "abc123", false);
		Map<String, Object> user = server.store.get("user", id);
		// The current key moves into oldKeys and a new key replaces it, as a login on another
		// device would leave them.
		server.store.update("user", id, Store.map("oldKeys", List.of(user.get("key")), "key", "keyOfAnotherDevice"));

		app.restart();
		app.waitSeconds(4);
		assertTrue(app.screen(), app.screen().contains(text(R.string.vpin_relogin_tip)));
		app.tapText(text(R.string.vpin_relogin_btn));
		app.waitSeconds(4);
		assertTrue(app.screen(), app.top() instanceof LoginActivity && app.screen().contains("login_btn"));
		// Confirming the re-login also removes the push binding, and a later restart stays on the
		// login form.
		assertTrue("push unbound", server.store.owned("push_user", id).isEmpty());
		app.restart();
		app.waitSeconds(4);
		assertTrue("logged out", app.screen().contains("login_btn"));
	}
}
