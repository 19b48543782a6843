/*
 * Stand-in for the app's server: the cart and paying (cart_list, cart_operate,
 * client_accountpay, and under sys_plugins the Alipay and UnionPay trade scripts). Carts are
 * data's "carts": the user's id → its rows {id, name, price, imgurl}. An order names cart rows
 * (buyno_list, comma-joined ids) whose prices must add up to total_fee; a top-up names none
 * ("无"). Balance payment takes total_fee from the user's "feeaccount" and removes the bought
 * rows; Alipay and UnionPay only give a trade to pay, which their SDKs report back unpaid here.
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PayEndpoints {
	private static final Random RANDOM = new Random();

	private PayEndpoints() {
	}

	static void register(StandInServer s) {
		s.signedIn("cart_list", (r, user) -> {
			JSONArray cart = cart(s, user);
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < cart.length(); i++) {
				JSONObject row = new JSONObject(cart.getJSONObject(i).toString());
				row.put("imgurl", s.url("files/" + row.getString("imgurl")));
				rows.add(row);
			}
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		s.signedIn("cart_operate", (r, user) -> {
			JSONArray cart = cart(s, user);
			if ("2".equals(r.param("keytype"))) {
				while (cart.length() > 0)
					cart.remove(0);
				return StandInServer.success("清空成功");
			}
			if (!"1".equals(r.param("keytype")))
				return StandInServer.failure("操作类型错误", 0);
			int i = indexOf(cart, r.param("id"));
			if (i < 0)
				return StandInServer.failure("购物车中没有该商品", 0);
			cart.remove(i);
			return StandInServer.success("删除成功");
		});
		s.signedIn("client_accountpay", paid(s, (r, user) -> {
			BigDecimal fee = new BigDecimal(r.param("total_fee"));
			BigDecimal balance = new BigDecimal(user.getString("feeaccount"));
			if (balance.compareTo(fee) < 0)
				return StandInServer.failure("余额不足", 107);
			user.put("feeaccount", balance.subtract(fee).stripTrailingZeros().toPlainString());
			JSONArray cart = cart(s, user);
			for (String id : r.param("buyno_list").split(",")) {
				int i = indexOf(cart, id);
				if (i >= 0)
					cart.remove(i);
			}
			return StandInServer.success("购买成功");
		}));
		s.signedIn("OnlinePay/Alipay/alipaysign_get.php", paid(s, (r, user) -> {
			// 没有商户密钥，签名只是占位
			String trade = "partner=\"2088000000000000\"&out_trade_no=\"" + tradeNo()
					+ "\"&subject=\"" + ("无".equals(r.param("buyno_list")) ? "余额充值" : "购物车订单")
					+ "\"&total_fee=\"" + r.param("total_fee") + "\"";
			return StandInServer.success("获取成功", new JSONObject().put("alipaysign",
					trade + "&sign=\"" + Integer.toHexString(trade.hashCode()) + "\"&sign_type=\"RSA\""));
		}));
		s.signedIn("OnlinePay/Unionpay/unionpay_get.php", paid(s,
				(r, user) -> StandInServer.success("获取成功", new JSONObject().put("tn", tradeNo()))));
	}

	/** a payment: first checks what it pays */
	private static StandInServer.UserEndpoint paid(StandInServer s, StandInServer.UserEndpoint endpoint) {
		return (r, user) -> {
			String wrong = check(s, user, r);
			return wrong != null ? StandInServer.failure(wrong, 0) : endpoint.answer(r, user);
		};
	}

	/** what is wrong with a payment's total_fee and buyno_list, or null */
	private static String check(StandInServer s, JSONObject user, Request r) throws JSONException {
		BigDecimal fee;
		try {
			fee = new BigDecimal(r.param("total_fee"));
		} catch (RuntimeException e) {
			return "金额错误";
		}
		if (fee.signum() <= 0)
			return "金额错误";
		String list = r.param("buyno_list");
		if (list == null)
			return "订单错误";
		if (list.equals("无"))
			return null;
		JSONArray cart = cart(s, user);
		BigDecimal sum = BigDecimal.ZERO;
		for (String id : list.split(",")) {
			int i = indexOf(cart, id);
			if (i < 0)
				return "购物车中没有该商品";
			sum = sum.add(new BigDecimal(cart.getJSONObject(i).getString("price")));
		}
		return sum.compareTo(fee) == 0 ? null : "金额不符";
	}

	/** the user's cart rows, made empty when it has none */
	private static JSONArray cart(StandInServer s, JSONObject user) throws JSONException {
		JSONObject carts = s.data.getJSONObject("carts");
		if (!carts.has(user.getString("id")))
			carts.put(user.getString("id"), new JSONArray());
		return carts.getJSONArray(user.getString("id"));
	}

	private static int indexOf(JSONArray cart, String id) throws JSONException {
		for (int i = 0; i < cart.length(); i++)
			if (cart.getJSONObject(i).getString("id").equals(id))
				return i;
		return -1;
	}

	/** 交易号：时间加随机数 */
	private static String tradeNo() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%06d", RANDOM.nextInt(1000000));
	}
}
