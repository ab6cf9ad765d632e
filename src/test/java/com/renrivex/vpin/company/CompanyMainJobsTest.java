/*
 * Exercises the company side after login: the main screen and its left menu, the upgrade prompt,
 * the newest list, the profile form with a logo or a camera picture, account renewal and settings.
 * setUp takes the server and a fresh AppDriver for each test. Each test seeds accounts and rows in
 * server.store, drives the UI, then reads the store or the app's login-history provider to see
 * what reached each side. Picture flows answer the app's external intents with PNG files written
 * by png.
 */
package com.renrivex.vpin.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dranebex.provider.DBColumns;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.CompanyIssueDetailActivity;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.person.ui.PersonConfigAboutActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.StandInServer;
import standin.Store;

/** The company side after a company login: main screen and left menu, newest, profile, account and settings. */
@RunWith(RobolectricTestRunner.class)
public class CompanyMainJobsTest {

	private StandInServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		app = new AppDriver();
	}

	/** A new company (activated) logged in from the start; returns its userId. */
	private String login(String email) throws Exception {
		String id = StandIn.company(email, "secret1");
		app.login(email, "secret1", true);
		return id;
	}

	/**
	 * Matches only the end of the toast, since the shown text carries a view prefix before the
	 * message; a null toast fails with the null as its message.
	 */
	private void toast(String text) {
		String shown = app.toast();
		assertTrue(shown, shown != null && shown.endsWith(text));
	}

	/**
	 * Opens the left drawer first, then taps the item by its visible text.
	 */
	private void menu(String item) {
		app.tap("person_show_left_imageview");
		app.tapText(item);
	}

	@Test
	public void leftMenuShowsEachItemsFragmentAndPushIsRegistered() throws Exception {
		String id = login("menu@example.com");
		assertTrue(app.top() instanceof VPinCompanyActivity);
		assertTrue(app.screen(), app.screen().contains("person_info_title: 最新动态"));
		// Logging in binds push for the company, leaving exactly one push_user row that it owns.
		assertEquals("receiving is on: the push binding reaches the server", 1, server.store.owned("push_user", id).size());
		// The loop ends on 最新动态, so it also covers returning to the start fragment.
		for (String item : new String[] { "企业资料", "发布职位", "已选人才", "账户", "设置", "最新动态" }) {
			menu(item);
			assertTrue(item + "\n" + app.screen(), app.screen().contains("person_info_title: " + item));
		}
	}

	@Test
	public void newerVersionOnTheServerOffersTheUpgrade() throws Exception {
		// The upgrade map is changed in place and restored in finally, so the raised serial number
		// and version do not outlive this test even when an assertion fails.
		Map<String, Object> upgrade = server.dataMap("upgrade");
		Object serial = upgrade.get("serialNo"), version = upgrade.get("version");
		upgrade.put("serialNo", "11");
		upgrade.put("version", "3.2.0");
		try {
			login("upgrade@example.com");
			assertTrue(app.screen(), app.screen().contains("发现新版本3.2.0，是否升级？"));
			app.tapText("以后再说");
			assertTrue(app.top() instanceof VPinCompanyActivity);
			assertTrue(app.screen(), !app.screen().contains("发现新版本"));
		} finally {
			upgrade.put("serialNo", serial);
			upgrade.put("version", version);
		}
	}

	@Test
	public void newestListsTheIssuedPostAndOpensIt() throws Exception {
		String id = StandIn.company("newest@example.com", "secret1");
		// The post is stored before login, so the newest list the main screen loads already holds
		// it.
		server.store.insert("position", id, Store.map("positionName", "Java工程师", "positionCode", "101", "positionDesc", "后台开发",
				"cityCode", "110100", "cityName", "北京", "pay", "3", "isBounty", "0", "status", "1"));
		app.login("newest@example.com", "secret1", true);
		assertTrue(app.screen(), app.screen().contains("Java工程师"));
		app.tapText("Java工程师");
		assertTrue(app.screen(), app.top() instanceof CompanyIssueDetailActivity);
	}

	@Test
	public void profileWithALogoIsSubmittedForAuditAndShownInReview() throws Exception {
		String id = login("profile@example.com");
		menu("企业资料");
		app.type("company_data_name_edit", "示例科技");
		app.tap("company_data_icon");
		app.tapText("从相册选择");
		// Answers the gallery intent with a file URI to an 8x8 PNG in the result's data, the way a
		// picker returns its choice.
		app.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(File.createTempFile("logo", ".png")))));
		app.tap("company_data_save_btn");
		toast("资料已提交，请等待审核");

		Map<String, Object> info = server.store.first("company_info", "owner", id);
		assertEquals("示例科技", info.get("comName"));
		String url = String.valueOf(info.get("logo"));
		// The stored logo is the server's upload path, not the local file URI handed back from the
		// gallery.
		assertTrue(url, url.startsWith("upload/"));
		// The check goes through StandIn.await, so the history icon need not equal the upload path
		// at the moment the toast shows.
		assertTrue("the login history keeps the logo", StandIn.await(() -> url.equals(historyIcon("profile@example.com"))));
		// A profile under review hides the save button, so its id is missing from the screen dump.
		assertTrue("in review: nothing more to save", !app.screen().contains("company_data_save_btn"));

		app.tap("person_show_left_imageview");
		assertTrue("the menu shows the new name", app.screen().contains("person_email: 示例科技"));
		app.tapText("账户");
		assertTrue(app.screen(), app.screen().contains("company_account_audit_state_txt: 审核中"));
	}

	@Test
	public void profilePictureTakenWithTheCameraIsUploadedAndSaved() throws Exception {
		String id = login("figure@example.com");
		menu("企业资料");
		app.type("company_data_name_edit", "示例科技");
		app.tap("company_data_figure_txt");
		app.tap("company_data_tax_figure_edit");
		app.tapText("拍照");
		// A camera app writes to the EXTRA_OUTPUT Uri of the intent it was sent, so the PNG goes
		// to that path and the result carries no data.
		png(new File(((Uri) app.lastExternalIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		app.answerExternal(Activity.RESULT_OK, null);
		app.tap("company_data_figure_save_btn");
		assertTrue(app.screen(), app.screen().contains("company_data_figure_txt: 企业形象图片  1张"));
		app.tap("company_data_save_btn");
		String pictures = String.valueOf(server.store.first("company_info", "owner", id).get("comPic"));
		// The pattern allows one upload path and no comma, so exactly one picture was saved.
		assertTrue(pictures, pictures.matches("upload/[^,]+"));
	}

	/**
	 * Compresses a blank 8x8 ARGB bitmap to PNG at quality 100; the stream is closed before the
	 * file is returned.
	 */
	private static File png(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private String historyIcon(String email) {
		try (Cursor c = app.top().getContentResolver().query(DBColumns.LoginHistory.CONTENT_URI, null, "email=?", new String[] { email }, null)) {
			// Returns null when the cursor is null or no history row exists for the email;
			// try-with-resources closes the cursor.
			return c != null && c.moveToFirst() ? c.getString(c.getColumnIndex("icon_url")) : null;
		}
	}

	@Test
	public void renewingAnExpiredHeadhunterSigningAnswersUnpaid() throws Exception {
		String id = StandIn.company("renew@example.com", "secret1");
		// With signStatus "3" the account screen shows 签约已到期.
		server.store.update("user", id, Store.map("signStatus", "3"));
		app.login("renew@example.com", "secret1", true);
		menu("账户");
		assertTrue(app.screen(), app.screen().contains("company_account_head_time_txt: 签约已到期"));
		app.tap("company_account_renew_btn");
		app.tapText("确定");
		// The renewal answers with the app's text for error code 430 and leaves signStatus at "3"
		// on the server.
		toast(app.top().getString(R.string.http_error_code_430));
		assertEquals("3", server.store.get("user", id).get("signStatus"));
	}

	@Test
	public void settingsSwitchPushSendFeedbackShowAboutAndLogOut() throws Exception {
		String id = login("config@example.com");
		menu("设置");
		// Each switch tap toggles the binding: off removes the push_user row, and on adds one
		// back.
		app.tap("company_config_receive_switch");
		assertEquals("receiving off unbinds", 0, server.store.owned("push_user", id).size());
		app.tap("company_config_receive_switch");
		assertEquals(1, server.store.owned("push_user", id).size());

		app.tap("company_config_feedback_layout");
		app.tap("top_sure_textview");
		// Sending empty text stops at a toast; the text is typed only after it.
		toast("请输入反馈内容");
		app.type("config_feedback_edit", "希望增加视频面试");
		app.tap("config_feedback_md");
		app.tap("top_sure_textview");
		app.tapText("确定");
		// The confirmed feedback is stored as a util_suggest row, and the app returns to the
		// company main screen.
		assertEquals("希望增加视频面试", server.store.owned("util_suggest", id).get(0).get("suggest"));
		assertTrue(app.top() instanceof VPinCompanyActivity);

		app.tap("company_config_about_layout");
		assertTrue(app.top() instanceof PersonConfigAboutActivity);
		app.tap("top_back_imageview");

		app.tap("company_config_login_out_btn");
		app.tapText("退出登录");
		assertTrue(app.top() instanceof LoginActivity);
		TextView type = (TextView) app.top().findViewById(R.id.login_type_img);
		assertEquals("the company form", app.top().getString(R.string.person_login_label), type.getText().toString());
		// Logging out removes the push binding, just as switching receiving off does.
		assertEquals(0, server.store.owned("push_user", id).size());
	}
}
