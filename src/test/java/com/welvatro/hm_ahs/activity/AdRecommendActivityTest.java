/*
 * Drives the ad screens against the server's seed data and checks each ad's score label, button
 * text and effect. On the wall a news ad earns coins and opens NewsActivity, web and download ads
 * open AdScanActivity with the ad page, and a share ad earns once a share target is picked. The
 * title's right button switches between a group of four ads and one of two. A single feed ad shows
 * no score, acts by its type, and earns only for a logged-in user.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.AdRecommend;

/**
 * The ad wall (AdRecommendActivity, from 金币攻略) on the seed's two ad groups, and one ad of the
 * home feed (AdRecommendFromMainActivity): each ad's button by its type.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRecommendActivityTest {

	@Test
	public void theWallPagesAGroupEachAdEarnsOrOpensByItsTypeAndAnotherGroupFollows() throws Exception {
		TestUsers.register("13712000031", "小墙");
		AdRecommendActivity wall = Robolectric.buildActivity(AdRecommendActivity.class).setup().get();
		ViewPager pager = wall.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null);
		// The first group holds four ads, in the order the steps below visit them.
		assertEquals(4, pager.getAdapter().getCount());
		// 新闻广告：查看得金币并打开新闻
		assertButton(wall, "+2", "查看");
		tapButton(wall);
		assertEquals(NewsActivity.class.getName(), started().getComponent().getClassName());
		waitFor(() -> "金币+2".equals(ShadowToast.getTextOfLatestToast()));
		// The new user starts with 0 coins, so one +2 ad gives 2, both in the server's record and
		// in the app's kept user.
		assertEquals("2", TestUsers.record("13712000031").getString("score"));
		assertEquals("2", AHSApplication.getInstance().getCurrentUser().getScore());
		// 网页、下载广告：打开广告页
		for (String[] ad : new String[][] { { "2", "+5", "查看" }, { "3", "+10", "下载" } }) {
			// Each click of img_button_back brings up the next ad, as the button check after it
			// shows.
			wall.findViewById(R.id.img_button_back).performClick();
			assertButton(wall, ad[1], ad[2]);
			tapButton(wall);
			Intent scan = started();
			assertEquals(AdScanActivity.class.getName(), scan.getComponent().getClassName());
			// Only the ad id and the page URL travel in the intent; the later total of 5 = 2 + 3
			// shows these two ads earn nothing on opening.
			assertEquals(List.of(ad[0], TestServer.get().url("files/page.html")),
					List.of(scan.getStringExtra("id"), scan.getStringExtra("url")));
		}
		// 分享广告：分享完成后得金币
		wall.findViewById(R.id.img_button_back).performClick();
		assertButton(wall, "+3", "分享");
		tapButton(wall);
		// Picks the first entry of the share dialog; the coins follow once sharing completes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "金币+3".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5", TestUsers.record("13712000031").getString("score"));

		wall.findViewById(R.id.button_title_right).performClick();
		// The second group has two ads and its first shows +? as score; a second click returns to
		// the group of four.
		waitFor(() -> pager.getAdapter().getCount() == 2);
		assertButton(wall, "+?", "查看");
		wall.findViewById(R.id.button_title_right).performClick();
		waitFor(() -> pager.getAdapter().getCount() == 4);
	}

	@Test
	public void oneAdOfTheFeedActsByItsTypeAndEarnsOnTheServer() throws Exception {
		TestUsers.register("13712000032", "小单");
		String page = TestServer.get().url("files/page.html"), image = TestServer.get().url("files/ad.png");
		// 与首页推广行一样构造：id、图片、链接、类型(model)、"0"、分享标题
		Activity download = feedAd(new AdRecommend("3", image, page, "2", "0", "好玩的应用，推荐给你"));
		assertEquals(View.GONE, download.findViewById(R.id.tv_score).getVisibility());
		// A feed ad shows only its own button: the score is gone and the right title button is
		// hidden but keeps its space.
		assertEquals(View.INVISIBLE, download.findViewById(R.id.button_title_right).getVisibility());
		assertButton(download, null, "下载");
		tapButton(download);
		assertEquals("3", started().getStringExtra("id"));

		Activity news = feedAd(new AdRecommend("1", image, page, "4", "0", ""));
		assertButton(news, null, "查看");
		tapButton(news);
		assertEquals(NewsActivity.class.getName(), started().getComponent().getClassName());
		// No toast is checked here; the wait is for the server's record to reach 2.
		waitFor(() -> "2".equals(TestUsers.record("13712000032").optString("score")));

		Activity share = feedAd(new AdRecommend("4", image, page, "3", "0", "锁屏赚金币的小窍门"));
		tapButton(share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "5".equals(TestUsers.record("13712000032").optString("score")));

		// Logged out, tapping the same button again shows the login-needed toast instead.
		AHSApplication.getInstance().setUser(null);
		tapButton(news);
		assertEquals("需要登录后才能增加金币", ShadowToast.getTextOfLatestToast());
	}

	private static Activity feedAd(AdRecommend ad) {
		return Robolectric.buildActivity(AdRecommendFromMainActivity.class,
				new Intent().putExtra("ad", ad)).setup().get();
	}

	private static void assertButton(Activity ads, String score, String button) {
		if (score != null)
			assertEquals(score, ((TextView) ads.findViewById(R.id.tv_score)).getText().toString());
		assertEquals(button, ((TextView) ads.findViewById(R.id.btn_share)).getText().toString());
	}

	private static void tapButton(Activity ads) {
		ads.findViewById(R.id.btn_share).performClick();
	}
}
