/*
 * Checks the search screen for four kinds of content in one session: invitations, bounty posts, a
 * group's topics and news. InviteSteps and direct Store inserts seed a company with two posts, a
 * person and a group topic before login. Each kind is then searched through the search helper, and
 * the test checks which items show and that each kind keeps its own history.
 */
package com.renrivex.vpin.person;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.person.ui.PersonInfoDetailActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.StandIn;
import standin.Store;

/** The search screen for invitations, bounty posts, a group's topics and news, with its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private static void search(AppDriver app, String text) {
		// Typing alone runs no query; submit fires the field's keyboard action, which does.
		app.type("vpin_frag_search_edit", text);
		app.submit("vpin_frag_search_edit");
	}

	@Test
	public void eachSearchTypeFindsWhatWasEnteredAndKeepsItsHistory() throws Exception {
		Store store = StandIn.server().store;
		String com = InviteSteps.company("search@acme.example", "紫藤科技");
		InviteSteps.post(com, "嵌入式工程师", "2401", true);
		// Both post names contain 工程师 and only the boolean differs, so it alone decides why the 猎头
		// search shows just the first post.
		InviteSteps.post(com, "硬件工程师", "2401", false);
		String person = InviteSteps.person("13912124001", "2401");
		// The person joins section 3, where another person's topic is stored, so the group's topic
		// search can find it.
		store.insert("forum_join", person, Store.map("sectionId", "3"));
		store.insert("forum_topic", StandIn.person("13912124002", "secret1"), Store.map("sectionId", "3", "topicContent", "校园招聘什么时候开始？",
				"filePath", "", "link", ""));
		AppDriver app = InviteSteps.login("13912124001");

		InviteSteps.menu(app, "邀请");
		app.tap("search_image");
		search(app, "嵌入式");
		assertTrue(app.screen(), app.screen().contains("嵌入式工程师") && !app.screen().contains("硬件工程师"));
		app.tap("vpin_frag_search_type");
		app.tapText("公司");
		// With the type set to company, the company name matches both posts.
		search(app, "紫藤");
		assertTrue(app.screen(), app.screen().contains("嵌入式工程师") && app.screen().contains("硬件工程师"));
		app.back();
		app.tap("search_image");
		assertTrue("the history", app.screen().contains("vpin_search_history_text: 紫藤"));
		// Tapping a history entry runs that term again; the search typed first is the one picked
		// here.
		app.tapText("嵌入式");
		assertTrue(app.screen(), app.screen().contains("嵌入式工程师") && !app.screen().contains("硬件工程师"));
		app.back();

		InviteSteps.menu(app, "猎头");
		app.tap("search_image");
		assertFalse("each type keeps its own history", app.screen().contains("紫藤"));
		search(app, "工程师");
		assertTrue(app.screen(), app.screen().contains("嵌入式工程师") && !app.screen().contains("硬件工程师"));
		app.back();

		InviteSteps.menu(app, "群组");
		app.pick("newest_grid", 0);
		app.tap("group_topic_search_image");
		search(app, "校园");
		assertTrue(app.screen(), app.screen().contains("校园招聘什么时候开始？"));
		app.back();

		app.top().startActivity(new Intent(app.top(), FragSearchActivity.class).putExtra("search_type", 4)); // the news page's search icon
		// The activity is started outside any tap, so settle is needed for the driver to open it.
		app.settle();
		search(app, "补贴");
		assertTrue(app.screen(), app.screen().contains("高校毕业生就业补贴新规") && !app.screen().contains("春季招聘会"));
		app.tapText("高校毕业生就业补贴新规");
		assertTrue(app.top() instanceof PersonInfoDetailActivity);
	}
}
