/*
 * Exercises the Account page reached from the person's left menu against the server's store. Each
 * test seeds the store first (a person with an objective, VIP marks, audit decisions, student or
 * identity rows), then logs in through the form with openAccount and reads the page as a text dump
 * through assertShown. Changes made on screen are checked both on the page and in the stored rows,
 * and the identity case is also checked across an app restart.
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

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.person.ui.PersonAccountBundingActivity;
import com.renrivex.vpin.person.ui.PersonSchoolDetailActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.PersonAccountServices;
import standin.StandInServer;
import standin.StandIn;
import standin.Store;

/** The jobs of the person menu's Account item: states, VIP opening, identity data and audit, phone change and a third-party account's first phone, student certification. */
@RunWith(RobolectricTestRunner.class)
public class PersonAccountJobsTest {

	private StandInServer server;
	private AppDriver app;

	/**
	 * Each test gets its own AppDriver; the store is reached through the server that
	 * StandIn.server() returns, the same one the static helpers write to.
	 */
	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		app = new AppDriver();
	}

	/** A person with a job objective, so that the login goes to the main screen. */
	private String person(String phone) throws Exception {
		// The password must match the one openAccount types.
		String id = StandIn.person(phone, "abc12345");
		server.store.insert("vitae_intention", id, Store.map("positionCode", "1", "positionName", "Java"));
		return id;
	}

	/** Logs the person in and opens the Account item of the left menu. */
	private void openAccount(String phone) {
		app.login(phone, "abc12345", false);
		app.tap("person_show_left_imageview");
		app.tapText("账户");
	}

	/**
	 * Every text must be a substring of one screen dump taken once, and the failure message
	 * carries that whole dump.
	 */
	private void assertShown(String... texts) {
		String screen = app.screen();
		for (String text : texts) {
			assertTrue(text + " not in\n" + screen, screen.contains(text));
		}
	}

	@Test
	public void accountPageShowsTheStatesTheServerHolds() throws Exception {
		String id = person("13800140001");
		PersonAccountServices.markVip(server, id);
		// The VIP mark, a passed decision and a student row are all stored before login, so the
		// page must show them on its first load, with the login phone as the bound number.
		PersonAccountServices.decide(server, id, true, "");
		server.store.insert("student", id, Store.map("name", "李四", "univName", "复旦大学", "univCode", "10246",
				"regionCode", "310000", "studentNo", "1024601"));
		openAccount("13800140001");
		assertShown("VIP用户", "person_account_code_state_txt: 审核通过", "person_account_bunding_txt: 13800140001");
		app.tap("person_account_school_detail_btn");
		assertTrue(app.top() instanceof PersonSchoolDetailActivity);
		assertShown("李四", "复旦大学", "1024601");
	}

	@Test
	public void vipOpeningAnswersUnpaidUntilPaid() throws Exception {
		String id = person("13800140002");
		openAccount("13800140002");
		app.tap("person_account_vip_open_btn");
		// With no VIP mark, the open button is answered with the 430 error text, the page stays in
		// the ordinary state and the user row keeps vip "0".
		assertEquals(app.top().getString(R.string.http_error_code_430), app.toast());
		assertShown("普通用户", "开通VIP");
		assertEquals("0", server.store.get("user", id).get("vip"));

		// Once the server marks the user as VIP, the same button brings up a confirm dialog, after
		// which the page shows VIP with the audit not yet started.
		PersonAccountServices.markVip(server, id);
		app.tap("person_account_vip_open_btn");
		app.tapText("确定");
		assertShown("VIP用户", "person_account_code_state_txt: 未审核");
	}

	@Test
	public void identityDataIsSavedWithAPhotoAndStaysInReview() throws Exception {
		String id = person("13800140003");
		PersonAccountServices.markVip(server, id);
		openAccount("13800140003");
		app.tap("person_account_code_state_btn");
		app.type("person_vip_code_edit", "110101199001011234");
		app.tap("person_vip_code_photo_edit");
		app.tapText("从相册选择");
		// The gallery pick is answered by hand: an 8x8 PNG is registered under a content URI on
		// the shadow content resolver, and the pending external activity gets RESULT_OK with that
		// URI as its data.
		Uri photo = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		app.answerExternal(Activity.RESULT_OK, new Intent().setData(photo));
		// Tapping the attached thumbnail must open the full photo screen, and back returns to the
		// form.
		app.tap("accessory_img_item_view");
		assertTrue(app.top() instanceof PhotoActivity);
		app.back();
		app.type("person_vip_bank_edit", "6222020200112233445");
		app.type("person_vip_bank_reenter_edit", "6222020200112233445");
		app.type("person_vip_bank_addr_edit", "工商银行北京分行");
		app.tap("person_vip_save_btn");

		// Saving puts the audit into review; the stored row holds the typed ID and card numbers,
		// and its photo path under upload/ shows that the image went to the server.
		assertShown("person_account_code_state_txt: 审核中");
		Map<String, Object> extra = server.store.first("user_extra", "owner", id);
		assertEquals("110101199001011234", extra.get("IDNbr"));
		assertEquals("6222020200112233445", extra.get("bankCardNbr"));
		assertTrue(String.valueOf(extra.get("IDPath")).startsWith("upload/"));
		// After a restart, the page must still show the review state, and its state button is
		// disabled while the audit is in review.
		app.restart();
		app.waitSeconds(4);
		app.tap("person_show_left_imageview");
		app.tapText("账户");
		assertShown("person_account_code_state_txt: 审核中");
		assertFalse(app.top().findViewById(R.id.person_account_code_state_btn).isEnabled());
	}

	@Test
	public void aFailedAuditIsResubmittedWithTheEdit() throws Exception {
		// The identity row and a failed decision with its reason are seeded, so the page opens in
		// the failed state and only the bank field is retyped before saving.
		String id = person("13800140004");
		PersonAccountServices.markVip(server, id);
		server.store.insert("user_extra", id, Store.map("IDNbr", "110101199001011234", "IDPath", "upload/1.jpg",
				"bankCardNbr", "6222020200112233445", "bankName", "工商银行"));
		PersonAccountServices.decide(server, id, false, "照片不清楚");
		openAccount("13800140004");
		assertShown("person_account_code_state_txt: 审核未通过");
		app.tap("person_account_code_state_btn");
		app.type("person_vip_bank_addr_edit", "建设银行");
		app.tap("person_vip_save_btn");
		assertShown("person_account_code_state_txt: 审核中");
		// Resubmitting overwrites bankName and leaves exactly one audit row with status "3" for
		// this owner.
		assertEquals("建设银行", server.store.first("user_extra", "owner", id).get("bankName"));
		assertEquals(1, server.store.find("person_audit", "auditStatus", "3").stream().filter(a -> id.equals(a.get("owner"))).count());
	}

	@Test
	public void phoneIsChangedWithTheLoggedCodeOnly() throws Exception {
		String id = person("13800140005");
		openAccount("13800140005");
		app.tap("person_account_bunding_btn");
		app.type("person_edit_bunding_phone_edit", "13900140005");
		// The resend tap makes the server log a code for the new number, and securityCode reads it
		// back.
		app.tap("person_edit_bunding_resend_btn");
		String code = server.securityCode("13900140005");
		// Picks a code sure to differ from the logged one: "111111" when the logged code is
		// "000000", and "000000" otherwise.
		app.type("person_edit_bunding_code_edit", code.equals("000000") ? "111111" : "000000");
		app.tap("person_edit_bunding_commit_btn");
		// The wrong code is refused with the 423 error text, and the stored phone is unchanged.
		assertTrue(app.toast().contains(app.top().getString(R.string.http_error_code_423)));
		assertEquals("13800140005", server.store.get("user", id).get("phone"));
		// the refused code frees the get-code button at once, without its 60 s countdown
		assertShown("person_edit_bunding_resend_btn: " + app.top().getString(R.string.person_bunding_get_code) + "\n");
		assertTrue(app.top().findViewById(R.id.person_edit_bunding_resend_btn).isClickable());

		// Typing the logged code into the same form succeeds; the page, the store and the right
		// menu then all show the new number.
		app.type("person_edit_bunding_code_edit", code);
		app.tap("person_edit_bunding_commit_btn");
		assertEquals("13900140005", server.store.get("user", id).get("phone"));
		assertShown("person_account_bunding_txt: 13900140005");
		app.tap("person_show_right_imageview");
		assertShown("child_item_left: 13900140005"); // the resume tree, told by the person_phone_change broadcast
	}

	@Test
	public void studentCertificationIsSavedAndShown() throws Exception {
		// Only the university (the first search hit) and the name are entered; the student number
		// is read from the stored row, because the test never types one.
		String id = person("13800140006");
		openAccount("13800140006");
		app.tap("person_account_school_btn");
		app.tap("rl_search");
		app.type("vpin_search_edit", "复旦");
		app.pick("vpin_search_list", 0);
		app.type("person_account_name_edit", "王五");
		app.tap("person_commit_btn");
		Map<String, Object> student = server.store.first("student", "owner", id);
		assertEquals("复旦大学", student.get("univName"));
		app.tap("person_account_school_detail_btn");
		assertTrue(app.top() instanceof PersonSchoolDetailActivity);
		assertShown("王五", "复旦大学", String.valueOf(student.get("studentNo")));
	}

	/** A Weibo account whose phone binding was cancelled at login binds one from the Account page (PersonAccountBundingActivity). */
	@Test
	public void aThirdPartyAccountWithoutAPhoneBindsOneFromTheAccountPage() throws Exception {
		// Launches the app, goes back once and waits four seconds before tapping the Weibo login,
		// the same start the registration test uses.
		app.launch();
		app.back();
		app.waitSeconds(4);
		app.tap("login_by_weibo");
		// Cancelling the binding leaves a user with thirdType "3" and no phone. That user is found
		// by thirdType and given an objective, so that the restart lands on the main screen.
		app.tap("person_bunding_cancel_btn");
		String id = (String) server.store.first("user", "thirdType", "3").get("id");
		server.store.insert("vitae_intention", id, Store.map("positionCode", "1", "positionName", "Java"));
		app.restart();
		app.waitSeconds(4);
		app.tap("person_show_left_imageview");
		app.tapText("账户");
		assertShown("person_account_bunding_txt: 未绑定手机");
		app.tap("person_account_bunding_btn");
		assertTrue(app.screen(), app.top() instanceof PersonAccountBundingActivity);
		app.type("person_account_bunding_phone_edit", "13800140007");
		app.tap("person_account_bunding_resend_btn");
		// As in the phone change, the code is read back from the server after the resend tap.
		app.type("person_account_bunding_code_edit", server.securityCode("13800140007"));
		app.type("person_account_bunding_password_edit", "abc456");
		app.tap("person_account_bunding_commit_btn");
		assertShown("person_account_bunding_txt: 13800140007");
		assertEquals("13800140007", server.store.get("user", id).get("phone"));
		// The stored password is the MD5 hex of the typed one, not the plain text.
		assertEquals(DigestUtils.md5Hex("abc456"), server.store.get("user", id).get("password"));
	}
}
