/*
 * Stand-in for the app's server: the coin store and what the coins buy (score_goods_list,
 * score_goods_get, score_remove), the exchange orders (sold_list, sold_get, sold_remove), the
 * coin record (score_list), the shipping address (address_get, address_save, district_list) and
 * the withdraw accounts (alipay_save, tenpay_save).
 * Goods are data's "goods": kind "1" withdraw, "2" phone top-up, "3" goods sent by post (the
 * type SCORE_GOODS_LIST asks for; "type" itself is the limited-offer flag GoodsDetailInfo reads),
 * num the stock left, total the stock at the start. Orders are data's "sold" (score per piece, num
 * pieces; checkflag "1" once the back office has done them: only then may the user delete one),
 * addresses data's "addresses", one per user, districts data's "districts".
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StoreEndpoints {
	private static final String[] GOODS = { "id", "name", "score", "price", "num", "warning", "type",
			"intro", "limit", "imgurl", "imgurlbig" };
	/** what SCORE_REMOVE needs for each kind of goods, and what it answers when one is missing */
	private static final String[][] NEEDS = { { "alipay" }, { "phone" },
			{ "consignee", "phone", "address" } };
	private static final String[] MISSING = { "请输入提现账号", "请输入手机号码", "请填写收货地址" };
	private static final String[] ORDER = { "name", "score", "num", "pay_no", "alipay", "phone",
			"address", "regdate" };
	private static final String[] ADDRESS = { "name", "phone", "province_id", "province", "city_id",
			"city", "county_id", "county", "address" };

	private StoreEndpoints() {
	}

	static void register(StandInServer s) {
		s.add("score_goods_list", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject goods : all(s, "goods"))
				if (goods.getString("kind").equals(r.param("type")))
					rows.add(goods(s, goods).put("store", goods.getString("num"))
							.put("total", goods.getString("total")));
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		s.add("score_goods_get", r -> {
			JSONObject goods = find(s, "goods", r.param("id"), null);
			return goods == null ? StandInServer.failure("商品不存在", 0)
					: StandInServer.success("获取成功", goods(s, goods));
		});
		s.signedIn("score_remove", (r, user) -> {
			JSONObject goods = find(s, "goods", r.param("id"), null);
			if (goods == null || !goods.getString("kind").equals(r.param("type")))
				return StandInServer.failure("商品不存在", 0);
			int kind = goods.getInt("kind");
			for (String key : NEEDS[kind - 1])
				if (r.param(key) == null)
					return StandInServer.failure(MISSING[kind - 1], 0);
			if (!user.getString("password").equals(r.param("password")))
				return StandInServer.failure("金币兑换密码错误", 0);
			String count = r.param("num") == null ? "1" : r.param("num");
			if (!count.matches("[1-9]\\d{0,5}"))
				return StandInServer.failure("兑换数量有误", 0);
			int num = Integer.parseInt(count);
			int stock = Integer.parseInt(goods.getString("num"));
			if (num > stock)
				return StandInServer.failure(stock == 0 ? "已兑完" : "库存不足，剩余" + stock, 0);
			int score = Integer.parseInt(goods.getString("score")) * num;
			if (Integer.parseInt(user.getString("score")) < score)
				return StandInServer.failure("金币不足", 0);
			UserEndpoints.score(s, user, -score, "2", "兑换" + goods.getString("name"));
			goods.put("num", String.valueOf(stock - num));
			JSONArray sold = s.data.getJSONArray("sold");
			Date now = new Date();
			String id = sold.length() == 0 ? "1"
					: String.valueOf(sold.getJSONObject(sold.length() - 1).getInt("id") + 1);
			sold.put(new JSONObject().put("id", id).put("client_id", user.getString("id"))
					.put("type", goods.getString("kind")).put("name", goods.getString("name"))
					.put("score", goods.getString("score")).put("num", String.valueOf(num))
					.put("pay_no", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + id)
					.put("alipay", or(r.param("alipay"))).put("phone", or(r.param("phone")))
					.put("address", kind != 3 ? ""
							: r.param("consignee") + " " + r.param("phone") + " " + r.param("address"))
					.put("regdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
					.put("checkflag", "0"));
			return StandInServer.success("兑换成功，请等待处理");
		});
		s.signedIn("sold_list", (r, user) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject order : mine(s, "sold", user))
				rows.add(StandInServer.copy(order, "id", "type", "checkflag", "name", "regdate").put("score", String
						.valueOf(Integer.parseInt(order.getString("score")) * order.getInt("num"))));
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		s.signedIn("sold_get", (r, user) -> {
			JSONObject order = find(s, "sold", r.param("id"), user);
			return order == null ? StandInServer.failure("订单不存在", 0)
					: StandInServer.success("获取成功", StandInServer.copy(order, ORDER));
		});
		s.signedIn("sold_remove", (r, user) -> {
			JSONObject order = find(s, "sold", r.param("id"), user);
			if (order == null)
				return StandInServer.failure("订单不存在", 0);
			if (!order.getString("checkflag").equals("1"))
				return StandInServer.failure("订单正在处理，不能删除", 0);
			JSONArray sold = s.data.getJSONArray("sold");
			for (int i = 0; i < sold.length(); i++)
				if (sold.getJSONObject(i) == order)
					sold.remove(i);
			return StandInServer.success("删除成功");
		});
		s.signedIn("score_list", (r, user) -> {
			String keyType = r.param("key_type");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject line : mine(s, "scores", user))
				if (keyType == null || keyType.equals("0") || keyType.equals(line.getString("key_type")))
					rows.add(StandInServer.copy(line, "id", "key_type", "score", "content", "regdate"));
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		s.signedIn("address_get", (r, user) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject address : mine(s, "addresses", user))
				rows.add(StandInServer.copy(address, ADDRESS));
			return StandInServer.success("获取成功", rows);
		});
		s.signedIn("address_save", (r, user) -> {
			String msg = r.param("name") == null ? "收件人姓名不能为空!"
					: r.param("phone") == null ? "电话不能为空!"
					: !isChild(s, r.param("province_id"), "0") ? "省份不能为空!"
					: !isChild(s, r.param("city_id"), r.param("province_id")) ? "城市不能为空!"
					: !(r.param("county_id") == null ? children(s, r.param("city_id")).isEmpty()
							: isChild(s, r.param("county_id"), r.param("city_id"))) ? "区县不能为空!"
					: r.param("address") == null ? "详细地址不能为空!" : null;
			if (msg != null)
				return StandInServer.failure(msg, 0);
			JSONObject address = mine(s, "addresses", user).stream().findFirst().orElse(null);
			if (address == null)
				s.data.getJSONArray("addresses").put(address = new JSONObject()
						.put("client_id", user.getString("id")));
			for (String key : ADDRESS)
				address.put(key, or(r.param(key)));
			return StandInServer.success("保存成功");
		});
		s.add("district_list", r -> StandInServer.success("获取成功",
				children(s, r.param("parentid") == null ? "0" : r.param("parentid"))));
		for (String account : new String[] { "alipay", "tenpay" })
			s.signedIn(account + "_save", (r, user) -> {
				if (r.param(account) == null || r.param(account).trim().isEmpty())
					return StandInServer.failure("请输入账号", 0);
				user.put(account, r.param(account));
				return StandInServer.success("保存成功");
			});
	}

	/** a goods record as GoodsDetailInfo reads it, its images as URLs on the stand-in */
	private static JSONObject goods(StandInServer s, JSONObject goods) throws JSONException {
		JSONObject row = StandInServer.copy(goods, GOODS);
		for (String key : new String[] { "imgurl", "imgurlbig" })
			if (!row.getString(key).isEmpty())
				row.put(key, s.url("files/" + row.getString(key)));
		return row;
	}

	private static List<JSONObject> all(StandInServer s, String section) throws JSONException {
		JSONArray array = s.data.getJSONArray(section);
		List<JSONObject> all = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			all.add(array.getJSONObject(i));
		return all;
	}

	/** the user's records of the section, newest first */
	private static List<JSONObject> mine(StandInServer s, String section, JSONObject user)
			throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject record : all(s, section))
			if (record.getString("client_id").equals(user.getString("id")))
				mine.add(record);
		Collections.reverse(mine);
		return mine;
	}

	/** the record of that id, or null; with a user, only one of that user's */
	private static JSONObject find(StandInServer s, String section, String id, JSONObject user)
			throws JSONException {
		for (JSONObject record : user == null ? all(s, section) : mine(s, section, user))
			if (record.getString("id").equals(id))
				return record;
		return null;
	}

	private static List<JSONObject> children(StandInServer s, String parentid) throws JSONException {
		List<JSONObject> children = new ArrayList<>();
		for (JSONObject district : all(s, "districts"))
			if (district.getString("parentid").equals(parentid))
				children.add(StandInServer.copy(district, "id", "name", "parentid"));
		return children;
	}

	private static boolean isChild(StandInServer s, String id, String parentid) throws JSONException {
		for (JSONObject district : children(s, parentid))
			if (district.getString("id").equals(id))
				return true;
		return false;
	}

	/** those keys of the record, as strings ("" where it has none) */
	private static String or(String value) {
		return value == null ? "" : value;
	}
}
