/*
 * Builds NewsDetailActivity from an Intent holding only an id and compares what it shows with that
 * item's record in the server data, read through StoreSteps.record. The first test follows
 * reading, the picture pager with its radio dots, collecting and uncollecting, checked by the icon
 * resource and the loves table, and sharing. The second covers a logged-out user, whose collect
 * and share taps must prompt for login without any server call, and an id the server does not
 * know.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

/** A news item (NewsDetailActivity) opened as a feed row or a favourite opens it, by its id. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@Test
	public void readingShowsTheItemCountsTheReadAndCollectingFollowsTheUser() throws Exception {
		TestUsers.register("13712000011", "小读");
		JSONObject seed = news("2");
		// The read count is taken before opening, since opening the item increments it.
		int read = seed.getInt("readcount");
		NewsDetailActivity detail = open("2");
		assertEquals(List.of("本周天气晴好，适合出游", "2026-12-16 08:00:00", "泰安日报", String.valueOf(read + 1),
				seed.getString("content")), List.of(text(detail, R.id.tv_title), text(detail, R.id.tv_time),
						text(detail, R.id.tv_from), text(detail, R.id.tv_scan), text(detail, R.id.tv_content)));
		// seed is the server's live record, so it now holds the incremented count too.
		assertEquals(String.valueOf(read + 1), seed.getString("readcount"));
		// The home screen shows the new count as well.
		assertTrue(MainActivityTest.texts(MainActivityTest.home().get()).contains(String.valueOf(read + 1)));
		ViewPager pictures = detail.findViewById(R.id.viewpager);
		RadioGroup dots = detail.findViewById(R.id.rg);
		// The picture adapter is only set once the item's pictures have arrived.
		waitFor(() -> pictures.getAdapter() != null);
		assertEquals(2, pictures.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		pictures.setCurrentItem(1);
		// Moving the pager to page 1 checks the dot at index 1.
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());

		collect(detail, "收藏成功", R.drawable.img_collect_s);
		// Collecting writes a loves row keyed by the item id and holding its title.
		assertEquals("本周天气晴好，适合出游", StoreSteps.record("loves", "key_id", "2").getString("title"));
		NewsDetailActivity again = open("2");
		// A fresh detail screen reads the collected state back, so its icon starts filled.
		assertEquals(R.drawable.img_collect_s, icon(again));
		collect(again, "收藏已取消", R.drawable.img_collect);
		// Uncollecting removes the row, and record gives null when no row matches.
		assertEquals(null, StoreSteps.record("loves", "key_id", "2"));

		again.findViewById(R.id.imgbtn_share).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// The share dialog is titled with the item's content.
		assertEquals(seed.getString("content"), shadowOf(panel).getTitle().toString());
		// The last entry of the share list opens ShareActivity with the item id.
		shadowOf(panel).clickOnItem(panel.getListView().getCount() - 1);
		Intent other = started();
		assertEquals(ShareActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("2", other.getStringExtra("id"));
	}

	@Test
	public void loggedOutCollectAndShareAskToLogInAndAnUnknownItemShowsTheError() throws Exception {
		TestUsers.register("13712000012", "小游");
		AHSApplication.getInstance().setUser(null);
		NewsDetailActivity detail = open("13");
		waitFor(() -> ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter() != null);
		// Item 13's picture pager leaves the dot group invisible.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.rg).getVisibility());
		// This log size must not change: neither button may reach the server while logged out.
		int asked = TestServer.get().log().size();
		for (int id : new int[] { R.id.imgbtn_collect, R.id.imgbtn_share }) {
			detail.findViewById(id).performClick();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(MainActivityTest.texts(prompt).contains("此操作需要登录才能进行"));
			// 随便看看 dismisses the prompt, so the next tap has to raise a new one.
			MainActivityTest.tap(prompt, "随便看看");
		}
		// 现在登录 in the prompt opens LoginActivity.
		MainActivityTest.tap(ShadowDialog.getLatestDialog(), "现在登录");
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(asked, TestServer.get().log().size());

		NewsDetailActivity unknown = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("id", "999")).setup().get();
		// An id the server does not know shows the error layout with the server's message.
		waitFor(() -> unknown.findViewById(R.id.layout_error).isShown());
		assertEquals("新闻不存在", text(unknown, R.id.tv_error));
	}

	/** opens the item and waits for its text */
	private static NewsDetailActivity open(String id) throws Exception {
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// The item must have a server record; the title it holds is what the wait looks for.
		String title = news(id).getString("title");
		waitFor(() -> title.equals(text(detail, R.id.tv_title)));
		return detail;
	}

	/** taps the collect icon and checks the dialog and the icon it leaves */
	private static void collect(NewsDetailActivity detail, String says, int icon) {
		detail.findViewById(R.id.imgbtn_collect).performClick();
		// The collect result is shown in a dialog, read through TestServer.dialog.
		waitFor(() -> says.equals(TestServer.dialog()));
		assertEquals(icon, icon(detail));
	}

	private static int icon(NewsDetailActivity detail) {
		// The icon is identified by the resource id its drawable was created from.
		return shadowOf(((ImageButton) detail.findViewById(R.id.imgbtn_collect)).getDrawable()).getCreatedFromResId();
	}

	private static JSONObject news(String id) throws Exception {
		return StoreSteps.record("news", "id", id);
	}

	private static String text(NewsDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
