/*
 * Checks three kinds of state AHSApplication keeps. INIT run through AHSNetWorker fills the system
 * settings, whose web-service address later requests are built on. A user set on the app is read
 * back by a fresh instance over the same files. requestWeather broadcasts a failure first, then
 * the values supplied through system properties.
 */
package com.welvatro.hm_ahs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welvatro.IntentActionConst;
import com.welvatro.TestServer;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;

/** The application's state: the system settings INIT answers, the kept user, the weather. */
@RunWith(RobolectricTestRunner.class)
public class AHSApplicationTest {
	private StandInServer server;
	private AHSApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Each test gets its own application instance from Robolectric.
		app = AHSApplication.getInstance();
	}

	@Test
	public void initFillsSysInitInfoAndLaterRequestsGoToItsWebService() {
		AHSNetWorker netWorker = new AHSNetWorker(app);
		final List<HemaNetTask> done = new ArrayList<HemaNetTask>();
		// Only finished tasks are counted; each wait below is for one more finished task.
		netWorker.setOnTaskExecuteListener(new HemaNetTaskExecuteListener(app) {
			public void onPreExecute(HemaNetWorker w, HemaNetTask t) {
			}

			public void onPostExecute(HemaNetWorker w, HemaNetTask t) {
				done.add(t);
			}

			public void onServerSuccess(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
			}

			public void onServerFailed(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
			}

			public void onExecuteFailed(HemaNetWorker w, HemaNetTask t, int failedType) {
			}
		});
		// Precondition: no INIT has run on this application yet.
		assertNull(app.getSysInitInfo());

		netWorker.init();
		TestServer.waitFor(() -> done.size() == 1);
		String webService = app.getSysInitInfo().getSys_web_service();
		assertEquals(server.url("hm_AHS/index.php/webservice/index/"), webService);

		// Sent after INIT, so its path is the web-service address plus the endpoint name.
		netWorker.clientGet("", "1");
		TestServer.waitFor(() -> done.size() == 2);
		assertEquals(webService + "client_get", done.get(1).getPath());
		List<String> log = server.log();
		assertEquals("client_get", log.get(log.size() - 1));
	}

	@Test
	public void loggedInUserOutlivesARestartUntilSetUserNull() throws Exception {
		// Every field read back below is set here; the password is set separately and must survive
		// as well.
		User user = new User(new JSONObject().put("id", "7").put("token", "t7")
				.put("username", "13800000007").put("nickname", "小王").put("score", "12"));
		user.setPassword("secret");
		app.setUser(user);

		// A fresh instance still returns the user with all six values, so the user is kept in
		// storage and not only in memory.
		User kept = restart().getCurrentUser();
		assertEquals("7", kept.getId());
		assertEquals("t7", kept.getToken());
		assertEquals("13800000007", kept.getUsername());
		assertEquals("小王", kept.getNickname());
		assertEquals("12", kept.getScore());
		assertEquals("secret", kept.getPassword());

		// Clearing the user on one instance is seen by the next one, so the removal reaches
		// storage too.
		restart().setUser(null);
		assertNull(restart().getCurrentUser());
	}

	@Test
	public void weatherBroadcastsTheErrorWithNoWeatherAndThenTheSetValues() {
		// a device has one Application per process; Robolectric makes one per test
		ReflectionHelpers.setStaticField(WeatherAMap.class, "weatherAMap", null);
		final List<Intent> got = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(IntentActionConst.WeatherAction), Context.RECEIVER_NOT_EXPORTED);

		// 0 while no weather is held; with none of the properties set, the broadcast carries
		// success false and the no-network message.
		assertEquals(0, app.requestWeather());
		TestServer.waitFor(() -> got.size() == 1);
		assertFalse(got.get(0).getBooleanExtra("success", true));
		assertEquals("当前无网络,无法显示天气信息", got.get(0).getStringExtra("error"));

		// The test expects these three values to come back through getWeather once the second
		// request broadcasts.
		System.setProperty("amap.weather.city", "泰安市");
		System.setProperty("amap.weather.weather", "晴");
		System.setProperty("amap.weather.temperature", "21");
		try {
			assertEquals(0, app.requestWeather());
			TestServer.waitFor(() -> got.size() == 2);
		} finally {
			System.clearProperty("amap.weather.city");
			System.clearProperty("amap.weather.weather");
			System.clearProperty("amap.weather.temperature");
		}
		assertTrue(got.get(1).getBooleanExtra("success", false));
		assertEquals("泰安市", app.getWeather().getCity());
		assertEquals("晴", app.getWeather().getWeather());
		assertEquals("21", app.getWeather().getTemperature());
		// Once weather is held, requestWeather returns 1.
		assertEquals(1, app.requestWeather());
	}

	/** the application as a new process starts it: same files, nothing in memory */
	private AHSApplication restart() {
		// attach gives the new instance the same base context, so it sees the same stored files
		// while its fields start empty.
		AHSApplication again = new AHSApplication();
		ReflectionHelpers.callInstanceMethod(Application.class, again, "attach",
				ClassParameter.from(Context.class, app.getBaseContext()));
		again.onCreate();
		return again;
	}
}
