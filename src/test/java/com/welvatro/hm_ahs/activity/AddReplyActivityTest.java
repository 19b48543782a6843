/*
 * Checks AddReplyActivity's send button: empty text, the 140-character cap, a top-level reply and
 * a reply to another reply. reply() builds the screen with fixed keytype 1 and keyid 2 and the
 * given parent. last() reads the newest entry of the server's replies array, so each post can be
 * checked where it was stored.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.type;
import static com.welvatro.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

import server.StandInServer;

/** 评论, opened with the keytype, keyid, parentid and parentname its code reads. */
@RunWith(RobolectricTestRunner.class)
public class AddReplyActivityTest {
	private final StandInServer server = TestServer.get();

	/**
	 * parentid and parentname may be null; the first test does this for a top-level reply, which
	 * the server stores with parentid 0.
	 */
	private static AddReplyActivity reply(String parentid, String parentname) {
		return Robolectric.buildActivity(AddReplyActivity.class, new Intent(AHSApplication.getInstance(),
				AddReplyActivity.class).putExtra("keytype", "1").putExtra("keyid", "2").putExtra("parentid", parentid)
				.putExtra("parentname", parentname)).setup().get();
	}

	/**
	 * Takes the newest reply to be the last element of the array; it throws if no reply has been
	 * stored yet.
	 */
	private JSONObject last() throws Exception {
		JSONArray replies = server.data.getJSONArray("replies");
		return replies.getJSONObject(replies.length() - 1);
	}

	@Test
	public void emptyIsRefusedAtMost140AreTakenAndAPostedReplyCloses() throws Exception {
		TestUsers.register("13714000601", "小蒋");
		AddReplyActivity reply = reply(null, null);
		int asked = server.log().size();
		// Sending with nothing typed shows a dialog, and the unchanged log size shows that no
		// request went out.
		reply.findViewById(R.id.button_title_right).performClick();
		assertEquals("请输入内容", dialog());
		assertEquals(asked, server.log().size());
		// 150 characters are typed but the counter reads 140/140, so the input is cut to 140.
		type(reply, R.id.edittext, "好".repeat(150));
		assertEquals("140/140", ((TextView) reply.findViewById(R.id.textview)).getText().toString());
		type(reply, R.id.edittext, "写得真好");
		assertEquals("4/140", ((TextView) reply.findViewById(R.id.textview)).getText().toString());
		reply.findViewById(R.id.button_title_right).performClick();
		// The post goes to the server first, so the test waits for the screen to finish, then
		// expects RESULT_OK.
		waitFor(reply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		assertEquals("写得真好", last().getString("content"));
		assertEquals("0", last().getString("parentid"));
	}

	@Test
	public void aReplyToAReplyNamesItsAuthorAndTheParentMustExist() throws Exception {
		TestUsers.register("13714000602", "小沈");
		AddReplyActivity first = reply("0", null);
		type(first, R.id.edittext, "沙发");
		first.findViewById(R.id.button_title_right).performClick();
		waitFor(first::isFinishing);
		String parent = last().getString("id");

		// A parent id the server holds no reply for is refused with a dialog, and the screen stays
		// open.
		AddReplyActivity missing = reply("99999", "小韩");
		type(missing, R.id.edittext, "同意");
		missing.findViewById(R.id.button_title_right).performClick();
		waitFor(() -> "回复的评论不存在".equals(dialog()));
		assertFalse(missing.isFinishing());

		AddReplyActivity second = reply(parent, "小沈");
		type(second, R.id.edittext, "同意");
		second.findViewById(R.id.button_title_right).performClick();
		waitFor(second::isFinishing);
		// A reply to a reply gets the parent author's name put before its text and keeps the
		// parent's id.
		assertEquals("回复 小沈：同意", last().getString("content"));
		assertEquals(parent, last().getString("parentid"));
	}
}
