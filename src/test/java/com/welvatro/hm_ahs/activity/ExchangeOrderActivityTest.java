/*
 * Seeds exchange orders straight into the server's sold array with order(), then drives
 * ExchangeOrderActivity through the list, each order type's detail screen, long-press deletion and
 * paging. open() builds an activity and waits until a given text appears in its window, because
 * the data comes from the server after setup. detail() taps a row, checks which detail class it
 * started and opens that class the same way. Orders are listed newest first, so the last seeded
 * order is row 0.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** My exchange orders (ExchangeOrderActivity) and one order's detail by its type. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeOrderActivityTest {
	/**
	 * Indexed by order type 1 to 3; index 0 is not used.
	 */
	private static final String[] NAMES = { "", "支付宝提现10元", "话费充值10元", "精美保温杯限时兑换" };

	/** an order of the user's in the stand-in as SCORE_REMOVE writes it; checkflag "1" once done */
	private static JSONObject order(User user, int type, String checkflag) throws Exception {
		JSONArray sold = TestServer.get().data.getJSONArray("sold");
		// The next id is the last order's id plus one, or 1 when the array is empty; for example,
		// orders with ids 1 and 2 give 3.
		int id = sold.length() == 0 ? 1 : sold.getJSONObject(sold.length() - 1).getInt("id") + 1;
		// Type 3 costs 300 coins and the others 1000; pay_no ends with the id, so each order's
		// number differs.
		JSONObject order = new JSONObject().put("id", String.valueOf(id)).put("client_id", user.getId())
				.put("type", String.valueOf(type)).put("name", NAMES[type]).put("score", type == 3 ? "300" : "1000")
				.put("num", "1").put("pay_no", "202612170830" + id).put("alipay", "").put("phone", "")
				.put("address", "").put("regdate", "2026-12-17 08:30:00").put("checkflag", checkflag);
		sold.put(order);
		return order;
	}

	private static Activity open(Class<? extends Activity> type, Intent intent, String shows) {
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		TestServer.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(shows));
		return activity;
	}

	/** taps the row and opens the detail screen it starts */
	private static List<String> detail(ListView list, int row, Class<? extends Activity> type, String shows) {
		list.performItemClick(null, row, 0);
		Intent intent = started();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return texts(open(type, intent, shows).getWindow().getDecorView());
	}

	@Test
	public void theOrdersListNewestFirstOpenByTypeAndOnlyDoneOnesAreDeleted() throws Exception {
		User user = StoreSteps.withCoins(0);
		JSONObject withdraw = order(user, 1, "1").put("alipay", "zhang@example.com");
		order(user, 2, "0").put("phone", "13713888888");
		JSONObject goods = order(user, 3, "0").put("num", "2").put("address", "张三 13713999999 山东省泰安市泰山区岱庙街1号");
		StoreSteps.record("users", "id", user.getId()).put("score", "700");

		// The goods order is 2 items at 300 each, so its row shows 600 coins; waiting for that
		// text means the list has loaded.
		Activity orders = open(ExchangeOrderActivity.class, new Intent().putExtra("sync", "0"), "600金币");
		// Opening the list also refreshes the current user's score from the server, which was just
		// set to 700.
		TestServer.waitFor(() -> "700".equals(AHSApplication.getInstance().getCurrentUser().getScore()));
		ListView list = (ListView) orders.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(texts(orders.getWindow().getDecorView()).containsAll(List.of("处理中", "已完成", "1000金币")));
		// Row 0 is the last seeded order, the type 3 goods, whose detail shows the unit price 300,
		// the quantity 2 and the total 600.
		List<String> texts = detail(list, 0, OrderDetailCMCCActivity.class, "移动专区：精美保温杯限时兑换");
		assertTrue(texts.toString(), texts.containsAll(List.of("收货地址：张三 13713999999 山东省泰安市泰山区岱庙街1号",
				"300", "2", "600", "订单：" + goods.getString("pay_no"), "时间：2026-12-17 08:30")));
		assertTrue(detail(list, 1, OrderDetailChargeActivity.class, "充值：话费充值10元").contains("13713888888"));
		assertTrue(detail(list, 2, OrderDetailWithDrawActivity.class, "提现：支付宝提现10元").contains("账号：zhang@example.com"));

		// Only a done order (checkflag 1) can be deleted: a long press on the pending row 1
		// returns false, and one on the done withdraw at row 2 returns true and shows a confirm
		// dialog.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_ok).performClick();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting also removes the order from the server's sold array.
		assertNull(StoreSteps.record("sold", "id", withdraw.getString("id")));
	}

	@Test
	public void moreOrdersLoadPageByPageUntilTheLast() throws Exception {
		User user = StoreSteps.withCoins(0);
		// Eleven orders span two pages of 10: the first pull adds the 11th, and the second finds
		// nothing more, shows the end-of-list toast and keeps 11 rows.
		for (int i = 0; i < 11; i++)
			order(user, 2, "0");
		Activity orders = open(ExchangeOrderActivity.class, new Intent(), "话费充值10元");
		ListView list = (ListView) orders.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount());
		RefreshLoadmoreLayout refresh = (RefreshLoadmoreLayout) orders.findViewById(R.id.layout_refresh);
		StoreSteps.pull(refresh, false);
		TestServer.waitFor(() -> !refresh.isLoading());
		assertEquals(11, list.getAdapter().getCount());
		StoreSteps.pull(refresh, false);
		TestServer.waitFor(() -> !refresh.isLoading());
		assertEquals("已经到最后啦", ShadowToast.getTextOfLatestToast());
		assertEquals(11, list.getAdapter().getCount());
	}
}
