package com.renrivex.vpin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.login.ui.WelcomeActivity;

import standin.StandIn;

/** The program's start: the first-run welcome pages, the splash, then the login form with its person/company switch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		// Called only for its effect, and its result is dropped; Start.run makes the same call
		// before building its driver.
		StandIn.server();
		app = new AppDriver();
	}

	@Test
	public void firstStartShowsTheWelcomePagesOnce() {
		assertTrue(app.launch() instanceof WelcomeActivity);
		assertTrue(app.screen(), app.screen().contains("page 1/3"));
		app.tap("vp_welcome_pager");
		// A tap on page 1 of 3 must not leave; only after two swipes does the tap close the pages.
		assertTrue("only the last page closes", app.top() instanceof WelcomeActivity);
		app.swipe("vp_welcome_pager");
		app.swipe("vp_welcome_pager");
		app.tap("vp_welcome_pager");
		assertTrue(app.top() instanceof LoginActivity);
		// Four seconds let the splash pass so the form, with login_btn, is shown.
		app.waitSeconds(4);
		assertTrue(app.screen(), app.screen().contains("login_btn"));

		assertTrue("no welcome pages on the next start", app.restart() instanceof LoginActivity);
	}

	@Test
	public void loginFormSwitchesBetweenPersonAndCompany() {
		app.launch();
		// Back on the first welcome page must lead to LoginActivity, or the cast below fails the
		// test.
		app.back();
		app.waitSeconds(4);
		LoginActivity login = (LoginActivity) app.top();
		TextView type = (TextView) login.findViewById(R.id.login_type_img);
		EditText name = (EditText) login.findViewById(R.id.login_email);
		View others = login.findViewById(R.id.login_others_layout);
		assertEquals(login.getString(R.string.company_login_label), type.getText().toString());
		assertEquals(View.VISIBLE, others.getVisibility());

		app.tap("login_type_img");
		assertEquals(login.getString(R.string.person_login_label), type.getText().toString());
		assertEquals(login.getString(R.string.emial_enter), name.getHint().toString());
		assertEquals("third-party sign-in is for persons only", View.GONE, others.getVisibility());

		app.tap("login_type_img");
		assertEquals(login.getString(R.string.emial_phone_enter), name.getHint().toString());
		// Checks only that the row is not GONE, so INVISIBLE would also pass.
		assertFalse(others.getVisibility() == View.GONE);
	}
}
