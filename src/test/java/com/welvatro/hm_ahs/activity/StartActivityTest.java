package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.TestServer;
import com.welvatro.hm_ahs.R;

import server.StandInServer;

/** The start and the home screen it opens: INIT, banner and feed, the first-run overlay, leaving. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void startAsksInitAndOpensTheHomeScreenWithTheServersBannerAndFeed() throws Exception {
		// The log's size before the start, so the entry read below is the first request this start
		// made, whatever earlier tests logged.
		int asked = server.log().size();
		MainActivity main = startHome();
		assertEquals("init", server.log().get(asked));

		JSONArray feed = server.data.getJSONArray("feed");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < feed.length(); i++)
			titles.add(feed.getJSONObject(i).getString("title"));
		// The feed arrives asynchronously, so the test polls until every title in the server's
		// feed data is among the screen's texts.
		TestServer.waitFor(() -> texts(main).containsAll(titles));
		// 轮播图：每张一个圆点
		int banners = server.data.getJSONArray("banners").length();
		ViewGroup dots = main.findViewById(R.id.radiogroup);
		TestServer.waitFor(() -> dots.getChildCount() == banners);
		// The pager only has to hold at least one page, since its child count is not tied to the
		// banner count.
		assertTrue(((ViewGroup) main.findViewById(R.id.viewpager)).getChildCount() > 0);
	}

	@Test
	public void startWithoutTheServerShowsTheNetworkError() throws Exception {
		int port = server.port();
		// With the shared server stopped, INIT fails on the network; the port is kept so the
		// finally block restarts the server where later tests expect it.
		server.stop();
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			String error = start.getString(R.string.networkerror);
			TestServer.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
			// The error text must be the only text on the start screen, and the start must neither
			// finish nor open another screen.
			assertEquals(List.of(error), texts(start));
			assertFalse(start.isFinishing());
			assertNull(shadowOf(start).getNextStartedActivity());
		} finally {
			server.start(port);
		}
	}

	@Test
	public void firstRunOverlayGoesAwayOnATapAndStaysAway() {
		View mengban = startHome().findViewById(R.id.mengban);
		assertTrue(mengban.isShown());
		mengban.performClick();
		assertFalse(mengban.isShown());
		// A fresh home screen built after the tap must also hide the overlay, so the dismissal has
		// to outlast the first activity.
		assertFalse(startHome().findViewById(R.id.mengban).isShown());
	}

	@Test
	public void firstBackShowsTheExitHintASecondWithinTwoSecondsLeaves() {
		MainActivity main = startHome();
		back(main);
		assertEquals(main.getString(R.string.exithint), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second back comes straight after the first, well inside two seconds, so the activity
		// finishes.
		back(main);
		assertTrue(main.isFinishing());
	}

	/** the launcher's start: INIT, then the home screen it opens */
	private static MainActivity startHome() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity finishes as it hands over, so once it is finishing, the intent it started
		// can be read.
		TestServer.waitFor(start::isFinishing);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Building MainActivity from that same intent carries over whatever extras StartActivity
		// put in it.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private static List<String> texts(Activity activity) {
		return TestServer.texts(activity.getWindow().getDecorView());
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
