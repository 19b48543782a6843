/*
 * Opens CornNGCActivity the way the home screen's guide link does and checks its two buttons.
 * Logged in, the enter button starts AdRecommendActivity. The share button offers a list whose
 * title carries the user's phone as the invite code, and its last item starts ShareActivity with
 * id 0. Logged out, each button shows a login prompt, and dismissing it starts nothing.
 */
package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

/** The coin guide, opened from the home screen: to the ad wall, inviting friends by sharing. */
@RunWith(RobolectricTestRunner.class)
public class CornNGCActivityTest {

	@Test
	public void guideLeadsToTheAdWallAndInvitesWithTheUsersCode() throws Exception {
		TestUsers.register("13710000041", "阿四");
		CornNGCActivity guide = guide();
		guide.findViewById(R.id.btn_enter).performClick();
		assertEquals(AdRecommendActivity.class.getName(), TestServer.started().getComponent().getClassName());

		guide.findViewById(R.id.btn_share).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// The invite code put into the share text is the registered phone number.
		assertTrue(shadowOf(panel).getTitle().toString().contains("注册时填写我的邀请码：13710000041，"));
		// 最后一项"其他"：打开本应用的分享页
		shadowOf(panel).clickOnItem(panel.getListView().getCount() - 1);
		Intent other = TestServer.started();
		assertEquals(ShareActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("0", other.getStringExtra("id"));
		ShareActivity page = Robolectric.buildActivity(ShareActivity.class, other).setup().get();
		// ShareActivity loads the sys_plugins base from the app's init info, joined with
		// share/webview.php and the id, here 0.
		assertEquals(AHSApplication.getInstance().getSysInitInfo().getSys_plugins() + "share/webview.php?id=0",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void loggedOutBothAskToLogIn() throws Exception {
		CornNGCActivity guide = guide();
		for (int id : new int[] { R.id.btn_enter, R.id.btn_share }) {
			guide.findViewById(id).performClick();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(MainActivityTest.texts(prompt).contains("此操作需要登录才能进行"));
			// Choosing the prompt's browse-only option must leave no started activity queued.
			MainActivityTest.tap(prompt, "随便看看");
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	/** the guide as the home screen's "金币攻略" opens it */
	private static CornNGCActivity guide() throws Exception {
		// home() comes from MainActivityTest; the guide is built from the intent the home screen's
		// tap started, so it gets the same extras.
		MainActivityTest.home().get().findViewById(R.id.tv_corn_ngc).performClick();
		return Robolectric.buildActivity(CornNGCActivity.class, TestServer.started()).setup().get();
	}
}
