/*
 * Starts ZdLockService the way the app does and feeds it system broadcasts, checking which
 * activities it opens. startService runs StartActivity and then MainActivity, takes the service
 * intent MainActivity started, creates the service once per test, and sends each start command to
 * that same instance. screenOff sends a screen-off broadcast, idles the main looper and returns
 * the next started activity or null. Call state comes from the shadow TelephonyManager, and the
 * lock setting comes from shared preferences under the key lock.
 */
package com.welvatro.hm_ahs.activity.lock;

import static com.welvatro.TestServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.activity.LockActivity;
import com.welvatro.hm_ahs.activity.MainActivity;
import com.welvatro.hm_ahs.activity.StartActivity;
import com.welvatro.hm_ahs.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The lock service, as the home screen starts it, driven by the broadcasts Android sends. */
@RunWith(RobolectricTestRunner.class)
public class ZdLockServiceTest {
	private final AHSApplication app = AHSApplication.getInstance();
	/**
	 * Null until the first startService in a test; later calls reuse it, so the service is created
	 * only once.
	 */
	private ServiceController<ZdLockService> service;

	@Test
	public void screenOffAndOnOpenTheLockScreenOnceWithTheUsersToken() throws Exception {
		startService();
		// 注册后再回到主界面：服务再收到一次startService
		User user = TestUsers.register("13711000010", "小屏");
		startService();
		for (String action : new String[] { Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON }) {
			app.sendBroadcast(new Intent(action));
			// After the intent started() returns, no other activity may be queued, so each
			// broadcast opens exactly one lock screen.
			Intent lock = started();
			assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
			// The token must be the registered user's, which only the start command sent after
			// registration could carry.
			assertEquals(user.getToken(), lock.getStringExtra("token"));
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void noLockScreenWhileACallRingsOrGoesOnOrWhenTurnedOff() {
		startService();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Idling lets the broadcast's work reach the telephony shadow, so its listener can be
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// 再来电话广播：还是同一个监听
		PhoneStateListener listener = shadowOf(phone).getListener();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(listener, shadowOf(phone).getListener());
		for (int state : new int[] { TelephonyManager.CALL_STATE_RINGING,
				TelephonyManager.CALL_STATE_OFFHOOK }) {
			shadowOf(phone).setCallState(state);
			// While the phone rings or is in a call, a screen-off opens nothing.
			assertNull(screenOff());
		}
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(LockActivity.class.getName(), screenOff().getComponent().getClassName());

		// 我的页：关闭锁屏
		XtomSharedPreferencesUtil.save(app, "lock", "off");
		// With the phone idle, lock=off alone keeps the lock screen shut.
		assertNull(screenOff());

		// 服务销毁时停止监听
		service.destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	/** the launcher's start; the home screen starts the service with the user's token */
	private void startService() {
		TestServer.get();
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent main = started();
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// MainActivity must have started ZdLockService; this intent is then handed to the service
		// below.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ZdLockService.class.getName(), service.getComponent().getClassName());
		if (this.service == null)
			this.service = Robolectric.buildService(ZdLockService.class, service).create();
		// Every call, including the repeat after registration, delivers its intent with flags 0
		// and start id 1.
		this.service.withIntent(service).startCommand(0, 1);
	}

	/** what the screen turning off opens, or null */
	private Intent screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the service opened nothing for this broadcast.
		return shadowOf(app).getNextStartedActivity();
	}
}
