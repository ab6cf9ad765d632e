/*
 * Drives the app through AppDriver the way a user edits each part of the resume tree, then checks
 * both the rows the server's Store holds for the user and what the tree shows. Each test first
 * calls login, which seeds a saved objective and sets user and phone. It then opens a part with
 * open, works through its pickers, wheels and dialogs, and asserts the saved rows.
 * treesAfterRestartAndRelogin reads the tree twice: once after a restart and once after logging
 * out, deleting the local VPin folder and logging in again. Every change is therefore checked both
 * in the cached copy and in the copy loaded again.
 */
package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.dranebex.widget.RoundProgressBar;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AlbumHelper;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/** Editing the CV from the resume tree (the person screen's right menu): objective, education, work, skills, certificates, attachments. */
@RunWith(RobolectricTestRunner.class)
public class ResumeEditJobsTest {

	private AppDriver app;
	private Store store;
	/**
	 * The id that StandIn.person returns for the logged-in person; every store.owned lookup keys
	 * on it, and only login sets it.
	 */
	private String user;
	/**
	 * Kept so that treesAfterRestartAndRelogin can type it again at the login form after logging
	 * out.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		// The app later loads the rows inserted into this store, and the tests read saved changes
		// back from it.
		store = StandIn.server().store;
		app = new AppDriver();
		// Runs after the AppDriver constructor, so this larger block count replaces the one the
		// driver registered for external storage, where the app keeps its cache and pictures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** A person whose first CV step saved this objective; logged in on the main screen. */
	private void login(String phone) throws Exception {
		this.phone = phone;
		user = StandIn.person(phone, "secret1");
		// Seeded before login so the app loads it as the saved first step. The objective test
		// later expects the industry code to become "101,201" and the position to change from 1002
		// to 1001.
		store.insert("vitae_intention", user, Store.map("industryCode", "101", "industryName", "计算机软件", "positionCode", "1002",
				"positionName", "Android开发工程师", "cityCode", "110000", "cityName", "北京市", "pay", "8000", "manifesto", ""));
		// false selects the person login form rather than the company one.
		app.login(phone, "secret1", false);
	}

	private void open(String part) {
		// Expects the main screen in front; tree() returns there with back, so the two helpers can
		// follow each other.
		app.tap("person_show_right_imageview");
		app.tapText(part);
	}

	/** What the resume tree shows, from its own adapter: each part's name and progress, then its lines. */
	private String tree() {
		app.tap("person_show_right_imageview");
		// The tree is read from its adapter rather than from laid-out rows, so collapsed groups
		// still yield their lines.
		ExpandableListView list = (ExpandableListView) app.top().findViewById(R.id.expand_listview);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append(a.getGroup(g)).append(' ')
					.append(((RoundProgressBar) a.getGroupView(g, true, null, list).findViewById(R.id.finish_progress)).getProgress()).append('\n');
			// At most the first two child rows of each group are read; a group with none adds only
			// its name line.
			for (int c = 0; c < Math.min(2, a.getChildrenCount(g)); c++) {
				View row = a.getChildView(g, c, false, null, list);
				// The text sits on alternating sides, so group 0 reads child_item_right, group 1
				// child_item_left, group 2 right again.
				TextView shown = (TextView) row.findViewById(g % 2 == 1 ? R.id.child_item_left : R.id.child_item_right);
				sb.append("  ").append(shown.getText()).append('\n');
			}
		}
		app.back();
		return sb.toString();
	}

	/** The tree after the app starts again (read from the local cache) and after the cache is cleared and the user logs in again (read from the stand-in). */
	private String[] treesAfterRestartAndRelogin() {
		// After the restart, four seconds pass, as in login, so the splash's delayed messages run
		// before the tree is read.
		app.restart();
		app.waitSeconds(4);
		String cached = tree();
		app.tap("person_show_left_imageview");
		app.tapText("设置");
		app.tap("person_config_login_out_btn");
		app.tapText("退出登录");
		// Removing the VPin folder on external storage drops the local cache, so the second tree
		// must come from the server's rows.
		delete(new File(Environment.getExternalStorageDirectory(), "VPin"));
		app.type("login_email", phone);
		app.type("login_password", "secret1");
		app.tap("login_btn");
		// The cached tree comes first, then the one after relogin; callers assert the same text on
		// both.
		return new String[] { cached, tree() };
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children go first because File.delete removes only empty directories.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	private static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The parent folders are made first because the target may be a fresh camera or media
			// path.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void theObjectiveIsEditedThroughThePickers() throws Exception {
		login("13900000111");
		store.insert("vitae_skill", user, Store.map("skillId", "1", "skillCode", "S1003", "skillName", "Android SDK", "degree", 60));
		open("求职意向");
		app.tap("objective_busi_icon");
		app.tapText("金融");
		app.tapText("银行");
		app.tap("top_sure_textview");
		app.tap("objective_post_icon");
		app.type("vpin_search_edit", "开发");
		app.tapText("Android开发工程师");
		app.tapText("Java开发工程师");
		app.tap("top_sure_textview");
		// Clearing the pay makes the save stop with the pay prompt toast; the second save passes
		// once pay is filled.
		app.type("objective_pay_edit", "");
		app.tap("objective_save_btn");
		assertTrue(String.valueOf(app.toast()).contains("请填写期望薪资"));
		app.type("objective_pay_edit", "12000");
		app.tap("objective_save_btn");
		app.tapText("确定"); // the post changed: the skills saved for the old one go
		app.waitSeconds(1);

		// The seeded industry stays and the bank pick is added, so the code becomes the comma list
		// 101,201.
		Map<String, Object> saved = store.owned("vitae_intention", user).get(0);
		assertEquals("101,201", saved.get("industryCode"));
		assertEquals("1001", saved.get("positionCode"));
		// The skill row inserted before the edit is gone once the dialog about the changed post is
		// confirmed.
		assertTrue(store.owned("vitae_skill", user).isEmpty());
		assertTrue(tree().contains("计算机软件 银行 Java开发工程师 北京市 12000"));
		for (String tree : treesAfterRestartAndRelogin()) {
			// The objective shows progress 100 and skills 0, in both the cached tree and the
			// reloaded tree.
			assertTrue(tree, tree.contains("求职意向 100\n  计算机软件 银行 Java开发工程师 北京市 12000"));
			assertTrue(tree, tree.contains("技能 0"));
		}
	}

	@Test
	public void educationIsAddedEditedAndDeleted() throws Exception {
		login("13900000112");
		open("教育经历");
		app.tap("top_sure_imageview");
		// Saving the empty form first stops at the graduation-time prompt.
		app.tap("person_education_save_btn");
		assertTrue(String.valueOf(app.toast()).contains("请选择毕业时间"));
		app.tap("person_education_time_edit");
		// The date wheel is accepted without turning, so the year is read back from the saved
		// endTime rather than fixed here.
		app.tap("vpin_date_wheel_sure");
		app.tap("person_education_school_edit");
		app.type("vpin_search_edit", "南京");
		app.tapText("南京大学");
		app.tap("person_education_profession_edit");
		app.type("vpin_search_edit", "软件");
		app.tapText("软件工程");
		app.tap("person_education_back_edit");
		app.tap("vpin_single_wheel_sure");
		app.tap("person_education_save_btn");
		// Tapping the saved school reopens that entry; only its major is changed before saving
		// again.
		app.tapText("南京大学");
		app.tap("person_education_profession_edit");
		app.type("vpin_search_edit", "计算机");
		app.tapText("计算机科学与技术");
		app.tap("person_education_save_btn");
		app.tap("top_back_imageview");
		app.waitSeconds(1);

		Map<String, Object> saved = store.owned("vitae_education", user).get(0);
		assertEquals("10284", saved.get("univCode"));
		assertEquals("080901", saved.get("majorCode"));
		assertEquals("2", saved.get("univType"));
		for (String tree : treesAfterRestartAndRelogin()) {
			// 高中及以下 is the value the back wheel held when it was confirmed without turning.
			assertTrue(tree, tree.contains("教育经历 100\n  " + saved.get("endTime") + "年 南京大学 计算机科学与技术 高中及以下"));
		}
		open("教育经历");
		app.tapText("南京大学");
		// On an existing entry the top icon deletes it, once the confirm dialog is accepted.
		app.tap("top_sure_imageview");
		app.tapText("确定");
		app.tap("top_back_imageview");
		app.waitSeconds(1);
		assertTrue(store.owned("vitae_education", user).isEmpty());
		// Progress drops to 0 and no child line follows, so the next group's name comes right
		// after.
		assertTrue(tree().contains("教育经历 0\n工作经历"));
	}

	@Test
	public void workHistoryIsAddedEditedAndDeleted() throws Exception {
		login("13900000113");
		open("工作经历");
		app.tap("top_sure_imageview");
		app.tap("person_work_experience_start_time_edit");
		app.tap("vpin_date_wheel_sure");
		app.type("person_work_experience_company_edit", "星河科技");
		app.tap("person_work_experience_company_count_edit");
		app.tap("vpin_single_wheel_sure");
		app.type("person_work_experience_post_edit", "Android开发");
		app.tap("person_work_experience_nature_edit");
		app.tap("vpin_single_wheel_sure");
		app.tap("person_work_experience_save_btn");
		// The team-size prompt appears because that wheel is filled only after this first save.
		assertTrue(String.valueOf(app.toast()).contains("请选择管理团队规模"));
		app.tap("person_work_experience_manager_edit");
		app.tap("vpin_single_wheel_sure");
		app.type("person_work_experience_content_edit", "负责客户端开发");
		app.tap("person_work_experience_save_btn");
		app.tapText("星河科技");
		app.type("person_work_experience_post_edit", "高级Android开发");
		app.back(); // an ongoing job (no end date): back asks to drop the edit, the user keeps editing and saves
		app.tapText("取消");
		app.tap("person_work_experience_save_btn");
		// toast() returns null when no toast was shown since its last call, so the second save
		// raised no prompt.
		assertEquals(null, app.toast());
		app.tap("top_back_imageview");
		app.waitSeconds(1);

		List<Map<String, Object>> saved = store.owned("vitae_work", user);
		// A single row proves that the edit replaced the entry instead of adding one.
		assertEquals(1, saved.size());
		assertEquals("高级Android开发", saved.get(0).get("positionName"));
		for (String tree : treesAfterRestartAndRelogin()) {
			// 至今 appears because no end date was ever picked.
			assertTrue(tree, tree.contains("工作经历 100\n  ") && tree.contains("至今 星河科技 高级Android开发 负责客户端开发"));
		}
		open("工作经历");
		app.tapText("星河科技");
		app.tap("top_sure_imageview");
		app.tapText("确定");
		app.tap("top_back_imageview");
		app.waitSeconds(1);
		assertTrue(store.owned("vitae_work", user).isEmpty());
		assertTrue(tree().contains("工作经历 0\n技能"));
	}

	@Test
	public void skillsAreSetWithLevelsAndANewOneIsProposed() throws Exception {
		login("13900000114");
		open("技能");
		// The tip appears after a delay, so time passes before back closes it.
		app.waitSeconds(1.5);
		app.back(); // the first visit's tip
		app.tap("person_knowledge_core_edit");
		// The skill list offers a way to propose a tag that is not listed; the new name is then
		// offered back in the list.
		app.tapText("没有找到？添加新标签");
		app.type("add_frag_tag_edit", "Jetpack");
		app.tap("add_frag_icon");
		app.tap("add_frag_save_btn");
		app.tapText("确定");
		app.back();
		app.tap("person_knowledge_core_edit");
		app.tapText("Jetpack"); // the new skill is offered for the position at once
		app.tap("top_sure_textview");
		app.tap("person_knowledge_save_btn");
		// Saving with a skill that has no level stops at this prompt.
		assertTrue(String.valueOf(app.toast()).contains("请为每项技能设置掌握程度"));
		app.tap("knowledge_progress");
		app.touch("progress_bar", 0.5f, 0.05f); // the ring's top: 60%
		app.tap("progress_sure_btn");
		app.tap("person_knowledge_language_edit");
		app.tapText("日语");
		app.tap("top_sure_textview");
		// The language list is a plain container, so tapInRow finds the progress control inside
		// its first child.
		app.tapInRow("person_knowledge_language_list_layout", 0, "knowledge_progress");
		app.touch("progress_bar", 0.95f, 0.5f); // the ring's right: 90%
		app.tap("progress_sure_btn");
		app.tap("person_knowledge_save_btn");

		Map<String, Object> skill = store.owned("vitae_skill", user).get(0);
		assertEquals("Jetpack", skill.get("skillName"));
		// String.valueOf lets the degree match whether the store keeps it as a number or as text.
		assertEquals("60", String.valueOf(skill.get("degree")));
		assertEquals("90", String.valueOf(store.owned("vitae_language", user).get(0).get("degree")));
		for (String tree : treesAfterRestartAndRelogin()) {
			assertTrue(tree, tree.contains("技能 100\n  Jetpack 日语"));
		}
		open("技能");
		// Reopening shows the stored levels as percentages.
		assertTrue(app.screen(), app.screen().contains("60%") && app.screen().contains("90%"));
	}

	@Test
	public void certificatesArePickedProposedAndRemoved() throws Exception {
		login("13900000115");
		open("证书");
		app.tap("person_qualifications_edit");
		app.type("vpin_search_edit", "会计");
		app.tapText("注册会计师（CPA）");
		app.tapText("会计从业资格证");
		app.tapText("没有找到？添加新标签");
		app.type("add_frag_tag_edit", "税务师");
		app.tap("add_frag_icon");
		app.tap("add_frag_save_btn");
		app.tapText("确定");
		app.tap("top_sure_textview");
		app.tap("person_qualifications_save_btn");
		app.waitSeconds(1);

		// The proposed name goes to collect_cert, while the person's certificates hold only the
		// two that were picked.
		assertEquals("税务师", store.owned("collect_cert", user).get(0).get("certName"));
		assertEquals(2, store.owned("vitae_certification", user).size());
		for (String tree : treesAfterRestartAndRelogin()) {
			assertTrue(tree, tree.contains("证书 100\n  注册会计师（CPA） 会计从业资格证"));
		}
		open("证书");
		// A long press reveals the tag's delete icon, which the next tap uses.
		app.longTapRow("person_qualifications_tag_layout", 0);
		app.tapInRow("person_qualifications_tag_layout", 0, "vpin_tag_item_delete");
		app.tap("person_qualifications_save_btn");
		app.waitSeconds(1);
		assertEquals("会计从业资格证", store.owned("vitae_certification", user).get(0).get("certName"));
		assertEquals(1, store.owned("vitae_certification", user).size());
		// The newline right after the name shows that no second certificate line follows.
		assertTrue(tree().contains("证书 100\n  会计从业资格证\n"));
	}

	/** The camera is another app: it writes the picture where the app's intent asks. */
	private void takePhoto(String section) throws Exception {
		// RESULT_OK comes back with no data, so the app must find the photo at the EXTRA_OUTPUT
		// path it chose itself.
		app.tap(section);
		app.tapText("拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.lastExternalIntent().getAction());
		picture(new File(((Uri) app.lastExternalIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		app.answerExternal(Activity.RESULT_OK, null);
	}

	/**
	 * Concatenates the fileUse of each file row the user owns, in store order, each followed by a
	 * space; rows with uses 11 and 12 give "11 12 ".
	 */
	private String uses() {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> f : store.owned("file", user)) {
			sb.append(f.get("fileUse")).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void attachmentsArePhotographedPickedViewedLinkedAndDeleted() throws Exception {
		login("13900000116");
		// A picture is inserted into MediaStore and then written to the DATA path it reports, so
		// the album picker has one image to show.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "degree.png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			picture(new File(c.getString(0)));
		}
		// The album helper's bucket list is built after the picture exists, so it can include that
		// picture.
		AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
		AlbumHelper.getHelper().getImagesBucketList(true);
		open("附件");
		takePhoto("person_accessory_edu_back_edit");
		app.tap("person_accessory_degree_edit");
		app.tapText("从相册选择");
		// The first pick opens the album bucket, the second selects its image.
		app.pick("gridview", 0);
		app.pick("vpin_image_grid", 0);
		app.tap("vpin_image_grid_done_btn");
		takePhoto("person_accessory_other_edit");
		// The last photo is removed again before saving, through the row's long press and its
		// delete button.
		app.longTapRow("person_accessory_other_img_layout", 0);
		app.tapInRow("person_accessory_other_img_layout", 0, "delete_btn");
		app.tapInRow("person_accessory_degree_img_layout", 0, "accessory_img_item_view");
		assertTrue(app.top() instanceof PhotoActivity);
		app.back();
		app.type("person_accessory_works_link_edit", "http://www.example.com/works");
		app.tap("person_accessory_works_link_icon");
		app.type("person_accessory_video_edit", "http://www.example.com/video");
		app.tap("person_accessory_save_btn");

		// Four file rows after the save, compared by their fileUse values in store order.
		assertEquals("11 12 23 22 ", uses());
		for (String tree : treesAfterRestartAndRelogin()) {
			assertTrue(tree, tree.contains("附件 100"));
		}
		open("附件");
		String screen = app.screen();
		assertTrue(screen, screen.contains("http://www.example.com/video") && screen.contains("http://www.example.com/works"));
		app.tapText("http://www.example.com/works");
		app.tapText("打开链接");
		assertEquals("http://www.example.com/works", app.lastExternalIntent().getDataString());
		app.longTapRow("person_accessory_edu_back_img_layout", 0);
		app.tapInRow("person_accessory_edu_back_img_layout", 0, "delete_btn");
		app.tap("person_accessory_save_btn");
		// After the edu-back photo is deleted, only the first value is gone and the rest keep
		// their order.
		assertEquals("the video link stays", "12 23 22 ", uses());
	}
}
