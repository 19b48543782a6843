/*
 * Checks the cart screen against the test server's cart data. fill writes rows straight into the
 * server's "carts" map and returns that same array, so a test can see rows the server removes.
 * waitForAlert and click are also used by the pay and recharge tests. The first test covers
 * listing, the buy refusal with nothing ticked, select-all and unticking, the total and ids passed
 * to the pay screen, and clearing the cart. The second pages 11 rows across two loads and checks
 * the summed total, then checks that resuming reloads from the first page only.
 */
package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** My cart (ShopcarActivity, which nothing starts): rows, ticks, the total, buying, clearing. */
@RunWith(RobolectricTestRunner.class)
public class ShopcarActivityTest {

	/** puts rows {id, name, price} into the user's cart on the stand-in, as CART_BUY would */
	static JSONArray fill(User user, String... idNamePrice) throws Exception {
		// Takes the arguments three at a time, as id, name and price; a count that is not a
		// multiple of three throws ArrayIndexOutOfBoundsException.
		JSONArray cart = new JSONArray();
		for (int i = 0; i < idNamePrice.length; i += 3)
			cart.put(new JSONObject().put("id", idNamePrice[i]).put("name", idNamePrice[i + 1])
					.put("price", idNamePrice[i + 2]).put("imgurl", "goods.png"));
		// This replaces any cart the user already had, and it is the live array the server changes
		// when rows are bought or cleared.
		TestServer.get().data.getJSONObject("carts").put(user.getId(), cart);
		return cart;
	}

	/** waits until the latest text dialog shows that text */
	static void waitForAlert(String text) {
		// Compares the whole dialog text for equality, so a text that only contains the expected
		// one does not match.
		TestServer.waitFor(() -> text.equals(TestServer.dialog()));
	}

	/** clicks the button of that text in the view tree */
	static boolean click(View view, String text) {
		// Searches depth first and clicks only the first Button whose text matches, returning what
		// performClick returned; if no button matches it returns false.
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (click(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void rowsTickedAddUpToThePayScreensTotalAndClearingEmptiesTheCart() throws Exception {
		JSONArray cart = fill(TestUsers.register("13715000001", "小购"), "7", "保温杯", "12.5", "9",
				"数据线", "3", "11", "雨伞", "20");
		ShopcarActivity shop = Robolectric.buildActivity(ShopcarActivity.class).setup().get();
		ListView list = shop.findViewById(R.id.listview);
		// Rows are added after the server replies, so the test waits for three child views before
		// reading their texts.
		TestServer.waitFor(() -> list.getChildCount() == 3);
		assertTrue(TestServer.texts(list).containsAll(List.of("保温杯", "12.5元", "雨伞", "20元")));

		shop.findViewById(R.id.buy).performClick();
		// Buying with nothing ticked must be refused with a dialog rather than start the pay
		// screen.
		assertEquals("请选择要购买的订单", TestServer.dialog());

		// 行里的选择框同id，"全选"取底栏里的
		CheckBox all = ((View) shop.findViewById(R.id.buy).getParent()).findViewById(R.id.checkbox);
		all.performClick();
		// The third row's box is ticked after the select-all click, not during it, so the test
		// waits for it before unticking.
		TestServer.waitFor(() -> ((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
		// 取消一行，"全选"随之取消
		list.getChildAt(2).findViewById(R.id.checkbox).performClick();
		assertFalse(all.isChecked());
		shop.findViewById(R.id.buy).performClick();
		Intent pay = shadowOf(shop).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		// With the 20 row unticked, the remaining rows give 12.5 + 3 = 15.5, and their ids are
		// joined in list order as "7,9".
		assertEquals("15.5", pay.getStringExtra("total_fee"));
		assertEquals("7,9", pay.getStringExtra("buyno_list"));

		shop.findViewById(R.id.button_title_right).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(TestServer.texts(dialog).contains("您确定要清空吗？"));
		assertTrue(click(dialog, "清空"));
		// The empty-list message must appear and the server's array must be empty, so the clear
		// reached the server.
		TestServer.waitFor(() -> TestServer.texts(list).contains("没有符合条件的数据"));
		assertEquals(0, cart.length());
	}

	@Test
	public void theTotalOfMorePagesIsExactAndComingBackFromPayingShowsEachRowOnce() throws Exception {
		// Builds 11 rows with ids 20 to 30, each priced 1.1, so the first page holds 10 and one
		// more load adds the 11th.
		String[] rows = new String[33];
		for (int i = 0; i < 11; i++) {
			rows[3 * i] = String.valueOf(20 + i);
			rows[3 * i + 1] = "商品" + i;
			rows[3 * i + 2] = "1.1";
		}
		fill(TestUsers.register("13715000005", "小页"), rows);
		ActivityController<ShopcarActivity> shop = Robolectric.buildActivity(ShopcarActivity.class).setup();
		ListView list = shop.get().findViewById(R.id.listview);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		StoreSteps.pull(shop.get().findViewById(R.id.refreshLoadmoreLayout), false);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 11);
		((View) shop.get().findViewById(R.id.buy).getParent()).findViewById(R.id.checkbox).performClick();
		shop.get().findViewById(R.id.buy).performClick();
		// Eleven rows at 1.1 must give exactly "12.1" in the extra, with no floating-point tail in
		// the summed total.
		assertEquals("12.1", shadowOf(shop.get()).getNextStartedActivity().getStringExtra("total_fee"));
		// 从支付页回来：从第一页重取，不再把第二页接在后面
		shop.pause().resume();
		// Waiting for exactly 10 rows shows that the rows were replaced by the first page rather
		// than kept at 11 or grown to 21.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 10);
	}
}
