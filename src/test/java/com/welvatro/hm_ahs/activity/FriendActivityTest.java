/*
 * Drives the friend screens under Robolectric against the shared test server: the friend list's
 * paging and refresh, the search screen's keyword check, empty result and paging, and a person's
 * page going from an add request, through the other user's agreement, to chat and removal.
 * Friendships are seeded by writing straight into the server's "friends" JSON array. The list and
 * row helpers wait for the adapter to reach an exact count before any row is read. Tests share one
 * server and its data, so each registers its own phone numbers and measures from counts taken at
 * its start.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static com.welvatro.TestServer.type;
import static com.welvatro.TestServer.waitFor;
import static com.welvatro.hm_ahs.activity.StoreSteps.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 我的好友, finding people and a person's page: adding, agreeing, chatting, removing. */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {
	/**
	 * One server shared by all tests; its data is a JSON store that the tests read and edit
	 * directly.
	 */
	private final StandInServer server = TestServer.get();
	private final AHSApplication app = AHSApplication.getInstance();

	/** the row of that position, as the list shows it with every row laid out */
	static View row(ListView list, int position) {
		// Lays out every adapter row as a child view so that getChildAt(position) matches the
		// adapter position; it runs on each call because the adapter may have changed since the
		// last one.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** a screen's list once it shows that many rows */
	static ListView list(android.app.Activity screen, int count) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Polls until the adapter is set and its count equals count exactly, so callers pass the
		// exact number of rows they expect; a list that overshoots never matches.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private JSONArray friends() {
		// Returns null if the key is missing, so the tests rely on the server data holding a
		// "friends" array.
		return server.data.optJSONArray("friends");
	}

	/**
	 * Opens ClientInfoActivity for the user's id under the "id" extra and runs it through setup;
	 * the page is seen by whichever user the app holds at that moment.
	 */
	private static ClientInfoActivity person(User user) {
		return Robolectric.buildActivity(ClientInfoActivity.class, new Intent(AHSApplication.getInstance(),
				ClientInfoActivity.class).putExtra("id", user.getId())).setup().get();
	}

	@Test
	public void myFriendsComeByPagesWithAvatarsAndARemovedOneGoesOnRefresh() throws Exception {
		// Eleven friends give one full page of 10, then a load-more that adds the 11th, then a
		// load-more that finds nothing more.
		List<User> friends = new ArrayList<User>();
		for (int i = 0; i < 11; i++)
			friends.add(TestUsers.register("137140001" + (10 + i), "好友" + i));
		User me = TestUsers.register("13714000100", "小周");
		// other tests' friendships may stand before these
		int first = friends().length();
		// Each friendship is stored as two rows, one per direction, so removing 好友0 later takes
		// the two entries at first and first + 1.
		for (User friend : friends)
			friends().put(new JSONObject().put("client_id", me.getId()).put("friend_id", friend.getId()))
					.put(new JSONObject().put("client_id", friend.getId()).put("friend_id", me.getId()));
		FriendActivity page = Robolectric.buildActivity(FriendActivity.class).setup().get();
		ListView list = list(page, 10);
		assertEquals("好友0", texts(row(list, 0)).get(0));
		ImageView avatar = (ImageView) row(list, 0).findViewById(R.id.avatar);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		XtomRefreshLoadmoreLayout layout = (XtomRefreshLoadmoreLayout) page.findViewById(R.id.refreshLoadmoreLayout);
		// A refused load-more and a broken one must both end without changing the list, so the
		// next load-more still brings the 11th row.
		failedPulls(layout, false, "client_list");
		layout.getOnStartListener().onStartLoadmore(layout);
		list(page, 11);
		layout.getOnStartListener().onStartLoadmore(layout);
		// The second load-more finds no more rows and ends with this toast.
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));

		// Removes index first + 1 before first so the lower index still points at its entry; after
		// the refresh reloads page one, 好友1 heads the list.
		friends().remove(first + 1);
		friends().remove(first);
		layout.getOnStartListener().onStartRefresh(layout);
		list(page, 10);
		assertEquals("好友1", texts(row(list, 0)).get(0));
	}

	/** a pull that the server refuses, then one that breaks on the network: each ends as it fails */
	static void failedPulls(XtomRefreshLoadmoreLayout layout, boolean down, String endpoint) {
		// The last argument picks the kind of failure: false for a refusal by the server, true for
		// a network break.
		StoreSteps.failedPull(layout, down, endpoint, false);
		StoreSteps.failedPull(layout, down, endpoint, true);
	}

	@Test
	public void failedSearchPullsEndAndTheNextLoadMoreAsksTheSamePage() throws Exception {
		// Eleven users named 翻页0 to 翻页10 all match the keyword 翻页: 10 on the first page and 11
		// after one more page.
		for (int i = 0; i < 11; i++)
			TestUsers.register("137140007" + (10 + i), "翻页" + i);
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
		type(search, R.id.edittext, "翻页");
		search.findViewById(R.id.button_title_right).performClick();
		ListView list = list(search, 10);
		XtomRefreshLoadmoreLayout layout = (XtomRefreshLoadmoreLayout) search.findViewById(R.id.refreshLoadmoreLayout);
		// Failed refreshes (true) and failed load-mores (false) both leave the page count as it
		// was, so the next load-more asks for page two and the list reaches 11.
		failedPulls(layout, true, "client_list");
		failedPulls(layout, false, "client_list");
		pull(layout, false);
		waitFor(() -> list.getCount() == 11);
	}

	@Test
	public void searchWantsAKeywordShowsMatchesAfterNoneAndATapOpensThePerson() throws Exception {
		User found = TestUsers.register("13714000201", "搜索目标");
		TestUsers.register("13714000202", "小吴");
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
		// The log size before the click shows that an empty keyword sends no request at all.
		int asked = server.log().size();
		search.findViewById(R.id.button_title_right).performClick();
		assertEquals("请输入搜索条件", dialog());
		assertEquals(asked, server.log().size());
		type(search, R.id.edittext, "无此人");
		search.findViewById(R.id.button_title_right).performClick();
		// With no match, the list holds one placeholder row that carries the empty text.
		ListView list = list(search, 1);
		waitFor(() -> texts(row(list, 0)).contains("没有符合条件的数据"));
		// the empty text's row is not refilled as the first match's row
		type(search, R.id.edittext, "搜索目");
		search.findViewById(R.id.button_title_right).performClick();
		waitFor(() -> texts(row(list, 0)).contains("搜索目标"));
		row(list, 0).findViewById(R.id.allitem).performClick();
		// The tap on the match opens the person page with the found user's id under "id".
		Intent person = started();
		assertEquals(ClientInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(found.getId(), person.getStringExtra("id"));
	}

	@Test
	public void addingAsksTheOtherWhoAgreesThenChatAndRemoveAfterTheConfirm() throws Exception {
		User other = TestUsers.register("13714000301", "小郑");
		User me = TestUsers.register("13714000302", "小王");
		// Agreeing adds friendship rows and removing takes them away again, so the count is
		// compared against this starting value.
		int before = friends().length();
		ClientInfoActivity info = person(other);
		Button button = (Button) info.findViewById(R.id.button);
		// Waits until the person's name shows and the button is visible, meaning the page's data
		// has loaded.
		waitFor(() -> texts(info.getWindow().getDecorView()).contains("小郑") && button.isShown());
		assertEquals("加为好友", button.getText().toString());
		button.performClick();
		waitFor(() -> "好友请求已发送，请等待对方同意".equals(dialog()));
		// A second click on the same button gets the already-sent dialog instead of sending
		// another request.
		button.performClick();
		waitFor(() -> "已发送过好友请求，请等待对方同意".equals(dialog()));

		// 对方在通知里同意
		app.setUser(other);
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = list(notices, 1);
		assertEquals("小王请求加您为好友", texts(row(list, 0)).get(0));
		row(list, 0).findViewById(R.id.btn_agree).performClick();
		waitFor(() -> friends().length() > before);

		// Back as me, the person page loads again and the same button now reads 聊天.
		app.setUser(me);
		ClientInfoActivity friend = person(other);
		Button chat = (Button) friend.findViewById(R.id.button);
		waitFor(() -> "聊天".equals(chat.getText().toString()));
		chat.performClick();
		Intent talk = started();
		assertEquals(FakeChatActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(other.getId(), talk.getStringExtra("to_id"));
		assertEquals("小郑", talk.getStringExtra("to_nickname"));
		friend.findViewById(R.id.delete).performClick();
		// Delete first asks for confirmation; tapping 删除 in that dialog sends the removal.
		MainActivityTest.tap(ShadowDialog.getLatestDialog(), "删除");
		waitFor(() -> "删除好友成功".equals(dialog()));
		// After removal the button reverts to 加为好友, delete is hidden and the friends array is back
		// to its starting length.
		assertEquals("加为好友", chat.getText().toString());
		assertFalse(friend.findViewById(R.id.delete).isShown());
		assertEquals(before, friends().length());
	}
}
