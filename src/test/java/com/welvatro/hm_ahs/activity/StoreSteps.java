package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** Steps the coin store's tests share: a user with coins, a pull on a refresh layout (or one that fails), paging to the end. */
final class StoreSteps {
	private StoreSteps() {
	}

	private static int users;

	/** registers a new user (13713…) and logs the app in as it, with those coins there and here */
	static User withCoins(int coins) throws Exception {
		String phone = String.format("13713%06d", ++users);
		User user = TestUsers.register(phone, "小金");
		TestUsers.record(phone).put("score", String.valueOf(coins));
		user.setScore(String.valueOf(coins));
		return user;
	}

	/** gives the user a shipping address in the stand-in, as ADDRESS_SAVE keeps it */
	static void address(User user) throws Exception {
		TestServer.get().data.getJSONArray("addresses").put(new JSONObject().put("client_id", user.getId())
				.put("name", "张三").put("phone", "13713999999").put("province_id", "1").put("province", "山东省")
				.put("city_id", "3").put("city", "泰安市").put("county_id", "6").put("county", "泰山区")
				.put("address", "岱庙街1号"));
	}

	/** the last record of the stand-in's section whose key has that value, or null */
	static JSONObject record(String section, String key, String value) throws Exception {
		JSONArray records = TestServer.get().data.getJSONArray(section);
		for (int i = records.length() - 1; i >= 0; i--)
			if (records.getJSONObject(i).optString(key).equals(value))
				return records.getJSONObject(i);
		return null;
	}

	/** a finger's drag on the refresh layout: down to refresh, up from the list's end to load more */
	static void pull(View layout, boolean down) {
		if (!down) {
			ListView list = (ListView) ((ViewGroup) layout).getChildAt(0);
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, down ? 600 : 0, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, down ? 600 : 0, 0));
	}

	/**
	 * a pull (down: refresh, up: load more) while the endpoint fails, refused by the server or on the
	 * network; waits for the pull to end, then the endpoint works again
	 */
	static void failedPull(XtomRefreshLoadmoreLayout layout, boolean down, String endpoint, boolean network) {
		StandInServer.Endpoint real = TestServer.failing(endpoint, network);
		pull(layout, down);
		assertTrue(layout.isRefreshing() || layout.isLoading());
		TestServer.waitFor(() -> !layout.isRefreshing() && !layout.isLoading());
		TestServer.get().add(endpoint, real);
	}

	/** loads more twice: the first brings the list to count rows, the second nothing ("已经到最后啦") */
	static void loadToTheEnd(RefreshLoadmoreLayout refresh, ListView list, int count) {
		pull(refresh, false);
		TestServer.waitFor(() -> list.getCount() == count && !refresh.isLoading());
		pull(refresh, false);
		TestServer.waitFor(() -> !refresh.isLoading());
		assertEquals("已经到最后啦", ShadowToast.getTextOfLatestToast());
		assertEquals(count, list.getCount());
	}
}
