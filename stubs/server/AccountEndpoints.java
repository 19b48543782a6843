/*
 * Stand-in for the app's server: the logged-in user's account (client_get, client_save,
 * client_loginout, password_save, file_upload), notices (notice_list, notice_saveoperate),
 * inviting contacts (address_book_list, invite_save) and feedback (advice_add).
 * Uploads are kept in memory (StandInServer.uploads) and served as files/upload/<name>.
 * Notices are data's "notices": the keys of the app's Notice plus the owner's client_id;
 * accepting a friend request writes data's "friends", {"client_id","friend_id"} both ways.
 * Invitations go to data's "invites", feedback to data's "advices".
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountEndpoints {
	private static final String[] NOTICE_KEYS = { "id", "keytype", "keyid", "content", "looktype",
			"client_id" };

	private AccountEndpoints() {
	}

	static void register(StandInServer s) {
		s.signedIn("client_get", (r, me) -> {
			JSONObject user = UserEndpoints.user(s, "id", r.param("id"));
			if (user == null)
				return StandInServer.failure("该用户不存在", 0);
			JSONObject answer = new JSONObject(user.toString());
			answer.remove("password");
			answer.put("friendflag", friends(s, me.getString("id"), user.getString("id")) ? "1" : "0");
			return StandInServer.success("获取成功", answer);
		});
		s.signedIn("client_save", (r, me) -> {
			String sex = r.param("sex");
			String email = UserEndpoints.or(r.param("email"), "无");
			if (r.param("nickname") == null)
				return StandInServer.failure("请输入昵称", 0);
			if (sex != null && !sex.equals("男") && !sex.equals("女"))
				return StandInServer.failure("请选择性别", 0);
			if (!email.equals("无") && !email.contains("@"))
				return StandInServer.failure("邮箱格式不正确", 0);
			me.put("nickname", r.param("nickname")).put("sex", UserEndpoints.or(sex, me.getString("sex")))
					.put("email", email).put("selfsign", UserEndpoints.or(r.param("selfsign"), "无"))
					.put("district_name", UserEndpoints.or(r.param("district_name"), "无"));
			return StandInServer.success("保存成功");
		});
		s.add("client_loginout", r -> {
			if (s.tokens.remove(r.param("token")) == null)
				return StandInServer.failure("请先登录", 102);
			return StandInServer.success("退出登录成功");
		});
		s.signedIn("password_save", (r, me) -> {
			if (!me.getString("password").equals(r.param("old_password")))
				return StandInServer.failure("原密码不正确", 0);
			if (r.param("new_password") == null)
				return StandInServer.failure("请输入新密码", 0);
			me.put("password", r.param("new_password"));
			return StandInServer.success("密码修改成功");
		});
		s.signedIn("file_upload", (r, me) -> {
			Request.Upload file = r.files.get("temp_file");
			if (file == null || file.data().length == 0)
				return StandInServer.failure("请选择文件", 0);
			String name = file.fileName();
			name = "upload/" + UUID.randomUUID() + name.substring(Math.max(0, name.lastIndexOf('.')));
			s.uploads.put(name, file.data());
			String url = s.url("files/" + name);
			// 1 头像；7 聊天图片
			if ("1".equals(r.param("keytype")))
				me.put("avatar", url).put("avatarbig", url);
			return StandInServer.success("上传成功", new JSONObject().put("item1", url).put("item2", url));
		});
		s.signedIn("notice_list", (r, me) -> {
			List<JSONObject> rows = new ArrayList<>();
			// 新的在前
			for (JSONObject notice : notices(s, me, r.param("noticetype")))
				rows.add(0, StandInServer.copy(notice, NOTICE_KEYS));
			return StandInServer.success("获取成功", s.page(rows, r.param("page")));
		});
		s.signedIn("notice_saveoperate", (r, me) -> {
			String operatetype = String.valueOf(r.param("operatetype"));
			JSONArray all = s.data.getJSONArray("notices");
			// 2 全部已读(只有未读的"1"变为已读，已同意的"3"不变)、4 清空：keytype 为通知类型(0 全部)
			if (operatetype.equals("2") || operatetype.equals("4")) {
				for (JSONObject notice : notices(s, me, r.param("keytype")))
					if (operatetype.equals("2")) {
						if ("1".equals(notice.optString("looktype")))
							notice.put("looktype", "2");
					} else
						remove(all, notice);
				return StandInServer.success("操作成功");
			}
			JSONObject notice = null;
			for (JSONObject mine : notices(s, me, "0"))
				if (mine.getString("id").equals(r.param("id")))
					notice = mine;
			if (notice == null)
				return StandInServer.failure("该通知不存在", 0);
			switch (operatetype) {
			case "1":// 已读
				if (notice.getString("looktype").equals("1"))
					notice.put("looktype", "2");
				break;
			case "3":// 删除
				remove(all, notice);
				break;
			case "5":// 同意好友请求：keytype 2，keyid 为申请人
				if (!notice.getString("keytype").equals("2")
						|| UserEndpoints.user(s, "id", notice.getString("keyid")) == null)
					return StandInServer.failure("该通知不是好友请求", 0);
				notice.put("looktype", "3");
				String a = me.getString("id"), b = notice.getString("keyid");
				if (!friends(s, a, b))
					s.data.getJSONArray("friends").put(new JSONObject().put("client_id", a).put("friend_id", b))
							.put(new JSONObject().put("client_id", b).put("friend_id", a));
				break;
			default:
				return StandInServer.failure("操作类型错误", 0);
			}
			return StandInServer.success("操作成功");
		});
		s.signedIn("address_book_list", (r, me) -> {
			JSONArray book = new JSONArray(UserEndpoints.or(r.param("address_book"), "[]"));
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < book.length(); i++) {
				String phone = phone(book.getJSONObject(i).optString("phone"));
				rows.add(new JSONObject().put("name", book.getJSONObject(i).optString("name"))
						.put("phone", phone)
						.put("is_invite", UserEndpoints.user(s, phone) == null ? "0" : "1"));
			}
			return StandInServer.success("获取成功", rows);
		});
		s.signedIn("invite_save", (r, me) -> {
			String phone = phone(r.param("phone"));
			if (!phone.matches("1\\d{10}"))
				return StandInServer.failure("请输入正确的手机号", 0);
			if (UserEndpoints.user(s, phone) != null)
				return StandInServer.failure("该用户已经注册", 0);
			s.data.getJSONArray("invites").put(new JSONObject().put("client_id", me.getString("id"))
					.put("phone", phone).put("regdate", StandInServer.now()));
			return StandInServer.success("邀请短信已发送");
		});
		s.signedIn("advice_add", (r, me) -> {
			String content = UserEndpoints.or(r.param("content"), "").trim();
			if (content.isEmpty())
				return StandInServer.failure("请输入内容", 0);
			JSONArray advices = s.data.getJSONArray("advices");
			advices.put(new JSONObject().put("id", String.valueOf(advices.length() + 1))
					.put("client_id", me.getString("id")).put("content", content).put("regdate", StandInServer.now()));
			return StandInServer.success("提交成功，感谢您的反馈");
		});
	}

	/** whether data's "friends" holds client_id a with friend_id b */
	static boolean friends(StandInServer s, String a, String b) throws JSONException {
		JSONArray friends = s.data.getJSONArray("friends");
		for (int i = 0; i < friends.length(); i++)
			if (friends.getJSONObject(i).getString("client_id").equals(a)
					&& friends.getJSONObject(i).getString("friend_id").equals(b))
				return true;
		return false;
	}

	/** the user's notices of that type ("0" or none: all), oldest first */
	private static List<JSONObject> notices(StandInServer s, JSONObject user, String keytype)
			throws JSONException {
		JSONArray all = s.data.getJSONArray("notices");
		List<JSONObject> notices = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject notice = all.getJSONObject(i);
			if (notice.getString("client_id").equals(user.getString("id"))
					&& (keytype == null || keytype.equals("0") || keytype.equals(notice.getString("keytype"))))
				notices.add(notice);
		}
		return notices;
	}

	private static void remove(JSONArray array, JSONObject item) {
		for (int i = 0; i < array.length(); i++)
			if (array.opt(i) == item)
				array.remove(i);
	}

	/** a phone number as dialled from the address book: digits only, without the country code 86 */
	private static String phone(String number) {
		String digits = UserEndpoints.or(number, "").replaceAll("\\D", "");
		return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
	}
}
