/*
 * Drives the goods exchange form built from id, name and score extras, with the count buttons, the
 * address loaded by address_get, the exchange password and the server's answers shown as toasts.
 * The first test walks a successful order and checks the user's score, the goods stock, the sold
 * record and the scores line. The second changes server data directly so a wrong password, too few
 * coins and sold-out goods are each refused, with no sold record written.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** Exchanging goods for coins on the order form (OrderExchange1Activity), as the goods detail opens it. */
@RunWith(RobolectricTestRunner.class)
public class OrderExchange1ActivityTest {

	private static Activity form(String id, String name, String score) {
		Activity form = Robolectric.buildActivity(OrderExchange1Activity.class, new Intent()
				.putExtra("id", id).putExtra("name", name).putExtra("score", score)).setup().get();
		// Waiting for the address line makes each test start after address_get has answered.
		TestServer.waitFor(() -> text(form, R.id.tv_address).startsWith("收货地址："));
		return form;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** taps 兑换 and waits for the toast that answers it */
	private static void exchange(Activity form, String toast) {
		// Resetting first keeps an identical earlier toast from satisfying the wait.
		ShadowToast.reset();
		form.findViewById(R.id.btn_exchange).performClick();
		TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theCountPickedIsExchangedForItsCoinsOnceAddressAndPasswordAreIn() throws Exception {
		User user = StoreSteps.withCoins(1000);
		ActivityController<OrderExchange1Activity> controller = Robolectric.buildActivity(
				OrderExchange1Activity.class, new Intent().putExtra("id", "3")
						.putExtra("name", "精美保温杯限时兑换").putExtra("score", "300")).setup();
		Activity form = controller.get();
		assertEquals("移动专区：精美保温杯限时兑换", text(form, R.id.tv_name));
		assertEquals("1000", text(form, R.id.tv_scoreleft));
		// A missing address is only reported after address_get has answered.
		TestServer.waitFor(() -> TestServer.get().log().contains("address_get"));
		exchange(form, "请填写收货地址");

		StoreSteps.address(user);
		// Pausing and resuming reloads the address StoreSteps.address just added.
		controller.pause().resume();
		TestServer.waitFor(() -> text(form, R.id.tv_address).equals("收货地址：山东省泰安市泰山区岱庙街1号"));
		form.findViewById(R.id.btn_sub).performClick();
		form.findViewById(R.id.btn_add).performClick();
		form.findViewById(R.id.btn_add).performClick();
		form.findViewById(R.id.btn_add).performClick();
		// Minus at a count of 1 leaves it at 1, three taps on plus make 4, and 4 × 300 = 1200
		// coins needed.
		assertEquals("1200", text(form, R.id.tv_needscore));
		exchange(form, "请填写金币兑换密码");
		type(form, R.id.et_pwd, "123456");
		// 1200 needed against 1000 coins is refused.
		exchange(form, "金币不足");
		form.findViewById(R.id.btn_sub).performClick();
		assertEquals("3", text(form, R.id.tv_count));
		// The stock is read just before the order so a drop of exactly 3 can be checked.
		int stock = StoreSteps.record("goods", "id", "3").getInt("num");
		exchange(form, "兑换成功，请等待处理");
		Intent orders = started();
		assertEquals(ExchangeOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("0", orders.getStringExtra("sync"));
		assertTrue(form.isFinishing());

		// 1000 − 3 × 300 = 100 coins left.
		assertEquals("100", StoreSteps.record("users", "id", user.getId()).getString("score"));
		assertEquals(stock - 3, StoreSteps.record("goods", "id", "3").getInt("num"));
		JSONObject order = StoreSteps.record("sold", "client_id", user.getId());
		assertEquals("3", order.getString("num"));
		// The order stores the address as name, phone and address joined by spaces.
		assertEquals("张三 13713999999 山东省泰安市泰山区岱庙街1号", order.getString("address"));
		JSONObject line = StoreSteps.record("scores", "client_id", user.getId());
		// The score line records the spend as −900 with key_type "2".
		assertEquals("-900", line.getString("score"));
		assertEquals("2", line.getString("key_type"));
	}

	@Test
	public void theServerRefusesAWrongPasswordTooFewCoinsAndGoodsOutOfStock() throws Exception {
		User user = StoreSteps.withCoins(5000);
		StoreSteps.address(user);
		// 金币已在别处用掉，本机显示的还是旧数
		StoreSteps.record("users", "id", user.getId()).put("score", "100");
		Activity form = form("3", "精美保温杯限时兑换", "300");
		type(form, R.id.et_pwd, "654321");
		// A password other than 123456 is refused by the server.
		exchange(form, "金币兑换密码错误");
		type(form, R.id.et_pwd, "123456");
		exchange(form, "金币不足");
		Activity soldOut = form("5", "蓝牙耳机", "2000");
		type(soldOut, R.id.et_pwd, "123456");
		// The server answers 已兑完 although 100 coins are also below 2000, so stock is checked
		// before coins.
		exchange(soldOut, "已兑完");
		assertEquals("0", StoreSteps.record("goods", "id", "5").getString("num"));
		// None of the refused orders wrote a sold record.
		assertNull(StoreSteps.record("sold", "client_id", user.getId()));
	}
}
