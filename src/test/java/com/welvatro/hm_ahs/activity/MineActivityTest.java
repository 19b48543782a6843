/*
 * Checks MineActivity (我的) against the test server: the profile as the server returns it, every
 * row's login check, logging out, a token the server no longer knows, the lock switch, clearing
 * the cache and the update check. withProfileBack first changes the nickname on the server and
 * waits until it is shown, so the profile request has answered before a test acts. The dead-token
 * test sends requests through four listener paths, an activity, a net-task listener, a fragment
 * and a fragment activity, and expects each to close the open screens and start LoginActivity.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSFragment;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.activity.lock.ZdLockService;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** 我的: the profile, its rows, logging out, a session gone, and the rows without a server. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
	/**
	 * The shared test server, whose tokens map is read to check which sessions are still live.
	 */
	private final StandInServer server = TestServer.get();
	private final AHSApplication app = AHSApplication.getInstance();

	/**
	 * 我的, once its profile is back (with the nickname first changed on the server), so that a late
	 * CLIENT_GET cannot set the user again after a logout
	 */
	static MineActivity withProfileBack(String phone, String nickname) throws Exception {
		// The new nickname is known only to the server, so seeing it on screen proves CLIENT_GET
		// has answered.
		TestUsers.record(phone).put("nickname", nickname);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		TestServer.waitFor(() -> texts(mine.getWindow().getDecorView()).contains(nickname));
		return mine;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfileShowsNicknamePhoneCoinsAndAvatarAsTheServerHasThem() throws Exception {
		User inviter = TestUsers.register("13709000001", "小林");
		// 被邀请人注册，邀请人得5金币；再以邀请人登录
		TestUsers.register("13709000002", "小叶", "13709000001");
		// The inviter becomes the current user again, so the profile shown is theirs.
		app.setUser(inviter);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// The coins come from the server's profile, so waiting for "5" also waits for the
		// response; after it, the current user holds the same score and token.
		TestServer.waitFor(() -> text(mine, R.id.tv_corn).equals("5"));
		assertEquals("小林", text(mine, R.id.tv_name));
		assertEquals("13709000001", text(mine, R.id.tv_tel));
		assertEquals("5", app.getCurrentUser().getScore());
		assertEquals(inviter.getToken(), app.getCurrentUser().getToken());
		ImageView avatar = (ImageView) mine.findViewById(R.id.iv_avatar);
		// The avatar is loaded separately, so it is waited for until a bitmap is set.
		TestServer.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		assertFalse(mine.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void eachRowOpensItsScreenOrAsksToLogInWhenLoggedOut() throws Exception {
		User me = TestUsers.register("13709000003", "小何");
		app.setUser(null);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertTrue(mine.findViewById(R.id.btn_login).isShown());
		assertFalse(mine.findViewById(R.id.layout_mineinfo).isShown());
		assertEquals("0", text(mine, R.id.tv_corn));
		Object[][] rows = { { R.id.layout_liulianghui, WebviewActivity.class },
				{ R.id.layout_collect, CollectActivity.class }, { R.id.layout_record, JifenRecordActivity.class },
				{ R.id.layout_notice, NoticeActivity.class },
				{ R.id.layout_shippingaddr, ShippingAddressSetActivity.class },
				{ R.id.layout_account, WithDrawAccountActivity.class },
				{ R.id.layout_order, ExchangeOrderActivity.class },
				{ R.id.layout_passwordset, ResetPWActivity.class }, { R.id.layout_advice, AdviceActivity.class },
				{ R.id.button_title_right, ContactsActivity.class } };
		for (Object[] row : rows) {
			// Clears the user on every pass, because the end of the previous pass set it again.
			app.setUser(null);
			mine.findViewById((Integer) row[0]).performClick();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			assertTrue(texts(prompt.getWindow().getDecorView()).contains("此操作需要登录才能进行"));
			// Cancelling the prompt must start nothing; the same row is then tapped with a user
			// set and must open its screen.
			prompt.cancel();
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
			app.setUser(me);
			mine.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), started().getComponent().getClassName());
		}
		app.setUser(null);
		mine.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		mine.findViewById(R.id.layout_aboutus).performClick();
		// Built from the started intent so AboutUsActivity gets its extras; its text begins with
		// the app name and version 1.0.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started()).setup().get();
		assertTrue(text(about, R.id.textview).startsWith("锁屏赚金币 1.0"));
	}

	@Test
	public void loggingOutForgetsTheUserEndsTheTokenAndOpensLogin() throws Exception {
		User me = TestUsers.register("13709000004", "小郭");
		// Waits for the profile first, so a late profile response cannot set the user again after
		// the logout.
		MineActivity mine = withProfileBack("13709000004", "大郭");
		mine.findViewById(R.id.btn_logoff).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertNull(app.getCurrentUser());
		// Logging out also ends the token on the server.
		assertFalse(server.tokens.containsKey(me.getToken()));
		assertTrue(mine.isFinishing());
	}

	@Test
	public void aDeadTokenClosesEveryScreenAndOpensLoginThroughEachListener() throws Exception {
		// The token is removed only on the server, so the app still sends it and gets it refused.
		User me = TestUsers.register("13709000005", "小罗");
		// 登录信息在服务器上失效(如在别处退出)
		server.tokens.remove(me.getToken());
		// AHSActivity：我的页刷新资料
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(mine.isFinishing());
		// AHSNetTaskExecuteListener：通知列表
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(notice.isFinishing());
		// AHSFragment：通知列表所在的 fragment；AHSFragmentActivity：金币商城
		AHSFragment fragment = (AHSFragment) notice.getSupportFragmentManager().findFragmentByTag("notice");
		JifenStoreActivity store = Robolectric.buildActivity(JifenStoreActivity.class).setup().get();
		// For each worker a fresh AboutUsActivity is opened, a request is sent with the dead
		// token, and LoginActivity must start while that unrelated screen finishes, showing the
		// handler closes other screens and not only its own.
		for (AHSNetWorker worker : new AHSNetWorker[] { fragment.getNetWorker(), store.getNetWorker() }) {
			AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
			worker.clientGet(me.getToken(), me.getId());
			assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
			assertTrue(about.isFinishing());
		}
		// The store was open during both requests, so it is expected to have finished as well.
		assertTrue(store.isFinishing());
	}

	@Test
	public void theLockSwitchClearingTheCacheAndCheckingForAnUpdate() throws Exception {
		app.setUser(null);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		CheckBox lock = (CheckBox) mine.findViewById(R.id.cb_lock);
		// The switch starts out checked.
		assertTrue(lock.isChecked());
		// 锁屏服务按它决定熄屏时是否打开锁屏页
		Robolectric.buildService(ZdLockService.class).create().startCommand(0, 1);
		// Turning the switch off saves "off", and a screen-off then starts no activity; turning it
		// back on saves "on" and a screen-off opens LockActivity.
		lock.performClick();
		assertEquals("off", XtomSharedPreferencesUtil.get(app, "lock"));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).peekNextStartedActivity());
		lock.performClick();
		assertEquals("on", XtomSharedPreferencesUtil.get(app, "lock"));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(LockActivity.class.getName(), started().getComponent().getClassName());

		mine.findViewById(R.id.layout_clearcache).performClick();
		TestServer.waitFor(() -> "清除完成".equals(dialog()));

		mine.findViewById(R.id.layout_update).performClick();
		// At the same version the check is expected to report that the app is already up to date.
		TestServer.waitFor(() -> String.valueOf(dialog()).endsWith("已经是最新版本了哦！"));
		// The version is raised only for this check and set back in finally, so later tests see
		// 1.0.
		server.data.getJSONObject("config").put("sys_last_version", "1.1");
		try {
			mine.findViewById(R.id.layout_update).performClick();
			TestServer.waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
					.contains("有新的软件版本\n是否升级？"));
		} finally {
			server.data.getJSONObject("config").put("sys_last_version", "1.0");
		}
	}
}
