/*
 * Stand-in for the app's server: the news (news_type_list, news_list, news_top_list, news_get),
 * a news item's pictures (img_list) and a user's favourites (love_add, love_list, love_remove).
 * Categories are data's "news_types", news data's "news" (type its category, top "1" for the
 * category's headline pictures, link_url a page to open instead of the detail), pictures data's
 * "pics" (keytype "-1" and keyid a news id), favourites data's "loves" (one line per user and
 * news, key_type "1"). Images and pages name files beside the stand-in, answered as URLs on it.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewsEndpoints {
	private static final String[] NEWS = { "id", "title", "imgurl", "readcount", "regdate", "source",
			"link_url" };

	private NewsEndpoints() {
	}

	static void register(StandInServer s) {
		s.add("news_type_list", r -> {
			JSONArray types = s.data.optJSONArray("news_types");
			if (types == null)
				return StandInServer.failure("获取新闻分类失败", 0);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject type : list(types, null, null))
				rows.add(copy(s, type, "id", "name"));
			return StandInServer.success("获取成功", rows);
		});
		// 分类下的新闻，新的在前
		s.add("news_list", r -> {
			if (list(s.data.getJSONArray("news_types"), "id", r.param("type")).isEmpty())
				return StandInServer.failure("新闻分类不存在", 0);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject news : news(s, r.param("type"), false))
				rows.add(copy(s, news, NEWS));
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		// 头条图片：id为所指新闻的id
		s.add("news_top_list", r -> {
			List<JSONObject> pics = new ArrayList<>();
			for (JSONObject news : news(s, r.param("type"), true))
				pics.add(copy(s, news, "id", "imgurl", "title").put("imgurlbig",
						s.url("files/" + news.getString("imgurl"))));
			return StandInServer.success("获取成功", s.page(pics, r.param("page")));
		});
		// 每看一次阅读数加一；loveflag：提问的用户是否已收藏
		s.add("news_get", r -> {
			JSONObject news = news(s, r.param("id"));
			if (news == null)
				return StandInServer.failure("新闻不存在", 0);
			news.put("readcount", String.valueOf(news.optInt("readcount") + 1));
			JSONObject user = s.tokens.get(r.param("token"));
			boolean loved = user != null && love(s, user, news.getString("id")) != null;
			return StandInServer.success("获取成功", copy(s, news, "title", "regdate", "source",
					"readcount", "content").put("loveflag", loved ? "1" : "0"));
		});
		s.add("img_list", r -> {
			List<JSONObject> pics = new ArrayList<>();
			for (JSONObject pic : list(s.data.getJSONArray("pics"), "keyid", r.param("keyid")))
				if (pic.getString("keytype").equals(r.param("keytype")))
					pics.add(copy(s, pic, "id", "imgurl", "imgurlbig", "title"));
			return StandInServer.success("获取成功", pics);
		});
		s.signedIn("love_add", (r, user) -> {
			JSONObject news = news(s, r.param("key_id"));
			if (news == null)
				return StandInServer.failure("新闻不存在", 0);
			if (love(s, user, news.getString("id")) != null)
				return StandInServer.failure("您已收藏过了", 0);
			JSONArray loves = s.data.getJSONArray("loves");
			int id = 0;
			for (JSONObject love : list(loves, null, null))
				id = Math.max(id, love.getInt("id"));
			loves.put(new JSONObject().put("id", String.valueOf(id + 1)).put("client_id", user.getString("id"))
					.put("key_type", "1").put("key_id", news.getString("id"))
					.put("title", news.getString("title")).put("imgurl", news.optString("imgurl")));
			return StandInServer.success("收藏成功");
		});
		// 用户的收藏，后收藏的在前
		s.signedIn("love_list", (r, user) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject love : list(s.data.getJSONArray("loves"), "client_id", user.getString("id")))
				if (r.param("key_type") == null || love.getString("key_type").equals(r.param("key_type")))
					rows.add(copy(s, love, "id", "key_type", "key_id", "title", "imgurl"));
			Collections.reverse(rows);
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		// key_id为0时清空全部
		s.signedIn("love_remove", (r, user) -> {
			String keyId = UserEndpoints.or(r.param("key_id"), "");
			JSONArray loves = s.data.getJSONArray("loves");
			int removed = 0;
			for (int i = loves.length() - 1; i >= 0; i--)
				if (loves.getJSONObject(i).getString("client_id").equals(user.getString("id"))
						&& (keyId.equals("0") || loves.getJSONObject(i).getString("key_id").equals(keyId))) {
					loves.remove(i);
					removed++;
				}
			if (removed == 0 && !keyId.equals("0"))
				return StandInServer.failure("该收藏不存在", 0);
			return StandInServer.success(keyId.equals("0") ? "已清空收藏" : "已取消收藏");
		});
	}

	/** the news of that id, or null */
	static JSONObject news(StandInServer s, String id) throws JSONException {
		return find(s.data.getJSONArray("news"), "id", id);
	}

	/** the news of a category (top: only its headlines), newest first */
	private static List<JSONObject> news(StandInServer s, String type, boolean top) throws JSONException {
		List<JSONObject> news = new ArrayList<>();
		for (JSONObject item : list(s.data.getJSONArray("news"), "type", type))
			if (!top || item.optString("top").equals("1"))
				news.add(item);
		news.sort((a, b) -> b.optString("regdate").compareTo(a.optString("regdate")));
		return news;
	}

	/** the user's favourite of that news, or null */
	private static JSONObject love(StandInServer s, JSONObject user, String newsId) throws JSONException {
		for (JSONObject love : list(s.data.getJSONArray("loves"), "client_id", user.getString("id")))
			if (love.getString("key_id").equals(newsId))
				return love;
		return null;
	}

	/** the records whose key has that value (key null: all of them) */
	private static List<JSONObject> list(JSONArray array, String key, String value) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			if (key == null || array.getJSONObject(i).optString(key).equals(value))
				list.add(array.getJSONObject(i));
		return list;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		List<JSONObject> found = list(array, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** those keys of the record as strings ("" where it has none), its files as URLs on the stand-in */
	private static JSONObject copy(StandInServer s, JSONObject record, String... keys) throws JSONException {
		JSONObject copy = StandInServer.copy(record, keys);
		for (String key : keys) {
			String value = copy.getString(key);
			if ((key.startsWith("imgurl") || key.equals("link_url")) && !value.isEmpty())
				copy.put(key, s.url("files/" + value));
		}
		return copy;
	}
}
