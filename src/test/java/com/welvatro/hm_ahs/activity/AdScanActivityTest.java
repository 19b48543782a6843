/*
 * Drives AdScanActivity under Robolectric with the intent the lock screen sends, then checks what
 * finishing the page load, a download link and the back key do. Each test registers a user through
 * TestUsers, opens the screen through open(), and fires the WebView client's onPageFinished by
 * hand. Coin awards are checked both on the app's current user and in the server's user record.
 * The server's request log size is read before a step and compared after it, to show that the step
 * sent no request.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

import server.StandInServer;

/** An ad's page opened from the lock screen (seed ad 2, type 1, left score 5). */
@RunWith(RobolectricTestRunner.class)
public class AdScanActivityTest {
	private StandInServer server;
	private AHSApplication app;
	private String url;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = AHSApplication.getInstance();
		// Every screen is opened with this URL, so onPageFinished with it counts as finishing the
		// ad's own page; any other URL, as in the second test, earns nothing.
		url = server.url("files/page.html");
	}

	@Test
	public void readingTheAdPageEarnsItsCoinsOnceAndBackWalksHistoryThenGoesHome() throws Exception {
		TestUsers.register("13711000020", "小看");
		AdScanActivity scan = open("2");
		WebView page = scan.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(page);
		assertEquals(url, shadow.getLastLoadedUrl());
		// Robolectric's WebView never finishes a load by itself, so the test calls the client's
		// callback directly to trigger the award.
		shadow.getWebViewClient().onPageFinished(page, url);
		waitFor(() -> "金币+5".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5", app.getCurrentUser().getScore());
		assertEquals("5", TestUsers.record("13711000020").optString("score"));
		// A second finish of the same page must send no request, so one open of the ad pays its
		// coins at most once.
		int asked = server.log().size();
		shadow.getWebViewClient().onPageFinished(page, url);
		assertEquals(asked, server.log().size());

		// With history to go back to, back steps the WebView and keeps the screen open; with none,
		// it starts MainActivity and finishes.
		shadow.setCanGoBack(true);
		back(scan);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(scan.isFinishing());
		shadow.setCanGoBack(false);
		back(scan);
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(scan.isFinishing());
	}

	@Test
	public void otherPagesOrNoUserEarnNothingAndADownloadLinkOpensTheDownload() throws Exception {
		TestUsers.register("13711000021", "小载");
		AdScanActivity scan = open("3");
		WebView page = scan.findViewById(R.id.webview);
		int asked = server.log().size();
		shadowOf(page).getWebViewClient().onPageFinished(page, server.url("files/other.html"));
		String apk = server.url("files/hm_ahs.apk");
		// A download link passed to the listener must start an ACTION_VIEW intent whose data is
		// that same URL.
		shadowOf(page).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
		Intent download = started();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(apk, download.getDataString());

		// With no current user the award is refused on the screen itself: a toast appears, no
		// request is sent and the stored score stays 0.
		app.setUser(null);
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		assertEquals("需要登录后才能增加金币", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, server.log().size());
		assertEquals("0", TestUsers.record("13711000021").optString("score"));
	}

	/** the ad's page as the lock screen opens it for ad "id" */
	private AdScanActivity open(String id) {
		Intent intent = new Intent(app, AdScanActivity.class).putExtra("id", id)
				.putExtra("url", url).putExtra("lock", true);
		// setup() runs create, start and resume, so the page has already been asked to load when
		// this returns.
		return Robolectric.buildActivity(AdScanActivity.class, intent).setup().get();
	}

	private static void back(AdScanActivity scan) {
		// Only an ACTION_DOWN is dispatched; the assertions show this is enough for the screen to
		// act on back.
		scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

}
