/*
 * Changes a registered user's password from the mine screen's password row, then logs out and
 * checks that only the new password logs in. A confirmation that does not match is refused before
 * any request is made, which is checked through the server's log size. A wrong old password is
 * refused by the server's reply. A correct change finishes the screen and stores the new password
 * in shared preferences. Login then runs against the same server with the user cleared from the
 * application.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

import server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** 修改密码 (from 我的 → 密码设置), then logging in with the old and the new one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPWActivityTest {
	/**
	 * Both fields are read when the test instance is built, so every test gets the running server
	 * and the application singleton.
	 */
	private final StandInServer server = TestServer.get();
	private final AHSApplication app = AHSApplication.getInstance();

	@Test
	public void theOldPasswordMustMatchAndThenOnlyTheNewOneLogsIn() throws Exception {
		TestUsers.register("13709000050", "小许");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.layout_passwordset).performClick();
		ResetPWActivity reset = Robolectric.buildActivity(ResetPWActivity.class, started()).setup().get();
		// The log size taken here proves that the mismatched confirmation below never reaches the
		// server.
		int asked = server.log().size();
		type(reset, R.id.et_oldpwd, TestUsers.PASSWORD);
		type(reset, R.id.et_newpwd, "654321");
		type(reset, R.id.et_newpwd2, "654320");
		reset.findViewById(R.id.button_title_right).performClick();
		assertEquals("两次输入的新密码不一致", dialog());
		assertEquals(asked, server.log().size());
		// The confirmation is corrected before the old password is made wrong, so the next refusal
		// can only come from the old-password check.
		type(reset, R.id.et_newpwd2, "654321");
		type(reset, R.id.et_oldpwd, "111111");
		reset.findViewById(R.id.button_title_right).performClick();
		// This refusal arrives with the server's reply, so the test waits for it instead of
		// asserting at once.
		TestServer.waitFor(() -> "原密码不正确".equals(dialog()));
		type(reset, R.id.et_oldpwd, TestUsers.PASSWORD);
		reset.findViewById(R.id.button_title_right).performClick();
		TestServer.waitFor(reset::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The new password is saved under the "password" key, so a stored login would use it.
		assertEquals("654321", XtomSharedPreferencesUtil.get(app, "password"));

		// Clearing the current user lets the login screen start from a logged-out state, and lets
		// assertNull below show that the failed attempt did not log anyone in.
		app.setUser(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "13709000050");
		type(login, R.id.et_password, TestUsers.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		TestServer.waitFor(() -> "用户名或密码错误".equals(dialog()));
		assertNull(app.getCurrentUser());
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.waitFor(login::isFinishing);
		assertEquals("13709000050", app.getCurrentUser().getUsername());
	}
}
