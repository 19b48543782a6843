/*
 * Stand-in for the app's server: the home screen's banners (index_list) and feed
 * (index_news_list), from data's "banners" and "feed". A row's imgurl and link_url name files
 * beside the stand-in and are answered as URLs on it; every key the app's MainPageListInfo
 * reads is sent, "" where the row has none.
 */
package server;

import java.util.ArrayList;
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
	}

	private static List<JSONObject> rows(StandInServer s, String section) throws JSONException {
		JSONArray seed = s.data.getJSONArray(section);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < seed.length(); i++) {
			JSONObject row = new JSONObject();
			for (String key : KEYS)
				row.put(key, seed.getJSONObject(i).optString(key));
			for (String key : new String[] { "imgurl", "link_url" })
				if (!row.getString(key).isEmpty())
					row.put(key, s.url("files/" + row.getString(key)));
			rows.add(row);
		}
		return rows;
	}
}
