/*
 * Drives the person app's groups pages through AppDriver against the Store of the StandIn server.
 * Each test seeds rows (persons, joins, topics, replies, favourites) in that Store, taps through
 * the UI, then checks the screen text and the rows the app left behind. setUp builds a fresh
 * driver and a mounted external storage with free space before any step runs. The person helper
 * adds a vitae_intention row so login reaches the main screen, and openGroups and switchTo bring
 * the app to the groups grid. Screens are read as text from app.screen(), where a list view shows
 * as "id: N rows".
 */
package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.dranebex.widget.PullToRefreshListView;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AlbumHelper;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/** The groups (forum) jobs from the person menu's "群组": my groups, joining, topics, writing, a topic's page, favourites, ranking. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/**
	 * Shared by the writing, topic-page and favourite tests, so the screen and the stored content
	 * are compared against the same text.
	 */
	private static final String TOPIC = "第一次面试要注意什么？";

	/**
	 * Replaced in setUp for each test, so taps and screens never carry over between tests.
	 */
	private AppDriver app;
	private Store store;

	@Before
	public void setUp() throws Exception {
		// The Store the app's requests are answered from; rows inserted here are what the app then
		// lists.
		store = StandIn.server().store;
		app = new AppDriver();
		// a phone with its storage mounted and free (the camera and the album need it)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs on the storage directory reports 100000 blocks total, free and available, so a
		// free-space check on it finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** A person account with a CV objective, so that login leads to the main screen. */
	private String person(String phone) throws IOException {
		// Every account here shares the password secret1, which openGroups and switchTo type into
		// the login form.
		String id = StandIn.person(phone, "secret1");
		// Store.insert takes the table, the owner's id and the fields, and returns the new row's
		// id, which topic passes on as the topic id.
		store.insert("vitae_intention", id, Store.map("industryCode", "1"));
		return id;
	}

	private String topic(String owner, String section, String content) {
		// Empty filePath and link give a topic with no pictures and no link; the topic-page test
		// adds a link afterwards with store.update.
		return store.insert("forum_topic", owner, Store.map("sectionId", section, "topicContent", content, "filePath", "", "link", ""));
	}

	/**
	 * Logs in through the form and opens the groups from the left menu; every test starts here,
	 * and switchTo repeats it for a second account.
	 */
	private void openGroups(String phone) {
		app.login(phone, "secret1", false);
		app.tap("person_show_left_imageview");
		app.tapText("群组");
	}

	/** Logs out in Settings and logs in as another person, back to the groups. */
	private void switchTo(String phone) {
		// Needs a screen that shows the left-menu button, which is why the topic-page test backs
		// out twice before calling it.
		app.tap("person_show_left_imageview");
		app.tapText("设置");
		app.tap("person_config_login_out_btn");
		// Confirms the logout dialog, which lands on the login form whose fields are typed next.
		app.tapText("退出登录");
		app.type("login_email", phone);
		app.type("login_password", "secret1");
		app.tap("login_btn");
		app.tap("person_show_left_imageview");
		app.tapText("群组");
	}

	/**
	 * A forum_join row for section 1 puts that group in the grid at cell 0; the long tap on the
	 * cell comes before the tap on its delete button, which must remove both the cell and the
	 * store row.
	 */
	@Test
	public void myGroupsShowTheJoinedOnesAndLeavingOneRemovesIt() throws Exception {
		String a = person("13713130011");
		store.insert("forum_join", a, Store.map("sectionId", "1"));
		openGroups("13713130011");
		assertTrue(app.screen(), app.screen().contains("求职交流"));

		app.longTapRow("newest_grid", 0);
		app.tapInRow("newest_grid", 0, "group_item_delete_btn");
		assertFalse(app.screen(), app.screen().contains("求职交流"));
		assertTrue(store.owned("forum_join", a).isEmpty());
	}

	/**
	 * With no joins the grid holds favourites, ranking and the new-group cell; picking a group
	 * there and confirming writes a forum_join row with that group's section id and shows the
	 * group.
	 */
	@Test
	public void joiningGroupsAddsThemToTheGridAndHidesThemFromTheChoice() throws Exception {
		String a = person("13713130012");
		openGroups("13713130012");
		app.pick("newest_grid", 2); // the "new" cell after favourites and ranking
		assertTrue(app.screen(), app.screen().contains("求职交流") && app.screen().contains("校园生活"));
		app.tapText("校园生活");
		app.tap("top_sure_textview");
		assertTrue(app.screen(), app.screen().contains("课程、实习与社团"));
		assertEquals("3", store.owned("forum_join", a).get(0).get("sectionId"));

		// One joined group takes a cell ahead of the others, so the new-group cell moves from
		// index 2 to 3.
		app.pick("newest_grid", 3);
		assertTrue(app.screen(), app.screen().contains("求职交流"));
		assertFalse("a joined group is not offered again", app.screen().contains("校园生活"));
	}

	/**
	 * Person a joined section 1 only: the topic in section 2 must stay out of "all", "mine" keeps
	 * a's own topic and the third tab the topic a replied to.
	 */
	@Test
	public void topicListTabsShowAllMineAndAnswered() throws Exception {
		String a = person("13713130013"), b = person("13713130014");
		store.insert("forum_join", a, Store.map("sectionId", "1"));
		topic(a, "1", "我的提问");
		String other = topic(b, "1", "别人的提问");
		topic(b, "2", "别组的提问");
		// This reply is what lists b's topic under a's answered tab and gives it the reply count
		// of 1 checked below.
		store.insert("forum_reply", a, Store.map("topicId", other, "sectionId", "1", "replyContent", "回答", "isValid", "0"));
		openGroups("13713130013");
		app.pick("newest_grid", 0);
		String all = app.screen();
		assertTrue(all, all.contains("我的提问") && all.contains("别人的提问") && !all.contains("别组的提问"));
		assertTrue(all, all.contains("评论(1)"));

		// a refresh of "all" still under way when "mine" is chosen: its answer stays with "all"
		((PullToRefreshListView) app.top().findViewById(R.id.person_content_listview)).clickRefresh();
		app.tapText("我的话题");
		assertTrue(app.screen(), app.screen().contains("我的提问") && !app.screen().contains("别人的提问"));
		app.tapText("我的评论");
		assertTrue(app.screen(), app.screen().contains("别人的提问") && !app.screen().contains("我的提问"));
	}

	/**
	 * An empty topic is refused; one picture from the camera and one from the album are attached,
	 * previewed as 1 of 2, a link is added, and the stored topic must hold the link and two file
	 * paths.
	 */
	@Test
	public void writingATopicWithPicturesAndALink() throws Exception {
		String a = person("13713130015");
		store.insert("forum_join", a, Store.map("sectionId", "2"));
		openGroups("13713130015");
		app.pick("newest_grid", 0);
		// The list's top image button opens the writing form, whose top text button sends the
		// topic.
		app.tap("top_sure_imageview");
		app.tap("top_sure_textview");
		assertTrue("an empty topic is refused", app.screen().contains("请输入话题内容"));
		app.type("group_add_topic_edit", TOPIC);

		// the camera is another app: it writes the picture where the intent asks
		app.tap("group_add_topic_photo_btn");
		// No camera runs: the driver records the intent, and the test plays the camera by writing
		// the file and answering the result.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.lastExternalIntent().getAction());
		// EXTRA_OUTPUT holds a file Uri, so getPath gives the file the app will read back.
		Uri out = app.lastExternalIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		// The result carries no data; the app has to find the picture at the path it asked for.
		app.answerExternal(Activity.RESULT_OK, null);

		// the album: one picture in the phone's media store (read once per process by the album's helper)
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "p1.png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		Uri photo = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The DATA column gives the file path of the inserted media row, where a real PNG is then
		// written so the album can decode it.
		try (Cursor c = resolver.query(photo, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			picture(new File(c.getString(0)));
		}
		// Running the helper's init and bucket list here, after the insert, makes its one read of
		// the media store include the new picture.
		AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
		AlbumHelper.getHelper().getImagesBucketList(true);
		app.tap("group_add_topic_img_btn");
		// The first bucket, then its first image, then done attaches the album picture as the
		// second attachment.
		app.pick("gridview", 0);
		app.pick("vpin_image_grid", 0);
		app.tap("vpin_image_grid_done_btn");

		// The first attachment cell opens PhotoActivity, whose counter 1/2 proves both pictures
		// were attached.
		app.tap("accessory_img_item_view");
		assertTrue(app.top() instanceof PhotoActivity);
		assertTrue(app.screen(), app.screen().contains("1/2"));
		app.tap("vpin_photo_pager"); // a tap on the picture closes the preview

		app.tap("group_add_topic_link_btn");
		app.type("group_add_link_edit", "http://www.example.com/interview");
		app.tap("group_add_link_btn");
		app.tap("top_sure_textview");
		assertTrue(app.screen(), app.screen().contains(TOPIC));
		// a owns only this topic, so the first owned row is the one just sent.
		Map<String, Object> topic = store.owned("forum_topic", a).get(0);
		assertEquals("http://www.example.com/interview", topic.get("link"));
		// filePath holds the attachment paths joined by commas; the camera and album pictures give
		// 2.
		assertEquals(2, String.valueOf(topic.get("filePath")).split(",").length);
	}

	/**
	 * b replies twice after an empty reply is refused, is refused the valid mark and favourites
	 * the topic; then a, the writer, marks a reply valid, and the store must hold exactly one
	 * valid reply, owned by b.
	 */
	@Test
	public void aTopicsPageTakesRepliesFavouritesAndTheWritersValidMark() throws Exception {
		String a = person("13713130016"), b = person("13713130017");
		store.insert("forum_join", a, Store.map("sectionId", "1"));
		store.insert("forum_join", b, Store.map("sectionId", "1"));
		String t = topic(a, "1", TOPIC);
		// Setting the link is what makes the topic page show the link row tapped below.
		store.update("forum_topic", t, Store.map("link", "http://www.example.com/interview"));
		openGroups("13713130017");
		app.pick("newest_grid", 0);
		app.tapText(TOPIC);
		app.tap("topic_detail_link_layout");
		// The driver records the browser intent instead of opening it; its data string is the
		// link.
		assertEquals("the browser opens the link", "http://www.example.com/interview", app.lastExternalIntent().getDataString());
		app.tap("topic_detail_assess_send_btn");
		assertTrue(String.valueOf(app.toast()).contains("内容不能为空"));
		app.type("topic_detail_assess_edit", "先了解公司");
		app.tap("topic_detail_assess_send_btn");
		app.type("topic_detail_assess_edit", "准备自我介绍");
		app.tap("topic_detail_assess_send_btn");
		assertTrue(app.screen(), app.screen().contains("评论(2)") && app.screen().contains("准备自我介绍"));
		// As a non-writer, tapping a reply's valid tag only shows the refusal dialog, closed with
		// its confirm button.
		app.tapInRow("topici_detail_assess_listview", 0, "group_assess_tag");
		assertTrue("only the writer marks a reply valid", app.screen().contains("只有话题发起者可以设置有效回答"));
		app.tapText("确定");
		app.tap("top_sure_imageview");
		assertTrue(String.valueOf(app.toast()).contains("收藏成功"));
		assertEquals(t, store.owned("favorite", b).get(0).get("itemId"));
		// Two backs leave the topic page and then the topic list, so switchTo finds the left-menu
		// button.
		app.tap("top_back_imageview");
		app.tap("top_back_imageview");

		switchTo("13713130016");
		app.pick("newest_grid", 0);
		app.tapText(TOPIC);
		// The same tap as the writer marks the reply valid, and the count shows on the page and
		// again on the list row after back.
		app.tapInRow("topici_detail_assess_listview", 0, "group_assess_tag");
		assertTrue(app.screen(), app.screen().contains("有效回答(1)"));
		app.tap("top_back_imageview");
		assertTrue(app.screen(), app.screen().contains("评论(2)") && app.screen().contains("有效回答(1)"));
		List<Map<String, Object>> valid = store.find("forum_reply", "isValid", "1");
		assertEquals(1, valid.size());
		// Both replies were b's, so whichever one was marked, its owner is b.
		assertEquals(b, valid.get(0).get("owner"));
	}

	/**
	 * Twenty replies make the reply list reach its load-more footer; after the load, the footer
	 * must show its label again rather than its spinner.
	 */
	@Test
	public void aTopicsRepliesFooterShowsItsLabelAgainAfterMore() throws Exception {
		String a = person("13713130021");
		store.insert("forum_join", a, Store.map("sectionId", "1"));
		String t = topic(a, "1", TOPIC);
		for (int i = 1; i <= 20; i++) {
			store.insert("forum_reply", a, Store.map("topicId", t, "sectionId", "1", "replyContent", "回答" + i, "isValid", "0"));
		}
		openGroups("13713130021");
		app.pick("newest_grid", 0);
		app.tapText(TOPIC);
		app.swipe("topici_detail_assess_listview");
		app.tapText("点击加载更多");
		assertTrue("the spinner gives way to the label", app.screen().contains("点击加载更多"));
	}

	/**
	 * Twenty-one favourite topics with addTime days 01 to 21: the first page holds 20, so topic
	 * 01, the oldest, shows only after loading more.
	 */
	@Test
	public void favouriteTopicsPageOnMore() throws Exception {
		String a = person("13713130025"), b = person("13713130026");
		for (int i = 1; i <= 21; i++) {
			String t = topic(a, "3", String.format("收藏的话题%02d", i));
			store.get("forum_topic", t).put("addTime", String.format("2026-01-%02d 10:00:00", i));
			// Each favourite row is owned by b, the account that logs in, with type 3 and the
			// topic id as its item.
			store.insert("favorite", b, Store.map("type", "3", "itemId", t, "field", ""));
		}
		openGroups("13713130026");
		app.pick("newest_grid", 0);
		app.swipe("person_content_listview");
		assertFalse("one page holds 20", app.screen().contains("收藏的话题01"));
		app.tapText("点击加载更多");
		assertTrue(app.screen(), app.screen().contains("收藏的话题01") && app.screen().contains("person_content_listview: 22 rows"));
	}

	/**
	 * A single favourite shows in the favourite list; unfavouring it from the topic page must
	 * empty both the list and b's favourite rows.
	 */
	@Test
	public void favouriteTopicsListAndUnfavouring() throws Exception {
		String a = person("13713130018"), b = person("13713130019");
		String t = topic(a, "3", TOPIC);
		store.insert("favorite", b, Store.map("type", "3", "itemId", t, "field", ""));
		openGroups("13713130019");
		app.pick("newest_grid", 0); // favourites, the first cell without groups
		assertTrue(app.screen(), app.screen().contains(TOPIC));

		app.tapText(TOPIC);
		app.tap("top_sure_imageview");
		assertTrue(String.valueOf(app.toast()).contains("已取消收藏"));
		app.tap("top_back_imageview");
		// With its only favourite gone, the list shows its empty text after back.
		assertTrue(app.screen(), app.screen().contains("暂无内容"));
		assertTrue(store.owned("favorite", b).isEmpty());
	}

	/**
	 * x has two valid replies and y one valid and two not, so x must rank above y although y
	 * replied more; x's account ends in 3 and y's in 4, matching the masked names asserted.
	 */
	@Test
	public void rankingOrdersUsersByValidReplies() throws Exception {
		String a = person("13713130020"), x = person("13713130023"), y = person("13713130024");
		String t = topic(a, "1", TOPIC);
		// Each pair is the reply's owner and its isValid; y's rows go in first, so insertion order
		// cannot explain x ranking first.
		for (String[] r : new String[][] { { y, "1" }, { x, "1" }, { x, "1" }, { y, "0" }, { y, "0" } }) {
			store.insert("forum_reply", r[0], Store.map("topicId", t, "sectionId", "1", "replyContent", "回答", "isValid", r[1]));
		}
		openGroups("13713130020");
		app.pick("newest_grid", 1);
		String rank = app.screen();
		assertTrue(rank, rank.indexOf("1****3@") >= 0 && rank.indexOf("1****3@") < rank.indexOf("1****4@"));
		assertTrue(rank, rank.contains("有效回答：2个") && rank.contains("有效回答：1个"));
	}

	/**
	 * Writes an 8 by 8 PNG, creating its folders first, so the app finds a decodable image at the
	 * path it asked for.
	 */
	private static void picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
