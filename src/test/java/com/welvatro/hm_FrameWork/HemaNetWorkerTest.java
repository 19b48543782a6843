/*
 * Drives a bare HemaNetWorker inside a test activity and records, as strings, which HemaActivity
 * hooks fire and in what order. Each test sends one task to a chosen URL through run, waits for
 * the after hook, and compares the list: a normal INIT answer, a token the server rejects, a port
 * nobody listens on, and a file that is not JSON.
 */
package com.welvatro.hm_FrameWork;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welvatro.TestServer;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import server.StandInServer;
import xtom.frame.exception.DataParseException;

/** A task's outcome reaches a HemaActivity's hooks, through the running server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HemaNetWorkerTest {
	private StandInServer server;
	private HooksActivity activity;

	@Before
	public void setUp() {
		server = TestServer.get();
		// setup() takes the activity through create, start and resume before each test.
		activity = Robolectric.buildActivity(HooksActivity.class).setup().get();
	}

	@Test
	public void successReachesTheHooksInOrderWithTheParsedAnswer() throws Exception {
		run(server.sysRoot() + "index.php/webservice/index/init", new HashMap<String, String>());

		// Before and after wrap the outcome, and the success hook carries the parsed result into
		// the activity.
		assertEquals(Arrays.asList("before", "success", "after"), activity.hooks);
		JSONObject info = ((HemaArrayResult<JSONObject>) activity.result).getObjects().get(0);
		assertEquals(server.url("hm_AHS/index.php/webservice/index/"), info.getString("sys_web_service"));
		assertEquals(10, info.getInt("sys_pagesize"));
		// The server's log ends with the name of the endpoint just served.
		assertEquals("init", server.log().get(server.log().size() - 1));
	}

	@Test
	public void unknownTokenGoesToOnAutoLoginFailedFirst() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", "made-up");
		String init = server.sysRoot() + "index.php/webservice/index/init";

		activity.autoLoginHandled = true;
		run(init, params);
		// With the hook returning true, the server-failed hook is skipped; the server answered the
		// unknown token with error code 102.
		assertEquals(Arrays.asList("before", "autoLogin 0 102", "after"), activity.hooks);

		activity.autoLoginHandled = false;
		run(init, params);
		// Returning false lets the same failure go on to callBackForServerFailed with the server's
		// message.
		assertEquals(Arrays.asList("before", "autoLogin 0 102", "failed 102", "after"), activity.hooks);
		assertEquals("登录信息已失效，请重新登录", activity.result.getMsg());
	}

	@Test
	public void transportAndParseFailuresGiveTheirFailedType() throws Exception {
		int closed;
		// Binding to port 0 and closing at once yields a port on which nothing listens, so the
		// request fails on connecting and gives failed type -2.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		run("http://127.0.0.1:" + closed + "/hm_AHS/", new HashMap<String, String>());
		assertEquals(Arrays.asList("before", "getDataFailed -2", "after"), activity.hooks);

		// The file is served but is not JSON, so parsing fails with type -3.
		run(server.url("files/avatar.png"), new HashMap<String, String>());
		assertEquals(Arrays.asList("before", "getDataFailed -3", "after"), activity.hooks);
	}

	/**
	 * Clears the hooks first so that each assertion sees one task only; waiting for after works
	 * because every outcome above ends with that hook.
	 */
	private void run(String url, HashMap<String, String> params) {
		activity.hooks.clear();
		activity.getNetWorker().executeTask(new HemaNetTask(new Http(url), params) {
			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new HemaArrayResult<JSONObject>(jsonObject) {
					@Override
					public JSONObject parse(JSONObject jsonObject) {
						return jsonObject;
					}
				};
			}
		});
		TestServer.waitFor(() -> activity.hooks.contains("after"));
	}

	/**
	 * Carries a full URL as the path, so run can point a task at any address, including outside
	 * the server.
	 */
	private static class Http implements HemaHttpInfomation {
		private final String url;

		Http(String url) {
			this.url = url;
		}

		public int getId() {
			return 0;
		}

		public String getUrlPath() {
			return url;
		}

		public String getDescription() {
			return url;
		}

		public boolean isRootPath() {
			return false;
		}
	}

	public static class HooksActivity extends HemaActivity {
		final List<String> hooks = new ArrayList<String>();
		HemaBaseResult result;
		boolean autoLoginHandled;

		@Override
		protected HemaNetWorker initNetWorker() {
			return new HemaNetWorker(mContext);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType,
				HemaBaseResult baseResult) {
			// Records the failed type and the server's error code, e.g. "autoLogin 0 102".
			hooks.add("autoLogin " + failedType + " " + baseResult.getError_code());
			return autoLoginHandled;
		}

		@Override
		protected void callBeforeDataBack(HemaNetTask netTask) {
			hooks.add("before");
		}

		@Override
		protected void callAfterDataBack(HemaNetTask netTask) {
			hooks.add("after");
		}

		@Override
		protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
			hooks.add("success");
			result = baseResult;
		}

		@Override
		protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
			hooks.add("failed " + baseResult.getError_code());
			result = baseResult;
		}

		@Override
		protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
			hooks.add("getDataFailed " + failedType);
		}

		@Override
		protected void getExras() {
		}

		@Override
		protected void findView() {
		}

		@Override
		protected void setListener() {
		}
	}
}
