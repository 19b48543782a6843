/*
 * Writes notices straight into the server's notices array, then drives NoticeActivity,
 * NoticeInfoActivity and NoticePagerAdapter, checking the rows shown and the looktype each notice
 * ends with on the server. In these tests looktype "1" is a new unread notice, "2" one that has
 * been read and "3" an agreed friend request, and an unread row shows 未读. notice and notices read
 * and write the shared server data, and row lays out every list item before returning one, so
 * positions beyond the screen can be read or clicked.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.adapter.NoticePagerAdapter;
import com.welvatro.hm_ahs.model.Notice;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 通知 (from 我的): the list by pages, opening one, and the operations on them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
	private final StandInServer server = TestServer.get();

	/** a new unread notice of the owner on the server, as the server's own events leave them */
	private JSONObject notice(User owner, String keytype, String keyid, String content) throws JSONException {
		// This is the server's live array, so anything put into it is served on the next request.
		JSONArray notices = server.data.getJSONArray("notices");
		// The new id is one more than the largest id present, so ids 1, 4 and 2 give 5, and an
		// empty array gives 1.
		int id = 0;
		for (int i = 0; i < notices.length(); i++)
			id = Math.max(id, Integer.parseInt(notices.getJSONObject(i).getString("id")));
		// looktype "1" makes the notice unread.
		JSONObject notice = new JSONObject().put("id", String.valueOf(id + 1)).put("keytype", keytype)
				.put("keyid", keyid).put("content", content).put("looktype", "1")
				.put("client_id", owner.getId());
		notices.put(notice);
		return notice;
	}

	/** the owner's notices on the server */
	private List<JSONObject> notices(User owner) throws JSONException {
		JSONArray all = server.data.getJSONArray("notices");
		List<JSONObject> notices = new ArrayList<JSONObject>();
		// The array's order is kept, so index 0 is the owner's oldest notice.
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("client_id").equals(owner.getId()))
				notices.add(all.getJSONObject(i));
		return notices;
	}

	/** the row of that position, as the list shows it with every row laid out */
	private static View row(ListView list, int position) {
		// populateItems makes every adapter item a child, so getChildAt(position) matches the
		// adapter position even past the visible rows.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	@Test
	public void theListComesByPagesAndOpeningAnUnreadOneMarksItRead() throws Exception {
		User me = TestUsers.register("13709000040", "小陈");
		// Eleven notices are one more than the ten the first page shows.
		for (int i = 1; i <= 11; i++)
			notice(me, "1", "0", "系统通知" + i);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.layout_notice).performClick();
		NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class, started()).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// Newest first: the last notice added is row 0.
		assertTrue(texts(row(list, 0)).contains("系统通知11"));
		XtomRefreshLoadmoreLayout layout = (XtomRefreshLoadmoreLayout) page.findViewById(R.id.refreshLoadmoreLayout);
		// 断网时加载更多失败，再加载时仍取第二页
		StoreSteps.failedPull(layout, false, "notice_list", true);
		// The load after the failed one still brings the second page, the eleventh row.
		layout.getOnStartListener().onStartLoadmore(layout);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 11);
		layout.getOnStartListener().onStartLoadmore(layout);
		// Loading again with nothing left ends with the 已经到最后啦 toast.
		TestServer.waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));

		// Row 10 is the oldest notice, still unread.
		assertEquals("未读", texts(row(list, 10)).get(1));
		row(list, 10).performClick();
		NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, started()).setup().get();
		assertEquals("系统通知1", ((Notice) info.getIntent().getSerializableExtra("notice")).getContent());
		assertTrue(texts(info.getWindow().getDecorView()).contains("系统通知1"));
		// Once read, the row drops its 未读 label and shows a single text.
		TestServer.waitFor(() -> texts(row(list, 10)).size() == 1);
		// get(0) is the oldest notice, the one that was opened.
		assertEquals("2", notices(me).get(0).getString("looktype"));
	}

	@Test
	public void aPagerOnTheActivityGivesEachTypeItsOwnPageAfterAJumpToTheLast() throws Exception {
		User me = TestUsers.register("13709000045", "小蒋");
		notice(me, "2", "0", "小卫请求加您为好友");
		notice(me, "1", "0", "欢迎加入");
		NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView own = page.findViewById(R.id.listview);
		TestServer.waitFor(() -> own.getAdapter() != null);
		ArrayList<NoticePagerAdapter.Params> types = new ArrayList<NoticePagerAdapter.Params>();
		// Five pages whose types are "0", "0", "1", "2" and "0"; page 2 is the only one of type
		// "1".
		for (String type : new String[] { "0", "0", "1", "2", "0" })
			types.add(new NoticePagerAdapter.Params(type));
		NoticePagerAdapter adapter = new NoticePagerAdapter(page, types);
		ViewPager pager = new ViewPager(page);
		page.setContentView(pager);
		pager.setAdapter(adapter);
		// With ViewPager's default offscreen limit of one, only the first page and its neighbour
		// exist at first.
		TestServer.waitFor(() -> pager.getChildCount() == 2);
		// 直接跳到最后一页，再回到第3页
		pager.setCurrentItem(4, false);
		pager.setCurrentItem(2, false);
		ListView system = ((View) adapter.instantiateItem(pager, 2)).findViewById(R.id.listview);
		TestServer.waitFor(() -> system.getAdapter() != null && system.getAdapter().getItem(0) != null);
		// Page 2 lists only the notice added with keytype "1".
		assertEquals(1, system.getAdapter().getCount());
		assertEquals("欢迎加入", ((Notice) system.getAdapter().getItem(0)).getContent());
		// the answers of the other pages shown (first and last) are in before the test ends, so none
		// reaches the next test
		for (int i : new int[] { 0, 4 }) {
			ListView list = ((View) adapter.instantiateItem(pager, i)).findViewById(R.id.listview);
			TestServer.waitFor(() -> list.getAdapter() != null);
		}
	}

	@Test
	public void agreeingReadingAllKeepsTheAgreedDeletingAndClearing() throws Exception {
		User friend = TestUsers.register("13709000042", "小冯");
		User me = TestUsers.register("13709000043", "小褚");
		// The friend request's keyid is the friend's id, which agreeing uses to link the two
		// users.
		notice(me, "2", friend.getId(), "小冯请求加您为好友");
		notice(me, "1", "0", "欢迎加入");
		notice(me, "1", "0", "今天还没有签到");
		NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Rows are newest first, so the friend request, added first, is row 2.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		// 同意好友请求：成为好友，双向
		row(list, 2).findViewById(R.id.btn_agree).performClick();
		TestServer.waitFor(() -> texts(row(list, 2)).contains("已同意"));
		// get(0) is the friend request, now looktype "3".
		assertEquals("3", notices(me).get(0).getString("looktype"));
		// Agreeing adds a friends row in each direction.
		assertTrue(server.data.getJSONArray("friends").toString().contains(new JSONObject()
				.put("client_id", me.getId()).put("friend_id", friend.getId()).toString()));
		assertTrue(server.data.getJSONArray("friends").toString().contains(new JSONObject()
				.put("client_id", friend.getId()).put("friend_id", me.getId()).toString()));

		page.findViewById(R.id.btn_readall).performClick();
		TestServer.waitFor(() -> !texts(row(list, 0)).contains("未读"));
		// Read all turns the two unread notices to "2" but leaves the agreed one at "3".
		assertEquals("2", notices(me).get(1).getString("looktype"));
		assertEquals("2", notices(me).get(2).getString("looktype"));
		assertEquals("3", notices(me).get(0).getString("looktype"));

		// 长按删除
		row(list, 0).performLongClick();
		// Item 0 of the long-press menu deletes the notice on the server as well.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, notices(me).size());

		page.findViewById(R.id.button_title_right).performClick();
		// The title-bar button asks before clearing everything; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An empty list shows a single 暂无通知 row.
		TestServer.waitFor(() -> texts(row(list, 0)).contains("暂无通知"));
		assertEquals(0, notices(me).size());
	}
}
