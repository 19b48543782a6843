/*
 * Opens AdShareActivity with an AdRecommend built from JSON, as the lock screen passes it,
 * finishes its page load by hand and checks the reading award. The test then scrolls the page to
 * reveal the share task and picks the first share choice to earn the share award. Scores are
 * checked on the app's user and in the server's record after each step.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.AdRecommend;

import server.StandInServer;

/** An article ad opened from the lock screen (seed ad 4, type 3: 3 coins to read, 8 to share). */
@RunWith(RobolectricTestRunner.class)
public class AdShareActivityTest {

	@Test
	public void readingAnArticleAdEarnsItsCoinsAndSharingItEarnsMore() throws Exception {
		StandInServer server = TestServer.get();
		AHSApplication app = AHSApplication.getInstance();
		TestUsers.register("13711000030", "小享");
		String url = server.url("files/page.html");
		// 锁屏页传来的广告：LOCK_LIST所答
		AdRecommend ad = new AdRecommend(new JSONObject().put("id", "4").put("adv_type", "3")
				.put("adv_url", url).put("share_score", "8").put("share", "锁屏赚金币的小窍门")
				.put("imgurlbig", server.url("files/ad.png")));
		AdShareActivity share = Robolectric.buildActivity(AdShareActivity.class,
				new Intent(app, AdShareActivity.class).putExtra("ad", ad).putExtra("lock", true))
				.setup().get();
		WebView page = share.findViewById(R.id.webview);
		// The WebView client is reached through the shadow because Robolectric never finishes
		// loading the page on its own.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		waitFor(() -> "恭喜您获得3金币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", app.getCurrentUser().getScore());

		// The task bar stays hidden until the WebView scrolls; scrolling to y=100 shows it, and
		// its text carries the share_score of 8.
		assertFalse(share.findViewById(R.id.task).isShown());
		page.scrollTo(0, 100);
		assertTrue(share.findViewById(R.id.task).isShown());
		assertEquals("分享此文将再获得8金币>>",
				((TextView) share.findViewById(R.id.text)).getText().toString());
		share.findViewById(R.id.btn_share).performClick();
		// The share button opens a list dialog, and clicking item 0 is what triggers the share
		// award here.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "恭喜您获得8金币".equals(ShadowToast.getTextOfLatestToast()));
		// 3 coins for reading plus 8 for sharing: both the server record and the cached user must
		// read 11.
		assertEquals("11", TestUsers.record("13711000030").optString("score"));
		assertEquals("11", app.getCurrentUser().getScore());
	}
}
