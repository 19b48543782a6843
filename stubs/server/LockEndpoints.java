/*
 * Stand-in for the app's server: the lock-screen ads (lock_list) and the coins an ad earns
 * (lock_operate). data's "ads" holds the ads in groups (an array of arrays); each ad is answered
 * with every key the app's AdRecommend reads, its images and page as URLs on the stand-in and
 * its "type" as the ids of its group, which the app sends back as id_list for the next group.
 * A score with "-" ("1-5", or "-" alone) is a range: the server picks the amount.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LockEndpoints {
	private static final Random RANDOM = new Random();
	private static final String[] KEYS = { "id", "name", "adv_type", "task_point", "key_id",
			"left_score", "right_score", "share_score", "interval", "share", "share_intro" };
	/** oper 1, 2, 3: the score it earns and what the coin record says */
	private static final String[][] OPERS = { { "left_score", "浏览广告" },
			{ "right_score", "锁屏解锁" }, { "share_score", "分享广告" } };

	private LockEndpoints() {
	}

	static void register(StandInServer s) {
		// id_list "0": the first group; else the group after the one holding the ids it lists
		s.add("lock_list", r -> {
			JSONArray groups = s.data.getJSONArray("ads");
			if (groups.length() == 0)
				return StandInServer.success("暂无广告");
			int at = -1;
			for (String id : String.valueOf(r.param("id_list")).split(","))
				at = Math.max(at, groupOf(groups, id));
			JSONArray group = groups.getJSONArray((at + 1) % groups.length());
			List<JSONObject> ads = new ArrayList<>();
			for (int i = 0; i < group.length(); i++)
				ads.add(answer(s, group.getJSONObject(i), group));
			return StandInServer.success("获取成功", ads);
		});
		s.add("lock_operate", r -> {
			JSONObject user = s.tokens.get(r.param("token"));
			if (user == null)
				return StandInServer.failure("需要登录后才能赚金币", 0);
			JSONArray groups = s.data.getJSONArray("ads");
			int at = groupOf(groups, r.param("id"));
			JSONObject ad = at < 0 ? null : ad(groups.getJSONArray(at), r.param("id"));
			if (ad == null)
				return StandInServer.failure("广告不存在", 0);
			int oper = Arrays.asList("1", "2", "3").indexOf(r.param("oper"));
			if (oper < 0)
				return StandInServer.failure("操作类型错误", 0);
			int score = amount(ad.optString(OPERS[oper][0]));
			if (score <= 0)
				return StandInServer.success("该广告没有金币奖励");
			UserEndpoints.score(s, user, score, "1", OPERS[oper][1] + "：" + ad.getString("name"));
			return StandInServer.success("恭喜您获得" + score + "金币",
					new JSONObject().put("score", String.valueOf(score)));
		});
	}

	/**
	 * the coins a score gives: "5" is 5, "" none; with "-" the server picks: "1-5" from 1 to 5,
	 * "-" alone from 1 to 10
	 */
	private static int amount(String score) {
		if (!score.contains("-"))
			return score.isEmpty() ? 0 : Integer.parseInt(score);
		String[] range = score.split("-", 2);
		int low = range[0].isEmpty() ? 1 : Integer.parseInt(range[0]);
		int high = range[1].isEmpty() ? 10 : Integer.parseInt(range[1]);
		return low + RANDOM.nextInt(high - low + 1);
	}

	/** the index of the group that holds the ad of that id, or -1 */
	private static int groupOf(JSONArray groups, String id) throws JSONException {
		for (int g = 0; g < groups.length(); g++)
			if (ad(groups.getJSONArray(g), id) != null)
				return g;
		return -1;
	}

	/** the ad of that id in the group, or null */
	private static JSONObject ad(JSONArray group, String id) throws JSONException {
		for (int i = 0; i < group.length(); i++)
			if (group.getJSONObject(i).getString("id").equals(id))
				return group.getJSONObject(i);
		return null;
	}

	/** the ad as AdRecommend reads it: "type" the ids of its group, URLs on the stand-in */
	private static JSONObject answer(StandInServer s, JSONObject ad, JSONArray group)
			throws JSONException {
		JSONObject row = StandInServer.copy(ad, KEYS);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < group.length(); i++)
			ids.add(group.getJSONObject(i).getString("id"));
		row.put("type", String.join(",", ids));
		row.put("adv_url", s.url("files/" + ad.getString("adv_url")));
		row.put("imgurlbig", s.url("files/" + ad.getString("imgurl")));
		row.put("imgurl", s.url("files/" + ad.getString("imgurl")));
		return row;
	}
}
