package com.welvatro;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.model.User;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Users for tests, made through the app's own AHSNetWorker against the running stand-in:
 * INIT, then CODE_GET, CODE_VERIFY, CLIENT_ADD and CLIENT_LOGIN, and the app left logged in
 * as LoginActivity leaves it (the user kept, the pair saved).
 */
public final class TestUsers {
	public static final String PASSWORD = "123456";
	private final AHSApplication app = AHSApplication.getInstance();
	private final AHSNetWorker worker = new AHSNetWorker(app);
	private final List<HemaBaseResult> answers = new ArrayList<HemaBaseResult>();

	private TestUsers() throws Exception {
		TestServer.get();
		worker.setOnTaskExecuteListener(new Answers());
		if (app.getSysInitInfo() == null)
			ask(() -> worker.init());
	}

	/** registers a user (password PASSWORD) and logs the app in as that user */
	public static User register(String phone, String nickname) throws Exception {
		return register(phone, nickname, "");
	}

	/** the same, with the inviter's phone given on registering ("" for none) */
	public static User register(String phone, String nickname, String invite) throws Exception {
		TestUsers users = new TestUsers();
		User user = users.add(phone, nickname, invite);
		users.app.setUser(user);
		XtomSharedPreferencesUtil.save(users.app, "username", phone);
		XtomSharedPreferencesUtil.save(users.app, "password", PASSWORD);
		return user;
	}

	/** the stand-in's record of that user (its coins under "score") */
	public static JSONObject record(String phone) {
		JSONArray users = TestServer.get().data.optJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.optJSONObject(i).optString("username").equals(phone))
				return users.optJSONObject(i);
		throw new AssertionError(phone);
	}

	private User add(String phone, String nickname, String invite) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", phone);
		ask(() -> worker.executeTask(verify(AHSHttpInformation.CODE_GET, params)));
		params.put("code", TestServer.get().codes.get(phone));
		Object tempToken = ((HemaArrayResult<?>) ask(() -> worker
				.executeTask(verify(AHSHttpInformation.CODE_VERIFY, params)))).getObjects().get(0);
		ask(() -> worker.clientAdd((String) tempToken, phone, PASSWORD, nickname, "男", "无", "无",
				"无", invite));
		return (User) ((HemaArrayResult<?>) ask(() -> worker.clientLogin(phone, PASSWORD)))
				.getObjects().get(0);
	}

	/** a task of the code steps; its answer holds the temp token, if any */
	private static AHSNetTask verify(AHSHttpInformation information, HashMap<String, String> params) {
		return new AHSNetTask(information, params) {
			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new HemaArrayResult<String>(jsonObject) {
					@Override
					public String parse(JSONObject item) {
						return item.optString("temp_token");
					}
				};
			}
		};
	}

	private interface Request {
		void send() throws Exception;
	}

	/** sends a request of the worker and gives its (successful) answer */
	private HemaBaseResult ask(Request request) throws Exception {
		int n = answers.size();
		request.send();
		TestServer.waitFor(() -> answers.size() > n);
		HemaBaseResult answer = answers.get(n);
		assertTrue(answer.getMsg(), answer.isSuccess());
		return answer;
	}

	private class Answers extends HemaNetTaskExecuteListener {
		Answers() {
			super(app);
		}

		public void onPreExecute(HemaNetWorker w, HemaNetTask t) {
		}

		public void onPostExecute(HemaNetWorker w, HemaNetTask t) {
		}

		public void onServerSuccess(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
			answers.add(r);
		}

		public void onServerFailed(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
			answers.add(r);
		}

		public void onExecuteFailed(HemaNetWorker w, HemaNetTask t, int failedType) {
			throw new AssertionError("failed " + failedType);
		}
	}
}
