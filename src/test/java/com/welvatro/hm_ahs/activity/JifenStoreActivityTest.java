/*
 * Exercises the coin store list, its backup screen and the goods detail screen against the
 * server's seeded "goods". It checks which goods and stock texts show, when refresh and load-more
 * run, what a tap on a goods opens, and the login prompt when no one is signed in. It also covers
 * rebuilding after the system recreates the store and where the detail's image, exchange and
 * orders links lead. Before each test, setUp takes the shared server and calls
 * StoreSteps.withCoins(0).
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

import server.StandInServer;

/** The coin store (JifenStoreActivity and its backup) and the goods detail (OrderExchangeActivity). */
@RunWith(RobolectricTestRunner.class)
public class JifenStoreActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		StoreSteps.withCoins(0);
	}

	/**
	 * Gathers every text in the activity's window, whatever view holds it.
	 */
	private List<String> shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	@Test
	public void browsingListsTheExchangeGoodsAndATapOpensOneOrAsksToLogIn() throws Exception {
		Activity store = Robolectric.buildActivity(JifenStoreActivity.class).setup().get();
		TestServer.waitFor(() -> shown(store).contains("精美保温杯限时兑换"));
		List<String> texts = shown(store);
		assertTrue(texts.toString(), texts.containsAll(List.of("300金币", "39元", "总量50", "蓝牙耳机", "剩余0", "总量20")));
		// This seeded goods is one the store list must leave out.
		assertFalse(texts.contains("支付宝提现10元"));
		ListView list = (ListView) store.findViewById(R.id.listview);
		RefreshLoadmoreLayout refresh = (RefreshLoadmoreLayout) store.findViewById(R.id.layout_refresh);
		// With only 2 rows, below a full page of 10, a load-more never starts, so the layout is
		// not loading right after the pull.
		StoreSteps.pull(refresh, false);
		assertFalse(refresh.isLoading());
		StoreSteps.pull(refresh, true);
		// A refresh does start at once and ends with the same 2 rows.
		assertTrue(refresh.isRefreshing());
		TestServer.waitFor(() -> !refresh.isRefreshing());
		assertEquals(2, list.getAdapter().getCount());

		// Position 0 is the goods with id 3, and its id and name go to the detail screen as
		// extras.
		list.performItemClick(null, 0, 0);
		Intent goods = started();
		assertEquals(OrderExchangeActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("id"));
		assertEquals("精美保温杯限时兑换", goods.getStringExtra("name"));
		// This header link opens a screen with "2" under the "type" extra.
		store.findViewById(R.id.layout_yite).performClick();
		assertEquals("2", started().getStringExtra("type"));

		// With no user signed in, the same tap shows the login dialog instead of opening the
		// goods.
		AHSApplication.getInstance().setUser(null);
		list.performItemClick(null, 0, 0);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此操作需要登录才能进行"));
	}

	@Test
	public void moreLoadsOnlyAfterAFullPageAndAFailedLoadAsksForTheSamePageAgain() throws Exception {
		JSONArray goods = server.data.getJSONArray("goods");
		for (int i = 0; i < 10; i++)
			goods.put(new JSONObject(goods.getJSONObject(4).toString()).put("id", "10" + i).put("name", "雨伞" + i));
		try {
			// Both store screens are run through the same steps on the same data.
			for (Class<? extends Activity> screen : List.of(JifenStoreActivity.class, JifenStoreActivity_bak.class)) {
				Activity store = Robolectric.buildActivity(screen).setup().get();
				ListView list = (ListView) store.findViewById(R.id.listview);
				RefreshLoadmoreLayout refresh = (RefreshLoadmoreLayout) store.findViewById(R.id.layout_refresh);
				TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
				// 服务器拒绝(本页)或断网(旧版)时加载更多失败，再加载仍取第二页
				StoreSteps.failedPull(refresh, false, "score_goods_list", screen != JifenStoreActivity.class);
				StoreSteps.pull(refresh, false);
				// The load-more after the failure still asks for page two, which holds the 2
				// remaining rows.
				TestServer.waitFor(() -> list.getAdapter().getCount() == 12);
			}
		} finally {
			for (int i = 0; i < 10; i++)
				goods.remove(goods.length() - 1);
		}
	}

	@Test
	public void theStoreComesBackWhenTheSystemRecreatesIt() throws Exception {
		// recreate() destroys the activity and builds it again as the system would, and the list
		// must load once more.
		Activity store = Robolectric.buildActivity(JifenStoreActivity.class).setup().recreate().get();
		TestServer.waitFor(() -> shown(store).contains("精美保温杯限时兑换"));
	}

	@Test
	public void theDetailShowsTheGoodsAndLeadsToItsImageTheExchangeAndTheOrders() throws Exception {
		Activity detail = Robolectric.buildActivity(OrderExchangeActivity.class,
				new Intent().putExtra("id", "3").putExtra("name", "精美保温杯限时兑换")).setup().get();
		TestServer.waitFor(() -> shown(detail).contains("精美保温杯限时兑换"));
		assertTrue(shown(detail).containsAll(List.of("-300", "39元", "库存紧张，先兑先得", "每人限兑5个，包邮", "304不锈钢内胆，12小时保温")));
		TextView price = (TextView) detail.findViewById(R.id.tv_oldprice);
		// The old price is drawn struck through.
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		detail.findViewById(R.id.iv_image).performClick();
		// A tap on the image passes the full URL of the goods image under "image_large".
		assertEquals(server.url("files/goods.png"), started().getStringExtra("image_large"));
		detail.findViewById(R.id.btn_withdraw).performClick();
		Intent exchange = started();
		assertEquals(OrderExchange1Activity.class.getName(), exchange.getComponent().getClassName());
		// The exchange screen gets the goods' coin price of 300 as a string.
		assertEquals("300", exchange.getStringExtra("score"));
		detail.findViewById(R.id.button_title_right).performClick();
		assertEquals(ExchangeOrderActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void theBackupStoreListsTheSameGoods() throws Exception {
		Activity store = Robolectric.buildActivity(JifenStoreActivity_bak.class).setup().get();
		TestServer.waitFor(() -> shown(store).contains("精美保温杯限时兑换"));
		assertTrue(shown(store).contains("蓝牙耳机"));
		((ListView) store.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		assertEquals("5", started().getStringExtra("id"));
	}
}
