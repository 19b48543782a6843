/*
 * Stand-in for the app's server: friends and people (client_list, friend_add, friend_remove),
 * the chat between two users (msg_add, msg_list), the recommended apps (apps_list) and replies
 * (reply_add).
 * A friend request is a notice of the other user in data's "notices" (keytype "2", keyid the
 * asker), which notice_saveoperate's operatetype 5 accepts (AccountEndpoints); friendships are
 * data's "friends", {"client_id","friend_id"} both ways. Messages go to data's "messages"
 * ({"id","client_id" the sender,"to_id","msgtype","content","regdate"}), replies to data's
 * "replies"; the apps are data's "apps", their image and download_android_url naming files
 * beside the stand-in.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendEndpoints {
	private static final String[] APP_KEYS = { "aid", "aname", "atype", "task_point", "image",
			"image_large", "introduction", "download_android_url", "android_package_name",
			"android_class_name", "step", "process", "stock_num", "size" };

	private FriendEndpoints() {
	}

	static void register(StandInServer s) {
		s.signedIn("client_list", (r, me) -> {
			String keytype = String.valueOf(r.param("keytype"));
			String keyword = r.param("keyword");
			if (keytype.equals("1") && keyword == null)
				return StandInServer.failure("请输入搜索条件", 0);
			if (!keytype.equals("1") && !keytype.equals("5"))
				return StandInServer.failure("类型错误", 0);
			List<JSONObject> rows = new ArrayList<>();
			JSONArray users = s.data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				// 1 按昵称或手机号搜索；5 我的好友
				if (keytype.equals("1") ? user.getString("nickname").contains(keyword)
						|| user.getString("username").contains(keyword)
						: AccountEndpoints.friends(s, me.getString("id"), user.getString("id")))
					rows.add(client(user));
			}
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		s.signedIn("friend_add", (r, me) -> {
			JSONObject other = UserEndpoints.user(s, "id", r.param("id"));
			if (other == null)
				return StandInServer.failure("该用户不存在", 0);
			String a = me.getString("id"), b = other.getString("id");
			if (a.equals(b))
				return StandInServer.failure("不能添加自己为好友", 0);
			if (AccountEndpoints.friends(s, a, b))
				return StandInServer.failure("你们已经是好友了", 0);
			// 对方未处理的请求只留一条
			JSONArray notices = s.data.getJSONArray("notices");
			int id = 0;
			for (int i = 0; i < notices.length(); i++) {
				JSONObject notice = notices.getJSONObject(i);
				id = Math.max(id, Integer.parseInt(notice.getString("id")));
				if (notice.getString("client_id").equals(b) && notice.getString("keytype").equals("2")
						&& notice.getString("keyid").equals(a) && !notice.getString("looktype").equals("3"))
					return StandInServer.failure("已发送过好友请求，请等待对方同意", 0);
			}
			notices.put(new JSONObject().put("id", String.valueOf(id + 1)).put("keytype", "2")
					.put("keyid", a).put("content", me.getString("nickname") + "请求加您为好友")
					.put("looktype", "1").put("client_id", b));
			return StandInServer.success("好友请求已发送，请等待对方同意");
		});
		s.signedIn("friend_remove", (r, me) -> {
			String b = String.valueOf(r.param("id"));
			String a = me.getString("id");
			if (!AccountEndpoints.friends(s, a, b))
				return StandInServer.failure("对方不是您的好友", 0);
			JSONArray friends = s.data.getJSONArray("friends");
			for (int i = friends.length() - 1; i >= 0; i--) {
				JSONObject f = friends.getJSONObject(i);
				if (f.getString("client_id").equals(a) && f.getString("friend_id").equals(b)
						|| f.getString("client_id").equals(b) && f.getString("friend_id").equals(a))
					friends.remove(i);
			}
			return StandInServer.success("删除好友成功");
		});
		s.signedIn("msg_add", (r, me) -> {
			String msgtype = String.valueOf(r.param("msgtype"));
			String content = UserEndpoints.or(r.param("content"), "").trim();
			if (UserEndpoints.user(s, "id", r.param("to_id")) == null)
				return StandInServer.failure("该用户不存在", 0);
			// 1 文字；2 图片，内容为"小图,大图"
			if (!msgtype.equals("1") && !(msgtype.equals("2") && content.matches("[^,]+,[^,]+")))
				return StandInServer.failure("消息类型错误", 0);
			if (content.isEmpty())
				return StandInServer.failure("请输入消息内容", 0);
			JSONArray messages = s.data.getJSONArray("messages");
			messages.put(new JSONObject().put("id", String.valueOf(messages.length() + 1))
					.put("client_id", me.getString("id")).put("to_id", r.param("to_id"))
					.put("msgtype", msgtype).put("content", content).put("regdate", StandInServer.now()));
			return StandInServer.success("发送成功");
		});
		s.signedIn("msg_list", (r, me) -> {
			String a = me.getString("id"), b = String.valueOf(r.param("to_id"));
			JSONArray messages = s.data.getJSONArray("messages");
			List<JSONObject> rows = new ArrayList<>();
			// 新的在前分页；第0页按id升序，更早的页按id降序
			for (int i = messages.length() - 1; i >= 0; i--) {
				JSONObject m = messages.getJSONObject(i);
				if (m.getString("client_id").equals(a) && m.getString("to_id").equals(b)
						|| m.getString("client_id").equals(b) && m.getString("to_id").equals(a)) {
					JSONObject sender = UserEndpoints.user(s, "id", m.getString("client_id"));
					rows.add(new JSONObject(m.toString()).put("nickname", sender.getString("nickname"))
							.put("avatar", sender.getString("avatar")));
				}
			}
			List<JSONObject> page = new ArrayList<>(s.page(rows, r.param("page")));
			if ("0".equals(UserEndpoints.or(r.param("page"), "0")))
				Collections.reverse(page);
			return StandInServer.success("获取成功", page);
		});
		s.signedIn("apps_list", (r, me) -> {
			JSONArray apps = s.data.getJSONArray("apps");
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				JSONObject row = StandInServer.copy(app, APP_KEYS)
						.put("image", s.url("files/" + app.getString("image")))
						.put("image_large", s.url("files/" + app.getString("image")))
						.put("download_android_url", s.url("files/" + app.getString("download_android_url")))
						.put("apptasklist", app.getJSONArray("apptasklist"));
				rows.add(row);
			}
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		s.signedIn("reply_add", (r, me) -> {
			String content = UserEndpoints.or(r.param("content"), "").trim();
			String parentid = UserEndpoints.or(r.param("parentid"), "0");
			if (r.param("keytype") == null || r.param("keyid") == null)
				return StandInServer.failure("评论对象不存在", 0);
			if (content.isEmpty())
				return StandInServer.failure("请输入内容", 0);
			JSONArray replies = s.data.getJSONArray("replies");
			// 回复的评论须是同一对象下的
			boolean parent = parentid.equals("0");
			for (int i = 0; i < replies.length(); i++) {
				JSONObject reply = replies.getJSONObject(i);
				parent |= reply.getString("id").equals(parentid)
						&& reply.getString("keytype").equals(r.param("keytype"))
						&& reply.getString("keyid").equals(r.param("keyid"));
			}
			if (!parent)
				return StandInServer.failure("回复的评论不存在", 0);
			replies.put(new JSONObject().put("id", String.valueOf(replies.length() + 1))
					.put("keytype", r.param("keytype")).put("keyid", r.param("keyid"))
					.put("parentid", parentid).put("client_id", me.getString("id"))
					.put("content", content).put("regdate", StandInServer.now()));
			return StandInServer.success("评论成功");
		});
	}

	/** the user as the app's Client reads it */
	private static JSONObject client(JSONObject user) throws JSONException {
		String nickname = user.getString("nickname");
		char first = Character.toUpperCase(nickname.isEmpty() ? '#' : nickname.charAt(0));
		return new JSONObject().put("client_id", user.getString("id")).put("nickname", nickname)
				.put("charindex", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#")
				.put("avatar", user.getString("avatar")).put("sex", user.getString("sex"))
				.put("district_name", user.getString("district_name"))
				.put("selfsign", user.getString("selfsign")).put("lng", user.optString("lng", "0"))
				.put("lat", user.optString("lat", "0"));
	}
}
