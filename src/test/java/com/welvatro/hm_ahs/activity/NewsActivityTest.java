/*
 * Opens NewsActivity with the "lock" extra set and checks, against the seeded server data, the
 * category tabs, each category's first page with its headline pager, loading more to the end,
 * opening an item and the back key. The second test removes the server's news_types entry and then
 * puts an empty array there to reach the failure and empty paths, restoring the original in
 * finally so later tests see the seed.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

import server.StandInServer;

/** The news screen (NewsActivity) as the lock screen opens it: a tab per category of the seed. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@Test
	public void categoriesAreTabsEachListsItsNewsAndHeadlinesAndLoadsMoreUntilTheEnd() throws Exception {
		TestUsers.register("13712000001", "小新");
		NewsActivity news = open();
		// The indicator's texts are the category names in the order the server gives them.
		waitFor(() -> texts(news.findViewById(R.id.indicator)).equals(List.of("本地", "科技", "娱乐")));
		// Child 0 of the pager is the first category's page.
		View local = ((ViewPager) news.findViewById(R.id.pager)).getChildAt(0);
		ListView list = local.findViewById(R.id.listview);
		// The headline pager sits inside the list's first child, its header row.
		ViewPager headlines = (ViewPager) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		// The list, its header and the headline adapter fill from separate answers, so the wait
		// covers all three together.
		waitFor(() -> list.getCount() == 11 && headlines.isShown() && headlines.getAdapter().getCount() == 2);
		assertTrue(texts(local).containsAll(List.of("锁屏也能赚金币，新手指南来了", "本周天气晴好，适合出游", "40")));

		StoreSteps.loadToTheEnd(local.findViewById(R.id.refreshLoadmoreLayout), list, 13);

		list.performItemClick(null, 2, 0);
		Intent detail = started();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The clicked row's item id travels to the detail screen as the "id" extra.
		assertEquals("2", detail.getStringExtra("id"));
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the news screen opened from the lock screen starts MainActivity.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void noCategoriesOrAFailedAnswerSayWhy() throws Exception {
		TestUsers.register("13712000002", "小类");
		StandInServer server = TestServer.get();
		// remove returns the seeded value, so finally can restore it even if an assertion fails.
		Object types = server.data.remove("news_types");
		try {
			NewsActivity failed = open();
			waitFor(() -> "获取新闻列表失败".equals(ShadowToast.getTextOfLatestToast()));
			// With no news_types the request fails, giving a toast and the error layout.
			assertTrue(failed.findViewById(R.id.layout_error).isShown());
			server.data.put("news_types", new JSONArray());
			NewsActivity none = open();
			waitFor(() -> "新闻分类为空，无法获取新闻列表".equals(ShadowToast.getTextOfLatestToast()));
			// An empty array is an answer rather than a failure: a toast, no error layout, and a
			// pager with no pages.
			assertFalse(none.findViewById(R.id.layout_error).isShown());
			assertEquals(0, ((ViewPager) none.findViewById(R.id.pager)).getAdapter().getCount());
		} finally {
			server.data.put("news_types", types);
		}
	}

	private static NewsActivity open() {
		// Each call builds a new activity with "lock" true, the way the lock screen opens it.
		return Robolectric.buildActivity(NewsActivity.class,
				new Intent(AHSApplication.getInstance(), NewsActivity.class).putExtra("lock", true)).setup().get();
	}
}
