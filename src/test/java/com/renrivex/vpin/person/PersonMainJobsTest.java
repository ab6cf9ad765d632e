/*
 * Drives the person's main screen, VPinPersonActivity, from login or registration through the left
 * menu's pages and the right menu's resume tree, checking both the screens and the server's store.
 * loginWithCv is shared with the settings tests: it seeds an objective so that the login lands on
 * the main screen, and it closes the first-run tips. Profile edits, the upgrade offer and push
 * registration are checked too, the profile edit also across a restart.
 */
package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.ui.AccessoryActivity;
import com.renrivex.vpin.person.ui.EducationListActivity;
import com.renrivex.vpin.person.ui.KnowledgeActivity;
import com.renrivex.vpin.person.ui.ObjectiveActivity;
import com.renrivex.vpin.person.ui.PersonCVCreateActivity;
import com.renrivex.vpin.person.ui.PersonInformationActivity;
import com.renrivex.vpin.person.ui.QualificationsActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.renrivex.vpin.person.ui.WorkExperienceListActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.StandInServer;
import standin.Store;

/** The person's main screen: first CV step, the two sliding menus, upgrade check, push registration, personal information. */
@RunWith(RobolectricTestRunner.class)
public class PersonMainJobsTest {

	private AppDriver app;
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		app = new AppDriver();
	}

	/** A person with a CV (an intention) logs in and closes the first-run tips over the newest page. */
	static String loginWithCv(AppDriver app, String phone) throws Exception {
		String id = StandIn.person(phone, "secret1");
		StandIn.server().store.insert("vitae_intention", id, Store.map("positionCode", "1001", "positionName", "Java开发工程师", "pay", "8000"));
		app.login(phone, "secret1", false);
		assertTrue(app.screen(), app.top() instanceof VPinPersonActivity);
		app.waitSeconds(1);
		if (app.screen().contains("top_popup_content")) {
			app.back();
		}
		return id;
	}

	/**
	 * Reads a string array from the application's resources, so it works without any activity
	 * being shown.
	 */
	private String[] array(int id) {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
	}

	@Test
	public void newPersonFillsTheFirstCvStepAndReachesTheMainScreen() throws Exception {
		// Registration starts from the login form, and the security code sent for the number is
		// read back from the server.
		app.launch();
		app.back();
		app.waitSeconds(4);
		app.tap("login_text_register");
		app.type("register_person_edit", "13910100001");
		app.tap("register_person_send_btn");
		app.type("register_person_code_edit", server.securityCode("13910100001"));
		app.type("register_person_password_edit", "secret1");
		app.tap("register_person_commit_btn");
		assertTrue(app.screen(), app.top() instanceof PersonCVCreateActivity);
		String id = (String) server.store.first("user", "account", "13910100001").get("id");
		// First CV step: name and sex, the girl option being stored as sex "2".
		app.type("person_information_name_edit", "张三");
		app.tap("person_information_sex_girl");
		app.tap("person_information_save_btn");
		// Second step: city, industry and position are each picked in a chooser closed by the top
		// confirm, and then the pay is typed. Saving stores the names in vitae_intention.
		app.tap("cv_create_second_city_edit");
		app.tapText("直辖市");
		app.tapText("北京市");
		app.tap("top_sure_textview");
		app.tap("cv_create_second_busi_edit");
		app.tapText("互联网/IT");
		app.tapText("计算机软件");
		app.tap("top_sure_textview");
		app.tap("cv_create_second_post_edit");
		app.type("vpin_search_edit", "工程师");
		app.tapText("Java开发工程师");
		app.tap("top_sure_textview");
		app.type("cv_create_second_pay_edit", "8000");
		app.tap("cv_create_second_save_btn");

		assertTrue(app.screen(), app.top() instanceof VPinPersonActivity);
		Map<String, Object> info = server.store.first("vitae_info", "owner", id);
		assertEquals("张三", info.get("name"));
		assertEquals("2", info.get("sex"));
		Map<String, Object> intention = server.store.first("vitae_intention", "owner", id);
		assertEquals("北京市", intention.get("cityName"));
		assertEquals("计算机软件", intention.get("industryName"));
		assertEquals("Java开发工程师", intention.get("positionName"));
		app.tap("person_show_left_imageview");
		assertTrue(app.screen(), app.screen().contains("person_email: 张三"));

		for (String pay : new String[] { "9000", "9500" }) { // the registration's session edits the CV it made
			app.tap("person_show_left_imageview");
			app.tap("person_show_right_imageview");
			app.tapText("求职意向");
			assertTrue(app.screen(), app.screen().contains("vpin_tag_item_txt: Java开发工程师"));
			app.type("objective_pay_edit", pay);
			app.tap("objective_save_btn");
			app.waitSeconds(1);
		}
		// Two saves still leave one intention row, holding the last pay, so each edit updates the
		// row made at registration.
		assertEquals(1, server.store.owned("vitae_intention", id).size());
		assertEquals("9500", server.store.first("vitae_intention", "owner", id).get("pay"));
	}

	@Test
	public void eachLeftMenuItemShowsItsPageAndBackReturnsToTheFirst() throws Exception {
		loginWithCv(app, "13910100002");
		String[] items = array(R.array.person_left_menu);
		assertTrue(app.screen().contains("person_info_title: " + items[0]));
		// Starts at 1 because item 0 is the page shown after login. Each item is opened from the
		// menu and its title checked, and back must return to item 0.
		for (int i = 1; i < items.length; i++) {
			app.tap("person_show_left_imageview");
			app.tapText(items[i]);
			assertTrue(app.screen(), app.screen().contains("person_info_title: " + items[i]));
			app.back();
			if (app.screen().contains("person_info_title: " + items[i])) {
				app.back(); // the first back closed the page's first-run tips
			}
			assertTrue(items[i] + "\n" + app.screen(), app.screen().contains("person_info_title: " + items[0]));
		}
	}

	@Test
	public void eachResumeGroupOpensItsScreen() throws Exception {
		loginWithCv(app, "13910100003");
		app.tap("person_show_right_imageview");
		app.tap("first_create_window");
		assertTrue("the tree shows the CV read from vitae_general", app.screen().contains("Java开发工程师  8000"));
		String[] groups = array(R.array.person_resume_item);
		Class<?>[] screens = { ObjectiveActivity.class, PersonInformationActivity.class, EducationListActivity.class,
				WorkExperienceListActivity.class, KnowledgeActivity.class, QualificationsActivity.class, AccessoryActivity.class };
		// Groups are matched in order to the seven screen classes, so person_resume_item and this
		// array must stay aligned. Each screen is closed with finish and settle, not back, and the
		// main screen must be on top again.
		for (int i = 0; i < groups.length; i++) {
			app.tapText(groups[i]);
			assertEquals(groups[i], screens[i], app.top().getClass());
			app.top().finish();
			app.settle();
			assertTrue(app.top() instanceof VPinPersonActivity);
		}
	}

	@Test
	public void personalInformationShowsInTheLeftMenuAfterARestart() throws Exception {
		String id = loginWithCv(app, "13910100004");
		app.tap("person_show_right_imageview");
		app.tapText(array(R.array.person_resume_item)[1]);
		app.type("person_information_name_edit", "李四");
		app.tap("person_information_sex_boy");
		app.tap("person_information_icon");
		app.tapText("从相册选择");
		// The same gallery answer as the identity test: an 8x8 PNG under a content URI and
		// RESULT_OK for the pending external pick.
		Uri photo = Uri.parse("content://media/external/images/media/4");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		app.answerExternal(Activity.RESULT_OK, new Intent().setData(photo));
		app.tap("person_information_save_btn");

		// The tree line joins name, sex and phone, and the stored icon path under upload/ shows
		// that the avatar reached the server.
		assertTrue(app.screen(), app.screen().contains("李四  男 13910100004"));
		Map<String, Object> info = server.store.first("vitae_info", "owner", id);
		assertEquals("李四", info.get("name"));
		assertTrue(String.valueOf(info.get("icon")).startsWith("upload/"));
		app.tap("person_show_left_imageview"); // closes the right menu
		app.tap("person_show_left_imageview");
		assertTrue("the left menu took the change at once", app.screen().contains("person_email: 李四"));
		app.restart();
		app.waitSeconds(4);
		app.tap("person_show_left_imageview");
		assertTrue(app.screen(), app.screen().contains("person_email: 李四"));
		assertTrue("the avatar replaces the default icon", app.screen().contains("(person_icon_view)"));
	}

	@Test
	public void aNewerVersionOffersAnUpgrade() throws Exception {
		// The upgrade entry is swapped into server.data only for the login and put back in
		// finally, so later tests see the old entry even if the login fails. The dialog raised
		// during login is still on screen afterwards.
		Object old = server.data.get("upgrade");
		server.data.put("upgrade", Store.map("prodCode", "100", "version", "3.2.0", "serialNo", "12", "versPath", "upload/vpin.apk", "isForce", "0"));
		try {
			loginWithCv(app, "13910100005");
		} finally {
			server.data.put("upgrade", old);
		}
		assertTrue(app.screen(), app.screen().contains("发现新版本3.2.0，是否升级？"));
		// Declining must close the dialog and leave the main screen on top.
		app.tapText("以后再说");
		assertFalse(app.screen().contains("3.2.0"));
		assertTrue(app.top() instanceof VPinPersonActivity);
	}

	@Test
	public void pushIsRegisteredWhileReceivingIsOn() throws Exception {
		// With receiving on, the login alone creates a push_user row with a non-empty channelId
		// and deviceType "3".
		String id = loginWithCv(app, "13910100006");
		Map<String, Object> push = server.store.first("push_user", "owner", id);
		assertFalse(String.valueOf(push.get("channelId")).isEmpty());
		assertEquals("3", push.get("deviceType"));
	}
}
