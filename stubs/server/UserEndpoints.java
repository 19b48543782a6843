/*
 * Stand-in for the app's server: its users, logging in and registering (client_login,
 * client_verify, code_get, code_verify, client_add). Users are the records of data's "users",
 * each with every key the app's User reads, plus its password, which no answer carries.
 */
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserEndpoints {
	private static final Random RANDOM = new Random();

	private UserEndpoints() {
	}

	static void register(StandInServer s) {
		// CODE_VERIFY's temp tokens by username, asked for by CLIENT_ADD
		Map<String, String> tempTokens = new HashMap<>();
		s.add("client_login", r -> {
			JSONObject user = user(s, r.param("username"));
			if (user == null || !user.getString("password").equals(r.param("password")))
				return StandInServer.failure("用户名或密码错误", 0);
			String token = UUID.randomUUID().toString();
			s.tokens.put(token, user);
			return StandInServer.success("登录成功", answer(user, token));
		});
		s.add("client_verify", r -> {
			String username = r.param("username");
			if (!isPhone(username))
				return StandInServer.failure("请输入正确的手机号", 0);
			if (user(s, username) != null)
				return StandInServer.failure("该用户已经注册", 0);
			return StandInServer.success("该手机号可以注册");
		});
		s.add("code_get", r -> {
			String username = r.param("username");
			if (!isPhone(username))
				return StandInServer.failure("请输入正确的手机号", 0);
			s.codes.put(username, String.format("%04d", RANDOM.nextInt(10000)));
			return StandInServer.success("验证码已发送");
		});
		s.add("code_verify", r -> {
			String username = r.param("username");
			String code = s.codes.get(username);
			if (code == null || !code.equals(r.param("code")))
				return StandInServer.failure("验证码错误", 0);
			s.codes.remove(username);
			String tempToken = UUID.randomUUID().toString();
			tempTokens.put(username, tempToken);
			return StandInServer.success("验证成功", new JSONObject().put("temp_token", tempToken));
		});
		s.add("client_add", r -> {
			String username = r.param("username");
			String tempToken = tempTokens.get(username);
			if (tempToken == null || !tempToken.equals(r.param("temp_token")))
				return StandInServer.failure("验证信息已失效，请重新获取验证码", 0);
			if (user(s, username) != null)
				return StandInServer.failure("该用户已经注册", 0);
			tempTokens.remove(username);
			JSONArray users = s.data.getJSONArray("users");
			String avatar = s.url("files/avatar.png");
			JSONObject user = new JSONObject().put("id", String.valueOf(users.length() + 1))
					.put("username", username).put("password", r.param("password"))
					.put("nickname", or(r.param("nickname"), username)).put("sex", or(r.param("sex"), "男"))
					.put("avatar", avatar).put("avatarbig", avatar)
					.put("selfsign", or(r.param("selfsign"), "无")).put("email", or(r.param("email"), "无"))
					.put("score", "0").put("feeaccount", "0").put("alipay", "").put("tenpay", "")
					.put("district_name", or(r.param("district_name"), "无")).put("sealflag", "0")
					.put("realname", "无").put("companyname", "无").put("deptname", "无").put("worker", "无")
					.put("friendflag", "0");
			users.put(user);
			// 邀请人得5金币
			JSONObject inviter = user(s, r.param("invite"));
			if (inviter != null)
				score(s, inviter, 5, "1", "邀请好友" + username + "注册");
			String token = UUID.randomUUID().toString();
			s.tokens.put(token, user);
			return StandInServer.success("注册成功", new JSONObject().put("token", token));
		});
	}

	/**
	 * changes a user's coins by delta and writes the line of data's "scores" (the coin record
	 * SCORE_LIST reads): key_type "1" earned, "2" exchanged, "3" given
	 */
	static void score(StandInServer s, JSONObject user, int delta, String keyType, String content)
			throws JSONException {
		user.put("score", String.valueOf(Integer.parseInt(user.getString("score")) + delta));
		JSONArray scores = s.data.getJSONArray("scores");
		scores.put(new JSONObject().put("id", String.valueOf(scores.length() + 1))
				.put("client_id", user.getString("id")).put("key_type", keyType)
				.put("score", String.valueOf(delta)).put("content", content)
				.put("regdate", StandInServer.now()));
	}

	/** the user record of that username, or null */
	static JSONObject user(StandInServer s, String username) throws JSONException {
		return user(s, "username", username);
	}

	/** the user record whose key (e.g. "id") has that value, or null */
	static JSONObject user(StandInServer s, String key, String value) throws JSONException {
		JSONArray users = s.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString(key).equals(value))
				return users.getJSONObject(i);
		return null;
	}

	/** the record as the app's User reads it: with the token, without the password */
	static JSONObject answer(JSONObject user, String token) throws JSONException {
		JSONObject answer = new JSONObject(user.toString()).put("token", token);
		answer.remove("password");
		return answer;
	}

	private static boolean isPhone(String username) {
		return username != null && username.matches("1\\d{10}");
	}

	static String or(String value, String fallback) {
		return value == null ? fallback : value;
	}
}
