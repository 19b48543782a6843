/*
 * Drives the phone top-up order screen for goods id "2": local checks for the exchange password
 * and the phone number, a successful order that opens ExchangeOrderActivity and is written to the
 * sold table, and a second attempt refused for too few coins. phone runs ChargePhoneInputActivity
 * from the Intent the order screen started and hands its result back, the way the system returns
 * one.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

/** Topping up a phone with coins (OrderChargeActivity, the number typed on ChargePhoneInputActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderChargeActivityTest {

	private static Activity charge() {
		// The id and name extras are what the order screen shows and orders.
		return Robolectric.buildActivity(OrderChargeActivity.class,
				new Intent().putExtra("id", "2").putExtra("name", "话费充值10元")).setup().get();
	}

	/** taps the phone, types the number on the input screen and brings it back */
	private static void phone(Activity charge, String phone) {
		charge.findViewById(R.id.tv_phone).performClick();
		Intent asked = started();
		Activity input = Robolectric.buildActivity(ChargePhoneInputActivity.class, asked).setup().get();
		type(input, R.id.et_value, phone);
		input.findViewById(R.id.btn_title_left).performClick();
		// The input screen's result Intent is replayed as the answer to the request charge made.
		shadowOf(charge).receiveResult(asked, Activity.RESULT_OK, shadowOf(input).getResultIntent());
	}

	private static String answer() {
		TestServer.waitFor(() -> TestServer.dialog() != null);
		String message = TestServer.dialog();
		// Resetting after reading means the next call only sees a dialog shown later.
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void theNumberTypedIsToppedUpForTheCoinsUnlessTheyAreTooFew() throws Exception {
		User user = StoreSteps.withCoins(1000);
		Activity charge = charge();
		assertEquals("订单详情", ((TextView) charge.findViewById(R.id.text_title)).getText().toString());
		assertEquals("手机充值：话费充值10元", ((TextView) charge.findViewById(R.id.tv_name)).getText().toString());
		// The phone starts as the user's own number.
		assertEquals(user.getUsername(), ((TextView) charge.findViewById(R.id.tv_phone)).getText().toString());
		charge.findViewById(R.id.btn_charge).performClick();
		// The password is checked before the number, as a toast, without reaching the server.
		assertEquals("请输入金币兑换密码", ShadowToast.getTextOfLatestToast());
		type(charge, R.id.et_pwd, "123456");
		// An empty number brought back from the input screen is refused locally.
		phone(charge, "");
		charge.findViewById(R.id.btn_charge).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		phone(charge, "13713888888");
		charge.findViewById(R.id.btn_charge).performClick();
		assertEquals("兑换成功，请等待处理", answer());
		Intent orders = started();
		assertEquals(ExchangeOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("0", orders.getStringExtra("sync"));
		JSONObject order = StoreSteps.record("sold", "client_id", user.getId());
		assertEquals("2", order.getString("type"));
		assertEquals("13713888888", order.getString("phone"));
		// The top-up spent all 1000 coins, so the same order again has too few.
		assertEquals("0", StoreSteps.record("users", "id", user.getId()).getString("score"));

		Activity again = charge();
		type(again, R.id.et_pwd, "123456");
		again.findViewById(R.id.btn_charge).performClick();
		assertEquals("金币不足", answer());
		// The refusal leaves the screen open.
		assertFalse(again.isFinishing());
	}
}
