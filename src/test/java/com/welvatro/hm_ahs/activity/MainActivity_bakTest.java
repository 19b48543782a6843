/*
 * Exercises MainActivity_bak, which is built directly here: its two feed items, the banner and its
 * tap, the sign-in, the bottom bar and the invite share, with the same responses and expectations
 * as the home screen. One test registers a user, waits until both item titles and three banner
 * dots are shown, then walks a table of taps. For each tap it compares the intent started()
 * returns with the expected class and, where one is given, its "id" extra.
 */
package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;

/**
 * The home screen's backup, which nothing starts: its two feed items, banner, sign-in, bottom bar
 * and invite, against the same endpoints as the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivity_bakTest {

	@Test
	public void itemsBannerAndItsTapSignInAndBottomBarWorkAsOnTheHomeScreen() throws Exception {
		TestUsers.register("13710000091", "小九");
		MainActivity_bak bak = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
		TextView title1 = bak.findViewById(R.id.tv_title1);
		RadioGroup dots = bak.findViewById(R.id.radiogroup);
		// Waits for the feed and the banner together: the first title filled in and all three
		// banner dots added.
		TestServer.waitFor(() -> title1.length() > 0 && dots.getChildCount() == 3);
		assertEquals("锁屏也能赚金币，新手指南来了", title1.getText().toString());
		assertEquals("本周天气晴好，适合出游", ((TextView) bak.findViewById(R.id.tv_title2)).getText().toString());
		// Reuses the home screen's helper to tap the banner page in view.
		MainActivityTest.currentPage(bak.findViewById(R.id.viewpager)).performClick();
		assertEquals(NewsDetailWebViewActivity.class.getName(), TestServer.started().getComponent().getClassName());
		// After three idle seconds the banner has moved on, so the second dot is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());

		TextView coins = bak.findViewById(R.id.tv_jifen);
		TextView signin = bak.findViewById(R.id.btn_signin);
		signin.performClick();
		TestServer.waitFor(() -> "已签到".equals(signin.getText().toString()));
		// The sign-in dialog shows the 5 coins earned, and tv_jifen on the screen shows the same
		// 5.
		assertEquals("5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_jifen)).getText().toString());
		assertEquals("5", coins.getText().toString());

		// Each entry is a view id, the activity it should open and, for the two items only, the
		// expected "id" extra.
		Object[][] taps = { { R.id.layout_item1, NewsDetailWebViewActivity.class, "1" },
				{ R.id.layout_item2, NewsDetailActivity.class, "2" }, { R.id.layout_news, NewsActivity.class },
				{ R.id.layout_store, JifenStoreActivity.class }, { R.id.tv_jifen, JifenStoreActivity.class },
				{ R.id.layout_mine, MineActivity.class }, { R.id.layout_adcorn, AdRecommendActivity.class } };
		for (Object[] tap : taps) {
			bak.findViewById((Integer) tap[0]).performClick();
			Intent next = TestServer.started();
			assertEquals(((Class<?>) tap[1]).getName(), next.getComponent().getClassName());
			if (tap.length > 2)
				assertEquals(tap[2], next.getStringExtra("id"));
		}
		// The invite text is expected to contain the registered phone number as the invite code.
		bak.findViewById(R.id.layout_share).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
				.contains("注册时填写我的邀请码：13710000091，可以获取5金币奖励哦"));
	}
}
