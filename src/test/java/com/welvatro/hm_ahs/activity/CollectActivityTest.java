/*
 * Seeds eleven favourites for a new user straight into the server's loves array, opens
 * CollectActivity and checks paging, opening an entry, deleting one and clearing all. StoreSteps
 * reads server records and pages the list to its end. confirm() checks the question in the latest
 * dialog and taps its OK view. A second test shows that with no user the screen only prompts a
 * login.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** My favourites (CollectActivity, 我的 → 收藏): page by page, open one, delete one, clear all. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	@Test
	public void favouritesPageOnOpenTheirNewsAndAreDeletedOneOrAllAfterTheConfirm() throws Exception {
		User user = TestUsers.register("13712000021", "小藏");
		// 收藏了新闻1到11，后收藏的在前
		JSONArray loves = TestServer.get().data.getJSONArray("loves");
		// Titles are copied from the seeded news records, so the rows show the real news titles.
		for (int i = 1; i <= 11; i++)
			loves.put(new JSONObject().put("id", String.valueOf(1000 + i)).put("client_id", user.getId())
					.put("key_type", "1").put("key_id", String.valueOf(i))
					.put("title", StoreSteps.record("news", "id", String.valueOf(i)).getString("title")));
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView list = collect.findViewById(R.id.lv_collect);
		waitFor(() -> list.getAdapter() != null);
		// The first page holds 10 rows; loadToTheEnd then pulls for more until all 11 show.
		assertEquals(10, list.getCount());
		assertTrue(texts(list).contains("图书馆延长开放时间"));
		StoreSteps.loadToTheEnd(collect.findViewById(R.id.layout_refresh), list, 11);

		// Row 0 is the newest favourite, news 11, and tapping it starts NewsDetailActivity with
		// that id.
		list.performItemClick(null, 0, 0);
		Intent news = started();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("11", news.getStringExtra("id"));

		// A long press asks for confirmation; after OK the list drops to 10 rows and no loves
		// record with key_id 11 remains.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm("确定要删除吗？");
		waitFor(() -> list.getCount() == 10);
		assertNull(StoreSteps.record("loves", "key_id", "11"));
		// The title's right button clears everything after its own confirm, leaving no loves
		// record for this user.
		collect.findViewById(R.id.button_title_right).performClick();
		confirm("确定要清空吗？");
		waitFor(() -> list.getAdapter().isEmpty());
		assertNull(StoreSteps.record("loves", "client_id", user.getId()));
	}

	@Test
	public void withoutAUserTheScreenAsksToLogIn() {
		AHSApplication.getInstance().setUser(null);
		int asked = TestServer.get().log().size();
		// Without a user the screen shows the login prompt and sends nothing, as the unchanged log
		// size shows.
		Robolectric.buildActivity(CollectActivity.class).setup();
		assertTrue(MainActivityTest.texts(ShadowDialog.getLatestDialog()).contains("此操作需要登录才能进行"));
		assertEquals(asked, TestServer.get().log().size());
	}

	private static void confirm(String asks) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(MainActivityTest.texts(dialog).contains(asks));
		dialog.findViewById(R.id.tv_ok).performClick();
	}
}
