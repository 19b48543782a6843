/*
 * Stand-in for the app's server: the home screen's banners (index_list) and feed
 * (index_news_list), from data's "banners" and "feed". A row's imgurl and link_url name files
 * beside the stand-in and are answered as URLs on it; every key the app's MainPageListInfo
 * reads is sent, "" where the row has none; a news row's readcount is that of its news
 * (NewsEndpoints), which NEWS_GET counts up.
 * Also the home screen's daily sign-in (daily_sign_add: data's "daily_sign" gives the day's
 * coins and keeps the days signed) and the push device of a user (device_save, data's "devices").
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HomeEndpoints {
	private static final String[] KEYS = { "id", "key_type", "key_id", "title", "model", "imgurl",
			"link_url", "share", "readcount", "promote", "price", "score" };

	private HomeEndpoints() {
	}

	static void register(StandInServer s) {
		s.add("index_list", r -> StandInServer.success("获取成功", rows(s, "banners")));
		s.add("index_news_list", r -> StandInServer.success("获取成功", rows(s, "feed")));
		s.signedIn("daily_sign_add", (r, user) -> {
			// 每人每天只能签到一次
			JSONObject sign = s.data.getJSONObject("daily_sign");
			JSONObject day = new JSONObject().put("client_id", user.getString("id"))
					.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			if (find(sign.getJSONArray("days"), day, "client_id", "date") != null)
				return StandInServer.failure("今天已签到，明天再来吧", 109);
			sign.getJSONArray("days").put(day);
			UserEndpoints.score(s, user, sign.getInt("score"), "1", "每日签到");
			return StandInServer.success("签到成功",
					new JSONObject().put("score", String.valueOf(sign.getInt("score"))));
		});
		s.signedIn("device_save", (r, user) -> {
			if (r.param("deviceid") == null)
				return StandInServer.failure("设备号不能为空", 0);
			// 每个用户一台推送设备，再次保存时换成新的
			JSONObject device = new JSONObject().put("client_id", user.getString("id"));
			JSONArray devices = s.data.getJSONArray("devices");
			JSONObject saved = find(devices, device, "client_id");
			if (saved == null)
				devices.put(saved = device);
			for (String key : new String[] { "deviceid", "devicetype", "channelid" })
				saved.put(key, r.params.getOrDefault(key, ""));
			return StandInServer.success("保存成功");
		});
	}

	/** the record of the list that has the same values as like under those keys, or null */
	private static JSONObject find(JSONArray list, JSONObject like, String... keys) throws JSONException {
		next: for (int i = 0; i < list.length(); i++) {
			for (String key : keys)
				if (!list.getJSONObject(i).optString(key).equals(like.getString(key)))
					continue next;
			return list.getJSONObject(i);
		}
		return null;
	}

	private static List<JSONObject> rows(StandInServer s, String section) throws JSONException {
		JSONArray seed = s.data.getJSONArray(section);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < seed.length(); i++) {
			JSONObject row = StandInServer.copy(seed.getJSONObject(i), KEYS);
			for (String key : new String[] { "imgurl", "link_url" })
				if (!row.getString(key).isEmpty())
					row.put(key, s.url("files/" + row.getString(key)));
			JSONObject news = row.getString("key_type").equals("1")
					? NewsEndpoints.news(s, row.getString("key_id")) : null;
			if (news != null)
				row.put("readcount", news.optString("readcount"));
			rows.add(row);
		}
		return rows;
	}
}
