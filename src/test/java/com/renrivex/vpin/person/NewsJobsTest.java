/*
 * Drives a logged-in person through one news item from the newest page: the list, the article
 * screen, three share targets and the favourite toggle. InviteSteps.person gives the person an
 * objective, and InviteSteps.login closes any first-run tips, so the taps start on the main
 * screen.
 */
package com.renrivex.vpin.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrivex.vpin.person.ui.PersonInfoDetailActivity;
import com.renrivex.vpin.start.AppDriver;

import standin.FavoriteServices;
import standin.StandIn;

/** A news item from the newest page: the article in its WebView, sharing it and favouriting it. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	@Test
	public void aNewsItemShowsItsArticleSharesThroughTheInstalledAppsOnlyAndIsFavourited() throws Exception {
		String userId = InviteSteps.person("13912123001", "2301");
		AppDriver app = InviteSteps.login("13912123001");
		app.tapText("最新资讯");
		assertTrue(app.screen(), app.screen().contains("春季招聘会本周六开幕") && !app.screen().contains("高校毕业生就业补贴新规"));
		app.tapText("互联网行业薪资报告发布");
		assertTrue(app.top() instanceof PersonInfoDetailActivity);
		assertTrue(app.screen(), app.screen().contains("person_info_detail_content: 互联网行业薪资报告发布 报告显示"));

		app.tap("top_sure_imageview");
		app.tapText("易信好友");
		app.tapText("微信朋友圈");
		app.tapText("新浪微博");
		assertTrue(app.toast().contains("请先安装微博客户端"));
		// With none of the three share apps installed, no tap may start an outside activity, and
		// the detail screen must still be on top afterwards.
		assertTrue("Yixin, WeChat and Weibo are not installed", app.externalIntents().isEmpty());
		assertTrue(app.top() instanceof PersonInfoDetailActivity);

		app.tapText("收藏");
		assertTrue(app.toast().contains("收藏成功"));
		// Favourites are read back for this user with type "1", and one tap stores exactly one
		// row.
		assertEquals(1, FavoriteServices.of(StandIn.server().store, userId, "1").size());
		app.tapText("收藏");
		assertTrue("a second tap takes the favourite back", FavoriteServices.of(StandIn.server().store, userId, "1").isEmpty());
	}
}
