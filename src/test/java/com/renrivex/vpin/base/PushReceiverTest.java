package com.renrivex.vpin.base;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.android.pushservice.PushManager;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.login.ui.WelcomeActivity;
import com.renrivex.vpin.start.AppDriver;

/** The push receiver: a tap on a pushed notification while the app is closed opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void notificationClickOpensTheLoginScreen() {
		AppDriver app = new AppDriver();
		PushManager.notificationClicked(RuntimeEnvironment.getApplication(), "新的职位邀请", "有企业向你发出面试邀请", "{}");
		app.settle();
		if (app.top() instanceof WelcomeActivity) { // the login screen's first-run pages open over it
			app.back();
		}
		assertTrue(app.screen(), app.top() instanceof LoginActivity);
	}
}
