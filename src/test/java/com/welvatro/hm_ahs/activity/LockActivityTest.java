/*
 * Drives LockActivity the way the lock service starts it, with a token extra and
 * FLAG_ACTIVITY_NEW_TASK, against the server's lock_list ads. Before each test, setUp clears
 * WeatherAMap's static instance by reflection and runs StartActivity so the app is set up as after
 * a first launch. The tests cover the clock thread's life, weather values set through amap.weather
 * system properties, moving through the ads by fling and arrows, and sliding right to earn coins
 * or left to open the ad. They also cover the login paths a left slide takes with a token, with a
 * saved pair, or with neither. The helpers lock, slide, fling and open wrap starting a screen and
 * feeding it touch events.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.WeatherAMap;
import com.welvatro.hm_ahs.model.AdRecommend;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The lock screen as ZdLockService opens it: clock, weather, the ads of the stand-in's first
 * group (seed: ids 1..4 of types 4, 1, 2, 3), sliding right to unlock and left to open the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
	private StandInServer server;
	private AHSApplication app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		app = AHSApplication.getInstance();
		// the weather helper keeps the Application of the first test in this JVM
		Field weather = WeatherAMap.class.getDeclaredField("weatherAMap");
		weather.setAccessible(true);
		weather.set(null, null);
		// 用户先打开过应用：启动页初始化后打开主界面，主界面启动锁屏服务
		Robolectric.buildActivity(StartActivity.class).setup();
		// Takes the intent StartActivity started, so later started() calls return only what each
		// test itself opens.
		started();
	}

	@Test
	public void clockShowsDateWeekdayAndTimeEverySecondUntilTheScreenGoes() {
		// Threads that are new after setup and whose class name ends in LockActivity$TimeThread
		// are the screen's clocks, and there must be exactly one.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class,
				service(null)).setup();
		Set<Thread> clocks = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		clocks.removeAll(before);
		clocks.removeIf(t -> !t.getClass().getName().endsWith("LockActivity$TimeThread"));
		assertEquals(1, clocks.size());
		TextView time = text(controller.get(), R.id.tvtime);
		waitFor(() -> time.length() > 0);
		Calendar c = Calendar.getInstance();
		assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日",
				text(controller.get(), R.id.tvdate).getText().toString());
		// DAY_OF_WEEK runs from 1 for Sunday, so Sunday maps to index 0, 日, and Wednesday (4) maps
		// to 三.
		assertEquals("星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1),
				text(controller.get(), R.id.tvweek).getText().toString());
		// Accepts H:MM or HH:MM with hours 0 to 23, for example 9:05 or 23:59.
		assertTrue(time.getText().toString().matches("([01]?\\d|2[0-3]):[0-5]\\d"));
		// Clearing the time and waiting for it to fill again shows the thread keeps writing each
		// second.
		time.setText("");
		waitFor(() -> time.length() > 0);

		controller.pause().stop().destroy();
		// After the screen is destroyed, the clock thread must end.
		waitFor(() -> clocks.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void weatherShowsTheLiveValuesAndIconFetchedAnewForEachScreenOrTheServicesError() {
		// These properties set what the weather lookup returns in these tests.
		System.setProperty("amap.weather.city", "杭州市");
		System.setProperty("amap.weather.weather", "特大暴雨");
		System.setProperty("amap.weather.temperature", "25");
		try {
			LockActivity lock = lock(null);
			waitFor(() -> "杭州市".equals(text(lock, R.id.tv_city).getText().toString()));
			assertEquals("特大暴雨", text(lock, R.id.tv_weather).getText().toString());
			assertEquals("25°C", text(lock, R.id.tv_temperature).getText().toString());
			ImageView icon = lock.findViewById(R.id.iv_weather);
			// The icon for this weather is the img_weather_rain_h resource.
			assertEquals(R.drawable.img_weather_rain_h, shadowOf(icon.getDrawable()).getCreatedFromResId());
			// 天气变了：下一个锁屏先显示保存的并重新获取，再下一个显示新的
			System.setProperty("amap.weather.weather", "晴");
			lock(null);
			assertEquals("晴", text(lock(null), R.id.tv_weather).getText().toString());
		} finally {
			for (String key : new String[] { "city", "weather", "temperature" })
				System.clearProperty("amap.weather." + key);
		}
		// With the properties cleared and the saved weather set to null, the screen shows the
		// error hint and hides the weather layout.
		app.setWeather(null);
		LockActivity lock = lock(null);
		TextView hint = text(lock, R.id.tv_weatherhint);
		waitFor(() -> "当前无网络,无法显示天气信息".equals(hint.getText().toString()));
		assertTrue(hint.isShown());
		assertFalse(lock.findViewById(R.id.layout_weather).isShown());
	}

	@Test
	public void lockScreenShowsTheFirstAdAndFlingsAndArrowsMoveThroughTheGroup() throws Exception {
		int asked = server.log().size();
		LockActivity lock = lock(null);
		// lock_list is the first request the screen sends.
		assertEquals("lock_list", server.log().get(asked));
		ImageView image = lock.findViewById(R.id.imageView);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		View top = lock.findViewById(R.id.ivtoplock), bottom = lock.findViewById(R.id.ivbottom);
		// The first ad shows +2 on the left and +1 on the right, and the up arrow is hidden.
		assertMarks(lock, "+2", "+1");
		assertFalse(top.isShown());

		// An upward fling (-1) moves to the next ad.
		fling(lock, -1);
		assertMarks(lock, "+5", "+2");
		fling(lock, -1);
		// 右侧金币 "1-5" 由服务器随机给
		assertMarks(lock, "+10", "+?");
		// The down arrow moves to the fourth and last ad, where it hides.
		bottom.performClick();
		assertMarks(lock, "+3", "+1");
		assertFalse(bottom.isShown());
		top.performClick();
		assertMarks(lock, "+10", "+?");
		// A downward fling moves back from the third ad to the second, where both arrows show.
		fling(lock, 1);
		assertMarks(lock, "+5", "+2");
		assertTrue(top.isShown() && bottom.isShown());
	}

	@Test
	public void slidingRightUnlocksAndEarnsTheAdsCoins() throws Exception {
		User user = TestUsers.register("13711000001", "小锁");
		LockActivity lock = lock(user.getToken());
		// Sliding right on the first ad earns its right mark of 1 coin, which shows in the toast,
		// the user's record, the signed-in user and a new scores line of key_type 1.
		slide(lock, R.id.tv_lock_right);
		waitFor(() -> "恭喜您获得1金币".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject record = TestUsers.record("13711000001");
		assertEquals("1", record.getString("score"));
		assertEquals("1", app.getCurrentUser().getScore());
		JSONArray scores = server.data.getJSONArray("scores");
		JSONObject line = scores.getJSONObject(scores.length() - 1);
		assertEquals(record.getString("id"), line.getString("client_id"));
		assertEquals("1", line.getString("key_type"));
		// The screen is not closed at once; it finishes only after a 2 second delay on the main
		// looper.
		assertFinishesInTwoSeconds(lock);
	}

	@Test
	public void slidingLeftOpensTheAdByItsTypeWithTheTokenTheServiceHandsOverFirstOrAgain() throws Exception {
		User user = TestUsers.register("13711000002", "小左");
		// 未保存登录信息：只靠锁屏服务传来的token
		XtomSharedPreferencesUtil.save(app, "password", "");
		// 锁屏只有一个：服务第二次打开时交给它，带来用户的token
		ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, LockActivity.class), 0);
		// As a single instance, the second start reaches the running screen through newIntent,
		// carrying the user's token.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, info.launchMode);
		ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class, service(null)).setup();
		waitFor(() -> text(lock.get(), R.id.tv_lock_left).length() > 0);
		// The first ad opens NewsActivity with "lock" set, and the user's score becomes 2, the
		// ad's left mark.
		slide(lock.newIntent(service(user.getToken())).get(), R.id.tv_lock_left);
		Intent news = started();
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertTrue(news.getBooleanExtra("lock", false));
		waitFor(() -> "2".equals(TestUsers.record("13711000002").optString("score")));

		// Positions 1 and 2 are the ads with ids 2 and 3 (types 1 and 2), which open
		// AdScanActivity with the page URL.
		for (int position : new int[] { 1, 2 }) {
			Intent scan = open(user, position);
			assertEquals(AdScanActivity.class.getName(), scan.getComponent().getClassName());
			assertEquals(String.valueOf(position + 1), scan.getStringExtra("id"));
			assertEquals(server.url("files/page.html"), scan.getStringExtra("url"));
			assertTrue(scan.getBooleanExtra("lock", false));
		}
		// Position 3 is the ad with id 4 (type 3), which opens AdShareActivity with the ad itself
		// and its share score.
		Intent share = open(user, 3);
		assertEquals(AdShareActivity.class.getName(), share.getComponent().getClassName());
		AdRecommend ad = share.getParcelableExtra("ad");
		assertEquals("4", ad.getId());
		assertEquals("8", ad.getShare_score());
		assertTrue(share.getBooleanExtra("lock", false));
	}

	@Test
	public void savedPairLogsInSilentlyAndASlideLeftThenUsesThatLogin() throws Exception {
		TestUsers.register("13711000003", "小存");
		// 保存了一对而没有当前用户
		app.setUser(null);
		XtomSharedPreferencesUtil.save(app, "password", TestUsers.PASSWORD);
		// With a saved pair but no current user, the screen signs in silently, stays open and
		// starts no other screen.
		LockActivity lock = lock(null);
		waitFor(() -> app.getCurrentUser() != null);
		assertEquals("13711000003", app.getCurrentUser().getUsername());
		assertFalse(lock.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity() == null);

		int asked = server.log().size();
		slide(lock, R.id.tv_lock_left);
		assertEquals(NewsActivity.class.getName(), started().getComponent().getClassName());
		// The left slide uses that login and sends no second client_login.
		assertFalse(server.log().subList(asked, server.log().size()).contains("client_login"));
	}

	@Test
	public void withoutATokenASlideLeftLogsInWithTheSavedPairOrAfterALogoutAsksToLogIn() throws Exception {
		TestUsers.register("13711000004", "小新");
		int asked = server.log().size();
		LockActivity lock = lock(null);
		// With no token, the left slide sends client_login with the saved pair before it opens the
		// news page.
		slide(lock, R.id.tv_lock_left);
		assertEquals(NewsActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(server.log().subList(asked, server.log().size()).contains("client_login"));

		// 在我的里注销后，锁屏不再用保存的一对登录
		MineActivityTest.withProfileBack("13711000004", "新新").findViewById(R.id.btn_logoff).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		lock = lock(null);
		// After logging off there is no current user, and a left slide toasts, opens LoginActivity
		// and finishes after the delay.
		assertNull(app.getCurrentUser());
		slide(lock, R.id.tv_lock_left);
		assertEquals("用手机号注册登录即可获得金币奖励！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertFinishesInTwoSeconds(lock);

		// 未登录右滑：不赚金币
		lock = lock(null);
		asked = server.log().size();
		slide(lock, R.id.tv_lock_right);
		assertEquals("需要登录后才能赚金币", ShadowToast.getTextOfLatestToast());
		assertFinishesInTwoSeconds(lock);
		// A right slide while signed out never sends lock_operate.
		assertFalse(server.log().subList(asked, server.log().size()).contains("lock_operate"));
	}

	@Test
	public void withoutAdsMarksShowUnknownLeftOpensHomeAndRightJustUnlocks() throws Exception {
		User user = TestUsers.register("13711000005", "小空");
		JSONArray ads = server.data.getJSONArray("ads");
		// Swaps in an empty ads array; the finally block puts the seeded one back because the data
		// is shared.
		server.data.put("ads", new JSONArray());
		try {
			LockActivity lock = lock(user.getToken());
			// Without ads, both marks show +?, the down arrow is hidden, a left slide opens
			// MainActivity and finishes at once, and a right slide finishes without sending any
			// request.
			assertMarks(lock, "+?", "+?");
			assertFalse(lock.findViewById(R.id.ivbottom).isShown());
			slide(lock, R.id.tv_lock_left);
			assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
			assertTrue(lock.isFinishing());

			lock = lock(user.getToken());
			int asked = server.log().size();
			slide(lock, R.id.tv_lock_right);
			assertTrue(lock.isFinishing());
			assertEquals(asked, server.log().size());
		} finally {
			server.data.put("ads", ads);
		}
	}

	@Test
	public void firstUseHintShowsUntilClosedThenNeverAgain() {
		LockActivity lock = lock(null);
		View hint = lock.findViewById(R.id.v_lock_hint);
		// The hint shows on the first lock screen; once closed, later lock screens keep it hidden.
		assertTrue(hint.isShown());
		lock.findViewById(R.id.imgbtn_close).performClick();
		assertFalse(hint.isShown());
		assertFalse(lock(null).findViewById(R.id.v_lock_hint).isShown());
	}

	/** the intent ZdLockService starts the lock screen with */
	private Intent service(String token) {
		// token may be null, which is the case of the service having no login to hand over.
		return new Intent(app, LockActivity.class).putExtra("token", token)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** the lock screen, once the stand-in's ads are in */
	private LockActivity lock(String token) {
		// Only requests sent after this log size count, so the wait is for this screen's own
		// lock_list and its left mark.
		int asked = server.log().size();
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, service(token)).setup().get();
		waitFor(() -> server.log().subList(asked, server.log().size()).contains("lock_list")
				&& text(lock, R.id.tv_lock_left).length() > 0);
		return lock;
	}

	/** slides the ad at that position (arrows down to it) left, and gives what opens */
	private Intent open(User user, int position) {
		LockActivity lock = lock(user.getToken());
		// Each down arrow click moves one ad on from the first, so position 3 reaches the fourth
		// ad.
		for (int i = 0; i < position; i++)
			lock.findViewById(R.id.ivbottom).performClick();
		slide(lock, R.id.tv_lock_left);
		assertTrue(lock.isFinishing());
		return started();
	}

	/** drags the slider's icon onto the target (tv_lock_left or tv_lock_right) and lets go */
	private static void slide(LockActivity lock, int target) {
		View slider = lock.findViewById(R.id.slider_layout);
		View icon = lock.findViewById(R.id.slider_icon), to = lock.findViewById(target);
		// Presses at the icon's centre, moves to the target's horizontal centre at the same height
		// and lifts there, with the events 100 ms apart.
		float y = icon.getTop() + icon.getHeight() / 2f, x = to.getLeft() + to.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				icon.getLeft() + icon.getWidth() / 2f, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** flings the screen up (-1, next ad) or down (1, previous ad) */
	private static void fling(LockActivity lock, int direction) {
		long t = SystemClock.uptimeMillis();
		// Presses at y = 250, moves 50 px three times in the direction, then lifts 150 px away
		// after 40 ms; -1 moves the finger up.
		float y = 250;
		lock.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y, 0));
		for (int i = 1; i <= 3; i++)
			lock.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 160,
					y + direction * 50 * i, 0));
		lock.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160,
				y + direction * 150, 0));
	}

	private static void assertMarks(LockActivity lock, String left, String right) {
		assertEquals(left, text(lock, R.id.tv_lock_left).getText().toString());
		assertEquals(right, text(lock, R.id.tv_lock_right).getText().toString());
	}

	private static void assertFinishesInTwoSeconds(LockActivity lock) {
		// The screen must still be open before the 2 seconds pass on the main looper and be
		// finishing after them.
		assertFalse(lock.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(lock.isFinishing());
	}

	private static TextView text(LockActivity lock, int id) {
		return lock.findViewById(id);
	}
}
