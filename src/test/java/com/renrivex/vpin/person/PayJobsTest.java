package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;

/** Paying for an order: both ways answer "not paid", and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	/** A paid course goes to payment; WeChat (installed) and Alipay both answer unpaid, the screen says so, the order stays unpaid. */
	@Test
	public void paidCourseStaysUnpaid() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		AppDriver app = HsSteps.login("13900152001");
		HsSteps.menu(app, "课程");
		app.tapText("职场沟通与表达");
		app.tap("btn_confirm");
		assertTrue(app.screen(), app.screen().contains("确认订单") && app.screen().contains("199.0元"));
		int toasts = ShadowToast.shownToastCount();
		app.tap("btn_confirm");
		assertEquals("支付失败", app.toast());
		assertEquals(2, ShadowToast.shownToastCount() - toasts); // WeChat's answer, and the pay screen's on its local broadcast
		app.tap("btn_alipay");
		toasts = ShadowToast.shownToastCount();
		app.tap("btn_confirm");
		assertEquals("支付失败", app.toast());
		assertEquals("Alipay's answer alone", 1, ShadowToast.shownToastCount() - toasts);
		assertTrue(app.screen(), app.screen().startsWith("== PersonPayActivity"));
		String userId = (String) StandIn.server().store.first("user", "account", "13900152001").get("id");
		assertEquals("0", StandIn.server().store.owned("courseOrder", userId).get(0).get("paid"));
		app.back();
		app.back();
		app.tapText("进行中");
		assertFalse(app.screen(), app.screen().contains("职场沟通与表达"));
	}
}
