/*
 * Covers registration and password recovery from the login form that setUp opens before every
 * test. Codes are read back through server.securityCode, and accounts are checked in server.store
 * by their account field. A person registers with a phone and a code and is logged in straight
 * away. A company registers by email and can log in only after server.activate. A forgotten
 * password is reset with a phone code, and a person without a phone is sent to bind one after
 * login.
 */
package com.renrivex.vpin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.login.ui.RegisterSuccessActivity;
import com.renrivex.vpin.person.ui.PersonBundingActivity;
import com.renrivex.vpin.person.ui.PersonCVCreateActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.StandInServer;
import standin.Store;

/** Registering a person or a company, resetting a forgotten password and binding a phone after a login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

	private StandInServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		app = new AppDriver();
		// launch, back and the four-second wait leave the login form on top before each test.
		app.launch();
		app.back();
		app.waitSeconds(4);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private Map<String, Object> user(String account) {
		// account holds the phone or the email the user signed up with.
		return server.store.first("user", "account", account);
	}

	@Test
	public void personRegistersWithAPhoneCodeAndIsLoggedIn() {
		app.tap("login_text_register");
		app.type("register_person_edit", "13709091001");
		app.tap("register_person_send_btn");
		app.type("register_person_code_edit", server.securityCode("13709091001"));
		app.type("register_person_password_edit", "abc123");
		// Opening the clause and backing out returns to the form before submitting.
		app.tap("register_person_clause");
		app.back();
		app.tap("register_person_commit_btn");
		assertTrue("logged in, on to the first CV: " + app.screen(), app.top() instanceof PersonCVCreateActivity);
		// The server keeps the password as the MD5 hex digest of the typed text, not the text
		// itself.
		assertEquals(DigestUtils.md5Hex("abc123"), user("13709091001").get("password"));
	}

	@Test
	public void companyRegistersIsActivatedAndLogsIn() {
		// The type toggle switches the form to company before registering.
		app.tap("login_type_img");
		app.tap("login_text_register");
		app.type("register_company_email_edit", "HR@newco.example.com");
		app.type("register_company_password_edit", "abc123");
		app.tap("register_company_commit_btn");
		// The address has capital letters and is stored as typed.
		assertTrue("a capital letter in the email is accepted: " + app.screen(), app.top() instanceof RegisterSuccessActivity);
		assertEquals("HR@newco.example.com", user("HR@newco.example.com").get("email"));
		// Resend is tapped only after 121 seconds have passed, and it must then report success.
		app.waitSeconds(121);
		app.tap("register_resend_btn");
		assertTrue(app.toast().endsWith(text(R.string.register_resend_email_success)));
		app.tap("register_login_btn");
		// Before activation the login answers with the not-activated dialog, whose OK leads back
		// to the login form.
		assertTrue("not activated yet: " + app.screen(), app.screen().contains(text(R.string.error_account_unactive)));
		app.tapText(text(R.string.dialog_ok_btn));
		assertTrue(app.top() instanceof LoginActivity);

		server.activate("HR@newco.example.com");
		app.type("login_email", "HR@newco.example.com");
		app.type("login_password", "abc123");
		app.tap("login_btn");
		assertTrue(app.screen(), app.top() instanceof VPinCompanyActivity);
	}

	@Test
	public void aForgottenPasswordIsResetByPhoneCodeAndTheNewOneLogsIn() throws Exception {
		StandIn.person("13709091002", "abc123");
		// The phone typed into the login field carries over to the reset screen and is not typed
		// there again.
		app.type("login_email", "13709091002");
		app.tap("login_text_forget_pass");
		app.tap("forget_email_enter_button");
		app.type("forget_code_enter_edit", server.securityCode("13709091002"));
		app.type("forget_password_enter_edit", "new456");
		app.tap("forget_password_enter_button");
		app.tapText(text(R.string.dialog_ok_btn));
		assertTrue(app.screen(), app.top() instanceof LoginActivity);

		app.type("login_password", "new456");
		app.tap("login_btn");
		// The reset account has no intention row, so login goes to CV creation.
		assertTrue(app.screen(), app.top() instanceof PersonCVCreateActivity);
	}

	@Test
	public void aPersonWithoutACheckedPhoneBindsOneAfterLogin() throws Exception {
		// Role "1", active, with no phone: logging in sends this user to phone binding.
		server.store.insert("user", null, Store.map("account", "lee@register.example.com", "role", "1", "email", "lee@register.example.com",
				"password", DigestUtils.md5Hex("abc123"), "active", "1", "vip", "0"));
		app.type("login_email", "lee@register.example.com");
		app.type("login_password", "abc123");
		app.tap("login_btn");
		assertTrue(app.screen(), app.top() instanceof PersonBundingActivity);

		app.type("person_bunding_phone_edit", "13709091003");
		app.tap("person_bunding_resend_btn");
		app.type("person_bunding_code_edit", server.securityCode("13709091003"));
		// No password is typed here, unlike the third-party binding, because the account already
		// has one.
		app.tap("person_bunding_commit_btn");
		assertTrue(app.toast().endsWith(text(R.string.person_bunding_phone_success)));
		assertTrue(app.screen(), app.top() instanceof PersonCVCreateActivity);
		assertEquals("13709091003", user("lee@register.example.com").get("phone"));
	}
}
