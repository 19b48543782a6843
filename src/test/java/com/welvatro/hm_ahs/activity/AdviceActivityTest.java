/*
 * Reaches AdviceActivity by tapping the feedback row of MineActivity and building the activity
 * from the intent that tap started. It then checks that blank text is refused without a request,
 * and that sent text lands in the server's advices array under the user's id.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;

/** 意见反馈 (from 我的). */
@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {
	private final StandInServer server = TestServer.get();

	@Test
	public void feedbackIsSentAndEmptyTextIsRefusedByTheScreen() throws Exception {
		User me = TestUsers.register("13709000060", "小施");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.layout_advice).performClick();
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, started()).setup().get();
		int asked = server.log().size();
		// Two spaces count as empty, so the text is trimmed before the check.
		type(advice, R.id.edittext, "  ");
		advice.findViewById(R.id.button_title_right).performClick();
		assertEquals("请输入内容", dialog());
		assertEquals(asked, server.log().size());
		type(advice, R.id.edittext, "锁屏广告能不能少一点");
		advice.findViewById(R.id.button_title_right).performClick();
		// The screen finishes only after the server answers, so the test waits before reading the
		// toast and the stored advice.
		TestServer.waitFor(advice::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JSONArray advices = server.data.getJSONArray("advices");
		JSONObject sent = advices.getJSONObject(advices.length() - 1);
		assertEquals(me.getId(), sent.getString("client_id"));
		assertEquals("锁屏广告能不能少一点", sent.getString("content"));
	}
}
