/*
 * Opens the recharge screen directly and covers both outcomes of its pay button. A whole amount
 * makes one sign request per payment method and then ends in the method's cancel alert, so the
 * balance stays at zero. Invalid amounts must each show their own dialog without any request
 * reaching the server, which is checked by comparing the request log's size before and after.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.type;
import static com.welvatro.hm_ahs.activity.PayOrderActivityTest.unionPay;
import static com.welvatro.hm_ahs.activity.ShopcarActivityTest.waitForAlert;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;

/** Topping up the balance (ReChargeActivity, which nothing starts): the amount's checks, then paying. */
@RunWith(RobolectricTestRunner.class)
public class ReChargeActivityTest {

	@Test
	public void aWholeAmountGoesToUnionPayOrAlipayAndStaysUnpaid() throws Exception {
		User user = TestUsers.register("13715000004", "小充");
		StandInServer server = TestServer.get();
		ReChargeActivity charge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
		// The amount is typed once and reused, so both payment attempts send 50.
		type(charge, R.id.edittext, "50");
		// 未选支付方式时走银联
		charge.findViewById(R.id.button).performClick();
		unionPay(charge);
		waitForAlert("您取消了支付");

		charge.findViewById(R.id.alipay).performClick();
		charge.findViewById(R.id.button).performClick();
		waitForAlert("用户中途取消");
		// Only the last two entries are compared, because the log also holds requests from
		// registration and other setup; their order shows UnionPay was asked first and Alipay
		// second.
		List<String> log = server.log();
		assertEquals(List.of("OnlinePay/Unionpay/unionpay_get.php", "OnlinePay/Alipay/alipaysign_get.php"),
				log.subList(log.size() - 2, log.size()));
		// Cancelled payments leave the user's balance at "0".
		assertEquals("0", server.tokens.get(user.getToken()).getString("feeaccount"));
	}

	@Test
	public void anAmountThatIsNotAWholeNumberAboveZeroIsNotSent() throws Exception {
		StandInServer server = TestServer.get();
		ReChargeActivity charge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
		// The log size is taken before the checks, so the final comparison proves that no invalid
		// amount produced a request.
		int asked = server.log().size();
		// Each pair is an input and the dialog it must raise: empty asks for an amount, zero and
		// negative ask for a number above zero, and a decimal or a non-digit asks for a correct
		// number.
		String[][] checks = { { "", "请输入充值金额" }, { "0", "请输入大于零的数字" }, { "-5", "请输入大于零的数字" },
				{ "10.5", "请输入正确的数字" }, { "十", "请输入正确的数字" } };
		for (String[] check : checks) {
			type(charge, R.id.edittext, check[0]);
			charge.findViewById(R.id.button).performClick();
			// The input is the assertion's message, so a failure names the amount that got the
			// wrong dialog.
			assertEquals(check[0], check[1], TestServer.dialog());
		}
		assertEquals(asked, server.log().size());
	}
}
