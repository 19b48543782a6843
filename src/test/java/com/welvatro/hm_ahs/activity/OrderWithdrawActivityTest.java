/*
 * Drives the coin-withdrawal screen through its checks in order (the exchange password, then the
 * account), and then checks what the test server's store records. The saveAccount helper runs the
 * account editor that a tapped row starts. It clicks save on the empty field, which must be
 * refused, then clicks again with the typed account, which must finish the editor. The first test
 * pauses and resumes the withdraw screen after the account is saved, so it shows the new account
 * before the final withdraw. The second test reaches the same editor from the mine screen through
 * the accounts list.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertEquals;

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

/** Withdrawing coins as cash (OrderWithdrawActivity) to the account set on WithDrawAccountActivity1. */
@RunWith(RobolectricTestRunner.class)
public class OrderWithdrawActivityTest {

	/**
	 * Casts the found view to TextView, so an id of another view type throws ClassCastException
	 * rather than returning text.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** opens the account editor the intent names, types the account and saves it */
	private static void saveAccount(Intent asked, String account) {
		Activity editor = Robolectric.buildActivity(WithDrawAccountActivity1.class, asked).setup().get();
		editor.findViewById(R.id.button_title_right).performClick();
		// This click comes before any typing, so the editor must refuse an empty account with a
		// toast and not save.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.et_account, account);
		editor.findViewById(R.id.button_title_right).performClick();
		// Saving waits on a server reply, so the test waits for the editor to finish before
		// reading the toast; an earlier read could still see the previous toast.
		TestServer.waitFor(editor::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCoinsGoToTheAlipayAccountSetOnTheAccountScreen() throws Exception {
		// The user starts with 1000 coins, and the final check expects the score read back as "0",
		// so this withdrawal must take all 1000.
		User user = StoreSteps.withCoins(1000);
		ActivityController<OrderWithdrawActivity> controller = Robolectric.buildActivity(
				OrderWithdrawActivity.class,
				new Intent().putExtra("id", "1").putExtra("name", "支付宝提现10元")).setup();
		Activity withdraw = controller.get();
		assertEquals("支付宝提现：支付宝提现10元", text(withdraw, R.id.tv_name));
		assertEquals("支付宝账户", text(withdraw, R.id.tv_account_type));
		withdraw.findViewById(R.id.btn_withdraw).performClick();
		// With neither a password nor an account entered, the password toast must come first,
		// which fixes the order of the two checks.
		assertEquals("请输入金币兑换密码", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.et_pwd, "123456");
		withdraw.findViewById(R.id.btn_withdraw).performClick();
		assertEquals("请输入提现账号", ShadowToast.getTextOfLatestToast());

		withdraw.findViewById(R.id.layout_account).performClick();
		Intent asked = started();
		// The withdraw screen asks for account type "0", and the saved value then appears in the
		// user's alipay field; the second test shows type "1" landing in the tenpay field.
		assertEquals("0", asked.getStringExtra("type"));
		saveAccount(asked, "zhang@example.com");
		assertEquals("zhang@example.com", StoreSteps.record("users", "id", user.getId()).getString("alipay"));
		// The tv_account assertion after this line relies on the screen showing the saved account
		// again once it resumes.
		controller.pause().resume();
		assertEquals("zhang@example.com", text(withdraw, R.id.tv_account));
		withdraw.findViewById(R.id.btn_withdraw).performClick();
		Intent orders = started();
		assertEquals(ExchangeOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("兑换成功，请等待处理", ShadowToast.getTextOfLatestToast());
		// The order is looked up in the "sold" table by the user's id, and it must carry type "1"
		// and the account saved above.
		JSONObject order = StoreSteps.record("sold", "client_id", user.getId());
		assertEquals("1", order.getString("type"));
		assertEquals("zhang@example.com", order.getString("alipay"));
		assertEquals("0", StoreSteps.record("users", "id", user.getId()).getString("score"));
	}

	@Test
	public void mineReachesTheAccountsWhereATenpayAccountIsSaved() throws Exception {
		User user = StoreSteps.withCoins(0);
		Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.layout_account).performClick();
		Intent accounts = started();
		assertEquals(WithDrawAccountActivity.class.getName(), accounts.getComponent().getClassName());
		ActivityController<WithDrawAccountActivity> controller = Robolectric.buildActivity(
				WithDrawAccountActivity.class, accounts).setup();
		controller.get().findViewById(R.id.layout_tenpay).performClick();
		Intent asked = started();
		assertEquals("1", asked.getStringExtra("type"));
		saveAccount(asked, "10001");
		assertEquals("10001", StoreSteps.record("users", "id", user.getId()).getString("tenpay"));
		controller.pause().resume();
		assertEquals("10001", text(controller.get(), R.id.tv_tenpay));
	}
}
