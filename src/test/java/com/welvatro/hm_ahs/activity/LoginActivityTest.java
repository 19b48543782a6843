/*
 * Drives LoginActivity through registering by text-message code and through logging in, against
 * the shared test server, and checks the screens it starts, the records the server keeps and the
 * user AHSApplication holds. setUp runs StartActivity and then calls started() once, so the screen
 * StartActivity opens is taken before each test looks for its own. The first test goes from
 * registering, through MineInfoActivity, to logging in again. The other two tests cover empty
 * fields, a wrong password, a phone number already registered and a wrong code.
 */
package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.type;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

import server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** Registering by a text-message code and logging in, on LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Used as both the username and the key under which the server stores the code it sent, in
	 * server.codes.
	 */
	private static final String PHONE = "13912345678";
	private StandInServer server;
	private AHSApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = AHSApplication.getInstance();
		// 启动页：系统初始化后打开主界面
		Robolectric.buildActivity(StartActivity.class).setup();
		// Takes the screen StartActivity opened, so the started() calls in each test see only that
		// test's own screens.
		started();
	}

	@Test
	public void registeringCreatesTheUserAndLogsInThenLoggingInAgainKeepsTheUserAndReturns()
			throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "abc123");
		// The title's right button starts registering: the server checks the number and sends a
		// code before layout_code is shown.
		login.findViewById(R.id.button_title_right).performClick();
		TestServer.waitFor(login.findViewById(R.id.layout_code)::isShown);
		// Reads the code the server issued for this phone, so the verification is expected to
		// pass.
		type(login, R.id.et_code, server.codes.get(PHONE));
		login.findViewById(R.id.btn_verify).performClick();
		// A correct code opens MineInfoActivity carrying type "0" together with the username and
		// password typed earlier.
		Intent info = started();
		assertEquals(MineInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("0", info.getStringExtra("type"));
		assertEquals(PHONE, info.getStringExtra("username"));
		assertEquals("abc123", info.getStringExtra("password"));

		// Built from the same intent, so MineInfoActivity receives the extras checked just above.
		MineInfoActivity mineInfo = Robolectric.buildActivity(MineInfoActivity.class, info).setup().get();
		type(mineInfo, R.id.nickname, "小李");
		mineInfo.findViewById(R.id.next).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		// Once the profile is finished and MainActivity opens, the registering LoginActivity is
		// expected to be finishing too.
		assertTrue(login.isFinishing());
		JSONArray users = server.data.getJSONArray("users");
		// The user just registered is appended, so it is the last element of users.
		JSONObject added = users.getJSONObject(users.length() - 1);
		assertEquals(PHONE, added.getString("username"));
		assertEquals("小李", added.getString("nickname"));
		assertEquals("小李", app.getCurrentUser().getNickname());

		// 退出登录，再用手机号和密码登录：从其他页面打开，登录后返回
		app.setUser(null);
		// Clears the saved password so that the check at the end proves this login saved it again.
		XtomSharedPreferencesUtil.save(app, "password", "");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Makes the login screen look as if it were opened from another screen, so after logging
		// in it is expected to finish and return, not start MainActivity, which is what the null
		// check below proves.
		shadowOf(login).setIsTaskRoot(false);
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.waitFor(login::isFinishing);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(PHONE, app.getCurrentUser().getUsername());
		// The login response is expected to leave the current user with a non-empty token.
		assertFalse(app.getCurrentUser().getToken().isEmpty());
		assertEquals("abc123", XtomSharedPreferencesUtil.get(app, "password"));
	}

	@Test
	public void anEmptyFieldIsCheckedOnTheScreenAndAWrongPasswordKeepsNoUser() throws Exception {
		TestUsers.register("13709000021", "小唐");
		app.setUser(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Counts the server's log now, so the later equality proves the two empty-field checks
		// sent no request.
		int asked = server.log().size();
		login.findViewById(R.id.btn_login).performClick();
		// An empty phone field is caught first; the password is checked only once a phone number
		// is typed.
		assertEquals("请输入手机号", dialog());
		type(login, R.id.et_username, "13709000021");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", dialog());
		assertEquals(asked, server.log().size());
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// Only the password is wrong here, since the number was registered just above; the refusal
		// leaves no current user and keeps the screen open.
		TestServer.waitFor(() -> "用户名或密码错误".equals(dialog()));
		assertNull(app.getCurrentUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aTakenNameIsRefusedAtClientVerifyAndAWrongCodeAtCodeVerify() throws Exception {
		TestUsers.register("13709000022", "小宋");
		app.setUser(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "13709000022");
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.button_title_right).performClick();
		// A number already registered is refused before any code is sent, so layout_code stays
		// hidden and server.codes has no entry for it.
		TestServer.waitFor(() -> "该用户已经注册".equals(dialog()));
		assertFalse(login.findViewById(R.id.layout_code).isShown());
		assertFalse(server.codes.containsKey("13709000022"));

		type(login, R.id.et_username, "13709000023");
		login.findViewById(R.id.button_title_right).performClick();
		TestServer.waitFor(login.findViewById(R.id.layout_code)::isShown);
		// Types a code that cannot match the issued one: if the server sent "0000" the test types
		// "1111", otherwise "0000".
		type(login, R.id.et_code, server.codes.get("13709000023").equals("0000") ? "1111" : "0000");
		login.findViewById(R.id.btn_verify).performClick();
		TestServer.waitFor(() -> "验证码错误".equals(dialog()));
		// A wrong code starts no activity, so MineInfoActivity is not opened.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}
