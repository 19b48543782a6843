/*
 * Opens the cart's pay screen the way the cart opens it, with a total and a comma-joined list of
 * row ids, then pays by balance, Alipay or UnionPay against the test server. The unionPay helper
 * is shared with the recharge tests. It waits for the screen to start the UnionPay activity for a
 * result, builds that activity, and hands its result back to the screen. The first test gives the
 * user a balance and checks that the total is deducted and the bought rows leave the cart. The
 * second leaves the balance at zero, and all three methods must leave the cart untouched.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.hm_ahs.activity.ShopcarActivityTest.fill;
import static com.welvatro.hm_ahs.activity.ShopcarActivityTest.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unionpay.uppay.PayActivity;
import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** Paying the cart's order (PayOrderActivity, opened by ShopcarActivity): balance, Alipay, UnionPay. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

	/** the pay screen as ShopcarActivity opens it for the ticked rows */
	private static PayOrderActivity open(String total_fee, String buyno_list) {
		// Both extras are plain strings, so the total is passed as text, exactly as it will be
		// shown.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class);
		it.putExtra("total_fee", total_fee);
		it.putExtra("buyno_list", buyno_list);
		return Robolectric.buildActivity(PayOrderActivity.class, it).setup().get();
	}

	/** UnionPay's screen, started by the screen, answers it (the stand-in: "cancel") */
	static void unionPay(Activity screen) {
		// The pay screen starts UnionPay only after its own request returns, so this polls with
		// peek, which does not consume the intent, before taking it with get.
		TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
		// Setting the plugin up is enough for it to set a result, which is read right away and
		// delivered through receiveResult, as if the plugin had returned to the screen.
		PayActivity plugin = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		shadowOf(screen).receiveResult(started.intent, shadowOf(plugin).getResultCode(),
				shadowOf(plugin).getResultIntent());
	}

	@Test
	public void payingByTheBalanceTakesTheTotalAndEmptiesTheBoughtRows() throws Exception {
		User user = TestUsers.register("13715000002", "小付");
		JSONArray cart = fill(user, "7", "保温杯", "12.5", "9", "数据线", "3", "11", "雨伞", "20");
		// The record is the server's own object for this token, so putting a balance here changes
		// what the server sees, and later reads show the server's deduction.
		JSONObject record = TestServer.get().tokens.get(user.getToken());
		record.put("feeaccount", "20");
		// The ticked rows are 7 at 12.5 and 9 at 3, so the total is 15.5; the balance of 20 covers
		// it and should drop to 4.5.
		PayOrderActivity pay = open("15.5", "7,9");
		assertTrue(TestServer.texts(pay.getWindow().getDecorView()).contains("￥15.5"));

		pay.findViewById(R.id.balancepay).performClick();
		pay.findViewById(R.id.button).performClick();
		waitForAlert("恭喜\n购买成功");
		assertEquals("4.5", record.getString("feeaccount"));
		// Only row 11, which was not in the id list, may remain, which shows the server removed
		// the bought rows from the same array fill returned.
		assertEquals(1, cart.length());
		assertEquals("11", cart.getJSONObject(0).getString("id"));
		// The screen closes itself after a delay, so the main looper is advanced 1500 ms before
		// checking that it is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void tooLittleBalanceAsksToTopUpAndAlipayOrUnionPayLeaveItUnpaid() throws Exception {
		User user = TestUsers.register("13715000003", "小欠");
		JSONArray cart = fill(user, "7", "保温杯", "12.5");
		// The new user's balance is "0", as the assertion below confirms, so 12.5 cannot be paid
		// from it.
		PayOrderActivity pay = open("12.5", "7");

		pay.findViewById(R.id.balancepay).performClick();
		pay.findViewById(R.id.button).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && TestServer
				.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("抱歉余额不足\n去充值？"));
		// The top-up prompt must not touch the balance.
		assertEquals("0", TestServer.get().tokens.get(user.getToken()).getString("feeaccount"));

		pay.findViewById(R.id.alipay).performClick();
		pay.findViewById(R.id.button).performClick();
		waitForAlert("用户中途取消");

		pay.findViewById(R.id.unionpay).performClick();
		pay.findViewById(R.id.button).performClick();
		unionPay(pay);
		waitForAlert("您取消了支付");
		// After the balance, Alipay and UnionPay attempts all fail or are cancelled, the single
		// row must still be in the cart.
		assertEquals(1, cart.length());
	}
}
