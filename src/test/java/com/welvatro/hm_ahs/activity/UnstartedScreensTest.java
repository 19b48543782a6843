package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.util.Arrays;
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
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.model.Notice;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;

/**
 * The screens nothing in the app starts open, with the extras their code reads, against the
 * server stand-in: after INIT, with a user registered and logged in there.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	private StandInServer server;
	private AHSApplication app;

	@SuppressWarnings("unchecked")
	@Test
	public void eachOpensWithItsExtrasAndHandlesItsFirstAnswers() throws Exception {
		server = TestServer.get();
		app = AHSApplication.getInstance();
		User friend = TestUsers.register("13900000061", "小王");
		User me = TestUsers.register("13900000062", "小六");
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
			// Extras are name/value pairs from index 3 on; AddReplyActivity's row, for example,
			// gives four pairs at indices 3 to 10. Strings go in as String extras and anything
			// else, such as the Notice, is cast to Serializable.
			for (int i = 3; i < screen.length; i += 2)
				if (screen[i + 1] instanceof String)
					intent.putExtra((String) screen[i], (String) screen[i + 1]);
				else
					intent.putExtra((String) screen[i], (Serializable) screen[i + 1]);
			// The log's size before building, so the check below only sees what this activity
			// asked.
			int logged = server.log().size();
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// An empty endpoint string means nothing is required. A comma list such as
			// MainActivity_bak's gives three endpoints, each of which must appear in any order,
			// among any other requests.
			List<String> asked = screen[2].equals("") ? Arrays.asList()
					: Arrays.asList(((String) screen[2]).split(","));
			TestServer.waitFor(() -> server.log().subList(logged, server.log().size()).containsAll(asked));
			// the answers are in, and handled after one more idle, once no request is on its way
			TestServer.waitFor(() -> Thread.getAllStackTraces().values().stream()
					.noneMatch(s -> Arrays.toString(s).contains("XtomNetWorker")));
			shadowOf(Looper.getMainLooper()).idle();
			String name = type.getSimpleName();
			// Each assertion carries the class name, so a failure tells which row broke.
			assertTrue(name, activity.isResumed());
			assertFalse(name, activity.isFinishing());
			// The text must match a visible TextView exactly; PayOrderActivity, given total_fee
			// 15.5, must show exactly ￥15.5.
			assertTrue(name, shows(activity.getWindow().getDecorView(), (String) screen[1]));
		}
	}

	/**
	 * Depth-first search of the view tree for a shown TextView whose whole text equals the given
	 * one; a partial match or a hidden view does not count.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
