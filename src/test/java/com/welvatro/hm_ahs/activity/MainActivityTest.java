/*
 * Exercises MainActivity, the home screen, end to end against the test server: the banner that
 * pages by itself, pull-to-refresh, opening feed rows and banner pages, prompts to log in, the
 * daily sign-in, the version check, push binding and the lock service. Each test reaches the home
 * screen through home(), which runs StartActivity, builds MainActivity from the intent
 * StartActivity started and waits until the feed and the banner dots are shown. The small helpers
 * find a row by its text, the banner page in view, or a dialog button by its label, then tap it or
 * compare the started intent's class and string extras. The h2000dp qualifier gives a tall screen,
 * so feed rows are expected to be laid out as ListView children, which is where row() searches.
 */
package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.lock.ZdLockService;
import com.welvatro.hm_ahs.model.AdRecommend;
import com.welvatro.hm_ahs.model.User;
import com.welvatro.hm_ahs.push.PushUtils;

import server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The home screen: the banner and the feed, opening their items, the daily sign-in, the update
 * check, push and the lock service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {
	/**
	 * The shared test server: its data object holds the feed, users, scores and devices, and its
	 * log lists the endpoints requested, in order.
	 */
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The banner advances one page after three idle seconds, and its dots follow. A pull then
	 * makes both home requests again, and the list shows an item added to the server between the
	 * two loads.
	 */
	@Test
	public void bannerPagesByItselfWithItsDotsAndPullToRefreshLoadsAgain() throws Exception {
		MainActivity main = home().get();
		ViewPager banner = main.findViewById(R.id.viewpager);
		RadioGroup dots = main.findViewById(R.id.radiogroup);
		int first = banner.getCurrentItem();
		assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(first + 1, banner.getCurrentItem());
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());

		// Added on the server after the first load, so it can only appear through the refresh.
		server.data.getJSONArray("feed").put(new JSONObject().put("id", "9").put("key_type", "1")
				.put("title", "刷新后的新闻"));
		RefreshLoadmoreLayout refresh = main.findViewById(R.id.v_refresh);
		int asked = server.log().size();
		pull(refresh);
		assertTrue(refresh.isRefreshing());
		TestServer.waitFor(() -> !refresh.isRefreshing());
		// The two requests after the pull are compared as a set, so they may arrive in either
		// order.
		assertEquals(Set.of("index_list", "index_news_list"), Set.copyOf(server.log().subList(asked, asked + 2)));
		assertTrue(texts(main).contains("刷新后的新闻"));
		// 连不上服务器：刷新同样结束，列表留着
		int port = server.port();
		server.stop();
		try {
			// With the server stopped, the refresh still has to end, and the rows loaded earlier
			// stay in the list.
			pull(refresh);
			TestServer.waitFor(() -> !refresh.isRefreshing());
			assertTrue(texts(main).contains("刷新后的新闻"));
		} finally {
			server.start(port);
		}
	}

	@Test
	public void feedRowsAndBannerPagesOpenTheirScreens() throws Exception {
		TestUsers.register("13710000002", "小二");
		MainActivity main = home().get();
		String files = server.url("files/");
		// Each row is a title to tap, then the activity expected to open, then name and value
		// pairs of string extras that assertStarted checks.
		Object[][] rows = {
				{ "锁屏也能赚金币，新手指南来了", NewsDetailWebViewActivity.class, "id", "1", "url", files + "page.html" },
				{ "本周天气晴好，适合出游", NewsDetailActivity.class, "id", "2" },
				{ "扫码关注，领取金币", AdScanActivity.class, "id", "2", "url", files + "ad.png" },
				{ "下载应用，试玩赚金币", AdRecommendFromMainActivity.class },
				{ "支付宝提现10元", OrderWithdrawActivity.class, "id", "1", "name", "支付宝提现10元" },
				{ "财付通提现10元", OrderWithdrawActivity.class, "id", "4", "name", "财付通提现10元" },
				{ "话费充值10元", OrderChargeActivity.class, "id", "2", "name", "话费充值10元" },
				{ "精美保温杯限时兑换", OrderExchangeActivity.class, "id", "3", "name", "精美保温杯限时兑换" } };
		for (Object[] row : rows) {
			tapRow(main, (String) row[0]);
			AdRecommend ad = assertStarted(row).getParcelableExtra("ad");
			// This row carries no string extras to check; the AdRecommend parcelable is checked
			// instead, for id 3 and the page URL.
			if (row[1] == AdRecommendFromMainActivity.class)
				assertEquals(List.of("3", files + "page.html"), List.of(ad.getId(), ad.getUrl()));
		}

		ViewPager banner = main.findViewById(R.id.viewpager);
		// The same layout as rows, with index 0 left empty because banner pages are found by
		// position and not by title.
		Object[][] pages = {
				{ "", NewsDetailWebViewActivity.class, "id", "1", "url", files + "page.html" },
				{ "", AdScanActivity.class, "id", "2", "url", files + "banner.png" },
				{ "", OrderExchangeActivity.class, "id", "3", "name", "精美保温杯限时兑换" } };
		for (Object[] page : pages) {
			currentPage(banner).performClick();
			assertStarted(page);
			// Moves on without animation, then idles the looper so the next page is laid out
			// before currentPage looks for it.
			banner.setCurrentItem(banner.getCurrentItem() + 1, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * While logged out, a row without an id opens nothing, and each tap that needs a user shows
	 * the login prompt without sending any request.
	 */
	@Test
	public void loggedOutTapsOnGoodsAdsCoinsAndSignInAskToLogInARowWithNoIdOpensNothing() throws Exception {
		JSONArray feed = server.data.getJSONArray("feed");
		feed.put(new JSONObject().put("key_type", "1").put("title", "没有编号的新闻"));
		MainActivity main;
		try {
			main = home().get();
			TestServer.waitFor(() -> texts(main).contains("没有编号的新闻"));
		} finally {
			// Removed again as soon as the home screen is loaded, so later tests see the feed as
			// it was.
			feed.remove(feed.length() - 1);
		}
		tapRow(main, "没有编号的新闻");
		assertNull(shadowOf(app).getNextStartedActivity());
		// Two feed rows, the coin counter and the sign-in button; each must show the prompt, close
		// it on 随便看看, start nothing and leave the server log as it was.
		for (View tap : new View[] { row(main, "扫码关注，领取金币"), row(main, "支付宝提现10元"),
				main.findViewById(R.id.tv_corn), main.findViewById(R.id.btn_signin) }) {
			int asked = server.log().size();
			tap.performClick();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			assertTrue(texts(prompt).contains("此操作需要登录才能进行"));
			tap(prompt, "随便看看");
			assertFalse(prompt.isShowing());
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(asked, server.log().size());
		}
		main.findViewById(R.id.btn_signin).performClick();
		// Choosing 现在登录 on the same prompt opens LoginActivity.
		tap(ShadowDialog.getLatestDialog(), "现在登录");
		assertEquals(LoginActivity.class.getName(), TestServer.started().getComponent().getClassName());
	}

	/**
	 * A logged-in sign-in turns the button to 已签到, shows a dialog of 5 coins that closes within
	 * two seconds, and updates both the counter and the server.
	 */
	@Test
	public void signInAddsTheDaysCoinsAndShowsThemAtOnce() throws Exception {
		TestUsers.register("13710000003", "小三");
		MainActivity main = home().get();
		TextView coins = main.findViewById(R.id.tv_corn);
		TextView signin = main.findViewById(R.id.btn_signin);
		assertEquals("0", coins.getText().toString());
		assertEquals("签到", signin.getText().toString());
		signin.performClick();
		TestServer.waitFor(() -> "已签到".equals(signin.getText().toString()));
		Dialog earned = ShadowDialog.getLatestDialog();
		assertTrue(earned.isShowing());
		assertEquals("5", ((TextView) earned.findViewById(R.id.tv_jifen)).getText().toString());
		assertEquals("5", coins.getText().toString());
		assertFalse(signin.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(earned.isShowing());

		// Finds the server's user record through the current token, then checks the score record
		// added last: this user, key_type "1", 5 coins.
		JSONObject user = server.tokens.get(app().getCurrentUser().getToken());
		assertEquals("5", user.getString("score"));
		JSONArray scores = server.data.getJSONArray("scores");
		JSONObject record = scores.getJSONObject(scores.length() - 1);
		assertEquals(List.of(user.getString("id"), "1", "5"), List.of(record.getString("client_id"),
				record.getString("key_type"), record.getString("score")));
	}

	/**
	 * The first home screen signs in once. Clearing the saved "sign" value then makes the second
	 * home screen offer 签到 again, as on another phone, so the refusal has to come from the server.
	 */
	@Test
	public void aSecondSignInTheSameDayIsRefusedWithoutCoinsAndTheButtonTurns() throws Exception {
		User me = TestUsers.register("13710000004", "小四");
		home().get().findViewById(R.id.btn_signin).performClick();
		TestServer.waitFor(() -> "5".equals(app().getCurrentUser().getScore()));
		// 在另一台手机上再签一次
		XtomSharedPreferencesUtil.save(app, "sign", "");
		MainActivity main = home().get();
		TextView signin = main.findViewById(R.id.btn_signin);
		assertEquals("签到", signin.getText().toString());
		signin.performClick();
		TestServer.waitFor(() -> "已签到".equals(signin.getText().toString()));
		// The refusal is shown as a toast, and neither the counter nor the server score grows
		// beyond 5.
		assertEquals("今天已签到，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertEquals("5", ((TextView) main.findViewById(R.id.tv_corn)).getText().toString());
		assertEquals("5", server.tokens.get(me.getToken()).getString("score"));
	}

	/**
	 * The version is raised only while home() runs and is set back in finally, so the prompt comes
	 * from start-up alone.
	 */
	@Test
	public void aNewerVersionBringsTheUpdatePromptOnceTheSameVersionNothing() throws Exception {
		JSONObject config = server.data.getJSONObject("config");
		ActivityController<MainActivity> home;
		config.put("sys_last_version", "1.1");
		try {
			home = home();
		} finally {
			config.put("sys_last_version", "1.0");
		}
		// Pausing and resuming must not add a second prompt, which is why exactly one dialog with
		// that text is expected.
		home.pause().resume();
		List<Dialog> prompts = ShadowDialog.getShownDialogs().stream()
				.filter(d -> texts(d).contains("有新的软件版本\n是否升级？")).toList();
		assertEquals(1, prompts.size());
		tap(prompts.get(0), "升级");
		// 升级 opens the APK URL on the server with ACTION_VIEW.
		Intent download = TestServer.started();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(server.url("files/hm_ahs.apk")), download.getData());

		ShadowDialog.reset();
		// At version 1.0 a fresh start shows no dialog at all.
		home();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	/**
	 * The home screen starts ZdLockService with the user's token, binds push and saves the device
	 * for this user, with devicetype "2".
	 */
	@Test
	public void theHomeScreenStartsTheLockServiceAndPushWhoseDeviceIsSavedForTheUser() throws Exception {
		User me = TestUsers.register("13710000007", "小七");
		home();
		Intent lock = shadowOf(app).getNextStartedService();
		assertEquals(ZdLockService.class.getName(), lock.getComponent().getClassName());
		assertEquals(me.getToken(), lock.getStringExtra("token"));
		JSONArray devices = server.data.getJSONArray("devices");
		TestServer.waitFor(() -> PushUtils.hasBind(app) && device(devices, me) != null);
		String deviceid = PushUtils.getuid(app);
		assertEquals(List.of(deviceid, "2", "stand-in"), List.of(device(devices, me).getString("deviceid"),
				device(devices, me).getString("devicetype"), device(devices, me).getString("channelid")));

		// 再次启动：已绑定，直接保存留着的设备号
		int asked = server.log().size();
		// A second start is expected to send device_save again with the same device id. Since the
		// broadcast count covers both starts, one ACTION_RECEIVE in total means the second start
		// did not bind again.
		home();
		TestServer.waitFor(() -> server.log().subList(asked, server.log().size()).contains("device_save"));
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> PushMessageReceiver.ACTION_RECEIVE.equals(i.getAction())).count());
		assertEquals(deviceid, device(devices, me).getString("deviceid"));

		// 别的应用发来的同名广播不换掉设备号
		int before = server.log().size();
		// A broadcast under the push action's name from elsewhere must not trigger a device_save.
		app.sendBroadcast(new Intent("com.welvatro.push.userId").putExtra("userId", "别人的设备"));
		shadowOf(Looper.getMainLooper()).idle();
		// Gives any request the broadcast might have caused half a second to reach the server log
		// before the log is checked.
		Thread.sleep(500);
		assertFalse(server.log().subList(before, server.log().size()).contains("device_save"));
	}

	/** the launcher's start: INIT, then the home screen it opens, with its feed in */
	static ActivityController<MainActivity> home() throws Exception {
		String title = TestServer.get().data.getJSONArray("feed").getJSONObject(0).getString("title");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// MainActivity is built from the intent StartActivity started, so it receives the same
		// extras StartActivity gave it.
		TestServer.waitFor(start::isFinishing);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
				TestServer.started()).setup();
		TestServer.waitFor(() -> texts(home.get()).contains(title)
				&& ((ViewGroup) home.get().findViewById(R.id.radiogroup)).getChildCount() > 0);
		return home;
	}

	private static AHSApplication app() {
		return AHSApplication.getInstance();
	}

	/**
	 * Returns the first device record whose client_id equals the user's id, or null if there is
	 * none yet.
	 */
	private static JSONObject device(JSONArray devices, User user) {
		for (int i = 0; i < devices.length(); i++)
			if (user.getId().equals(devices.optJSONObject(i).optString("client_id")))
				return devices.optJSONObject(i);
		return null;
	}

	/** checks the next started activity: its class and extras (class at 1, extras from 2) */
	private static Intent assertStarted(Object[] expected) {
		Intent next = TestServer.started();
		assertEquals(((Class<?>) expected[1]).getName(), next.getComponent().getClassName());
		for (int i = 2; i < expected.length; i += 2)
			assertEquals(expected[i + 1], next.getStringExtra((String) expected[i]));
		return next;
	}

	/**
	 * Only rows that are laid out as ListView children are searched; a missing title fails the
	 * test with that title as the message.
	 */
	private static View row(MainActivity main, String title) {
		ListView list = main.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++)
			if (TestServer.texts(list.getChildAt(i)).contains(title))
				return list.getChildAt(i);
		fail(title);
		return null;
	}

	private static void tapRow(MainActivity main, String title) {
		row(main, title).performClick();
	}

	/** the banner page in view */
	static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		fail("no page in view");
		return null;
	}

	/** pulls the view down by 300 px */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 310 },
				{ MotionEvent.ACTION_UP, 310 } };
		for (int[] move : moves)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 50, move[1], 0));
	}

	/** taps the button or text of the dialog that shows that text */
	static void tap(Dialog dialog, String text) {
		tap(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Clicks every TextView whose text is exactly the given text, not only the first; buttons
	 * match because they are TextViews.
	 */
	private static void tap(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			view.performClick();
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				tap(((ViewGroup) view).getChildAt(i), text);
	}

	static List<String> texts(Activity activity) {
		return TestServer.texts(activity.getWindow().getDecorView());
	}

	static List<String> texts(Dialog dialog) {
		return TestServer.texts(dialog.getWindow().getDecorView());
	}
}
