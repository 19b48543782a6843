package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSNetWorker;
import com.welvatro.hm_ahs.model.Notice;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;
import xtom.frame.exception.DataParseException;

/**
 * The screens nothing in the app starts open, with the extras their code reads, against the
 * server stand-in: after INIT, with a user registered and logged in there.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	private StandInServer server;
	private AHSApplication app;
	private AHSNetWorker worker;
	private final List<HemaBaseResult> answers = new ArrayList<HemaBaseResult>();

	@SuppressWarnings("unchecked")
	@Test
	public void eachOpensWithItsExtrasAndHandlesItsFirstAnswers() throws Exception {
		server = TestServer.get();
		app = AHSApplication.getInstance_2();
		worker = new AHSNetWorker(app);
		worker.setOnTaskExecuteListener(new Answers());
		ask(() -> worker.init());
		User friend = register("13900000061", "小王");
		User me = register("13900000062", "小六");
		app.setUser(me);
		Notice notice = new Notice(new JSONObject().put("id", "1").put("keytype", "1")
				.put("keyid", me.getId()).put("content", "小王请求加您为好友").put("looktype", "1"));

		// class, a text its first screen shows, the endpoints it asks on opening, its extras
		Object[][] screens = {
				{ AddReplyActivity.class, "评论", "", "keytype", "1", "keyid", "3", "parentid", "5",
						"parentname", "小王" },
				{ AppsActivity.class, "应用推荐", "apps_list" },
				{ ClientInfoActivity.class, "用户资料", "client_get", "id", friend.getId() },
				{ FakeChatActivity.class, "小王", "msg_list", "to_id", friend.getId(), "to_nickname",
						friend.getNickname(), "to_avatar", friend.getAvatar() },
				{ FriendActivity.class, "我的好友(真聊天)", "client_list" },
				{ FriendSearchActivity.class, "搜索", "" },
				{ MapLoacationActivity.class, "地图定位", "" },
				{ NoticeInfoActivity.class, "小王请求加您为好友", "", "notice", notice },
				{ PayOrderActivity.class, "￥15.5", "", "total_fee", "15.5", "buyno_list", "7,9" },
				{ ReChargeActivity.class, "余额充值", "" },
				{ SetActivity.class, "设置", "" },
				{ ShippingAddressActivity.class, "收货地址", "address_get" },
				{ ShopcarActivity.class, "购物车", "cart_list" },
				{ MainActivity_bak.class, "签到", "index_list,index_news_list,device_save" },
				{ JifenStoreActivity_bak.class, "金币商城", "score_goods_list" } };
		for (Object[] screen : screens) {
			Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
			Intent intent = new Intent(app, type);
			for (int i = 3; i < screen.length; i += 2)
				if (screen[i + 1] instanceof String)
					intent.putExtra((String) screen[i], (String) screen[i + 1]);
				else
					intent.putExtra((String) screen[i], (Serializable) screen[i + 1]);
			int logged = server.log().size();
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			List<String> asked = screen[2].equals("") ? Arrays.asList()
					: Arrays.asList(((String) screen[2]).split(","));
			TestServer.waitFor(() -> server.log().subList(logged, server.log().size()).containsAll(asked));
			// the answers are in, and handled after one more idle, once no request is on its way
			TestServer.waitFor(() -> Thread.getAllStackTraces().values().stream()
					.noneMatch(s -> Arrays.toString(s).contains("XtomNetWorker")));
			shadowOf(Looper.getMainLooper()).idle();
			String name = type.getSimpleName();
			assertTrue(name, activity.isResumed());
			assertFalse(name, activity.isFinishing());
			assertTrue(name, shows(activity.getWindow().getDecorView(), (String) screen[1]));
		}
	}

	/** registers a user through the stand-in (CODE_GET, CODE_VERIFY, CLIENT_ADD) and logs in */
	private User register(String phone, String nickname) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", phone);
		ask(() -> worker.executeTask(verify(AHSHttpInformation.CODE_GET, params)));
		params.put("code", server.codes.get(phone));
		Object tempToken = ((HemaArrayResult<?>) ask(() -> worker
				.executeTask(verify(AHSHttpInformation.CODE_VERIFY, params)))).getObjects().get(0);
		ask(() -> worker.clientAdd((String) tempToken, phone, "123456", nickname, "男", "无", "无",
				"无", ""));
		return (User) ((HemaArrayResult<?>) ask(() -> worker.clientLogin(phone, "123456")))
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

	/** sends a request of the test's worker and gives its (successful) answer */
	private HemaBaseResult ask(Request request) throws Exception {
		int n = answers.size();
		request.send();
		TestServer.waitFor(() -> answers.size() > n);
		HemaBaseResult answer = answers.get(n);
		assertTrue(answer.getMsg(), answer.isSuccess());
		return answer;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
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
