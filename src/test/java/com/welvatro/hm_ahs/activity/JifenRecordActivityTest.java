/*
 * Checks the coin record screen against lines written straight into the server's "scores" array
 * for one user: 9 lines of key_type 1, 2 of key_type 2 and 1 of key_type 3. The full record shows
 * a first page of 10, a load-more reaches 12, and a further load-more ends with the end toast.
 * Each filter in the title popup then shows only its own kind, and the all filter goes back to the
 * first page of 10.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** My coin record (JifenRecordActivity): all of it or one kind, page by page. */
@RunWith(RobolectricTestRunner.class)
public class JifenRecordActivityTest {

	/** lines of the user's coin record, as the stand-in's UserEndpoints.score writes them */
	private static void lines(User user, int n, String keyType, String score, String content) throws Exception {
		// Ids continue from the array's current length, read again after each put, so lines from
		// earlier calls and tests keep distinct ids.
		JSONArray scores = TestServer.get().data.getJSONArray("scores");
		for (int i = 0; i < n; i++)
			scores.put(new JSONObject().put("id", String.valueOf(scores.length() + 1))
					.put("client_id", user.getId()).put("key_type", keyType).put("score", score)
					.put("content", content).put("regdate", "2026-12-17 08:30:00"));
	}

	/** picks the popup's filter and waits for the list it brings */
	private static void filter(Activity record, int button, int rows) {
		// The popup is opened again for each filter, and the button is found in the latest popup
		// window's content.
		record.findViewById(R.id.imgbtn_title_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		ListView list = (ListView) record.findViewById(R.id.listview);
		// Waits for the exact row count the filter should give.
		TestServer.waitFor(() -> list.getAdapter().getCount() == rows);
	}

	@Test
	public void theRecordShowsEachKindThroughThePopupAndPagesOn() throws Exception {
		User user = StoreSteps.withCoins(0);
		lines(user, 9, "1", "5", "每日签到");
		lines(user, 2, "2", "-300", "兑换精美保温杯限时兑换");
		lines(user, 1, "3", "10", "好友赠送");
		Activity record = Robolectric.buildActivity(JifenRecordActivity.class).setup().get();
		ListView list = (ListView) record.findViewById(R.id.listview);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// The first page holds 10 of the 12 lines.
		assertEquals(10, list.getAdapter().getCount());
		List<String> texts = texts(record.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("好友赠送", "10金币", "-300金币", "2026-12-17 08:30:00")));
		RefreshLoadmoreLayout refresh = (RefreshLoadmoreLayout) record.findViewById(R.id.layout_refresh);
		StoreSteps.pull(refresh, false);
		// The load-more brings the last 2 lines.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 12);
		StoreSteps.pull(refresh, false);
		// The third pull finds nothing more; once it stops loading, the end toast is the latest
		// one.
		TestServer.waitFor(() -> !refresh.isLoading());
		assertEquals("已经到最后啦", ShadowToast.getTextOfLatestToast());

		// Counts follow the lines written above: 9 of key_type 1, 2 of key_type 2 and 1 of
		// key_type 3, with the all filter back to the first page of 10.
		filter(record, R.id.btn_get, 9);
		filter(record, R.id.btn_exchange, 2);
		assertTrue(texts(record.getWindow().getDecorView()).contains("兑换精美保温杯限时兑换"));
		filter(record, R.id.btn_give, 1);
		filter(record, R.id.btn_all, 10);
	}
}
