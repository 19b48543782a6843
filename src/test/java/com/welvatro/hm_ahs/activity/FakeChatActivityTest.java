/*
 * Drives FakeChatActivity, opened with the to_id, to_nickname and to_avatar extras of the other
 * person, against the server. It covers sending texts, receiving replies by polling, loading older
 * pages by pulling down, and sending album and camera pictures. Messages from the other side are
 * posted straight to the server's msg_add URL by send(). polls() counts msg_list requests over
 * five seconds of main-looper time to show that exactly one polling chain stays alive after pulls,
 * sends and a pause and resume. list, row and failedPulls are shared helpers from
 * FriendActivityTest.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static com.welvatro.TestServer.type;
import static com.welvatro.TestServer.waitFor;
import static com.welvatro.hm_ahs.activity.FriendActivityTest.failedPulls;
import static com.welvatro.hm_ahs.activity.FriendActivityTest.list;
import static com.welvatro.hm_ahs.activity.FriendActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.ListView;

import com.welvatro.TestRows;
import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 聊天, opened with the extras ClientInfoActivity's "聊天" gives: texts, pictures, polling, older messages. */
@RunWith(RobolectricTestRunner.class)
public class FakeChatActivityTest {
	/**
	 * A picture file read relative to the working directory and copied to wherever the screen
	 * expects a picked or taken photo.
	 */
	private static final File PHOTO = new File("stubs/server/files/avatar.png");
	private final StandInServer server = TestServer.get();

	/**
	 * setup() runs the screen up to resumed, so polling starts as soon as this returns.
	 */
	private static ActivityController<FakeChatActivity> chat(User with) {
		return Robolectric.buildActivity(FakeChatActivity.class, new Intent(AHSApplication.getInstance(),
				FakeChatActivity.class).putExtra("to_id", with.getId()).putExtra("to_nickname", with.getNickname())
				.putExtra("to_avatar", with.getAvatar())).setup();
	}

	/** the msg_list requests of the next 5 s, once those out are answered: 1 while one polling chain runs */
	private int polls() throws Exception {
		// Settling first lets requests already out be answered and logged, so they are not counted
		// in the window; a second chain would show up as 2 or more.
		settle();
		int before = Collections.frequency(server.log(), "msg_list");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();
		return Collections.frequency(server.log(), "msg_list") - before;
	}

	private static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives the HTTP threads time to answer, and the second idle runs the callbacks
		// they posted to the main looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the user sends a text through the stand-in, as their own app would */
	private void send(User from, User to, String text) throws Exception {
		// WEB_SERVICE starts with a slash that url() must not receive twice, hence substring(1);
		// the text is URL-encoded as UTF-8 and sent with msgtype 1.
		new URL(server.url(StandInServer.WEB_SERVICE.substring(1) + "msg_add?msgtype=1&token=" + from.getToken()
				+ "&to_id=" + to.getId() + "&content=" + URLEncoder.encode(text, "UTF-8"))).openStream().close();
	}

	/** whether the row of that position shows a picture */
	private static boolean image(ListView list, int position) {
		View image = row(list, position).findViewById(R.id.iv_image);
		// A row without that view, or with the view hidden, counts as showing no picture.
		return image != null && image.isShown();
	}

	@Test
	public void aTextIsSentOnlyWhenTypedAndTheOthersReplyComesOnTheNextPoll() throws Exception {
		User friend = TestUsers.register("13714000401", "小林");
		User me = TestUsers.register("13714000402", "小何");
		ActivityController<FakeChatActivity> screen = chat(friend);
		FakeChatActivity chat = screen.get();
		assertTrue(texts(chat.getWindow().getDecorView()).contains("小林"));
		ListView list = list(chat, 1);
		// With no messages the list holds one placeholder row.
		assertEquals("没有聊天消息", texts(row(list, 0)).get(0));
		// a pull while polling, a send while a poll is out and a resume each leave one polling chain
		XtomRefreshLoadmoreLayout layout = chat.findViewById(R.id.refreshLoadmoreLayout);
		// A pull on an empty chat finds nothing older and shows the end-of-list toast.
		layout.getOnStartListener().onStartRefresh(layout);
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, polls());
		View send = chat.findViewById(R.id.button);
		// The send button is enabled only while text is typed, and it turns off again right after
		// sending.
		assertFalse(send.isEnabled());
		type(chat, R.id.edittext, "你好");
		assertTrue(send.isEnabled());
		// Five seconds pass first so that a poll request is out just as the text is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		send.performClick();
		assertFalse(send.isEnabled());
		waitFor(() -> texts(row(list, 0)).contains("你好"));
		// Own messages show the mine avatar; the friend's reply in row 1 shows the other avatar.
		assertTrue(row(list, 0).findViewById(R.id.avatar_mine).isShown());
		assertEquals(1, polls());
		screen.pause().resume();
		assertEquals(1, polls());

		send(friend, me, "在的");
		// The reply reaches the screen only through the next poll, which these five seconds of
		// looper time trigger.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> list.getAdapter().getCount() == 2 && texts(row(list, 1)).contains("在的"));
		assertTrue(row(list, 1).findViewById(R.id.avatar_other).isShown());
	}

	@Test
	public void olderMessagesComeByPullingDown() throws Exception {
		User friend = TestUsers.register("13714000411", "小许");
		User me = TestUsers.register("13714000412", "小吕");
		// Twelve messages alternate: odd numbers come from the friend and even numbers from me.
		for (int i = 1; i <= 12; i++)
			send(i % 2 == 0 ? me : friend, i % 2 == 0 ? friend : me, "消息" + i);
		ActivityController<FakeChatActivity> screen = chat(friend);
		FakeChatActivity chat = screen.get();
		// Only the newest 10 load first, so row 0 holds message 3 and row 9 message 12.
		ListView list = list(chat, 10);
		assertTrue(texts(row(list, 0)).contains("消息3"));
		assertTrue(texts(row(list, 9)).contains("消息12"));
		XtomRefreshLoadmoreLayout layout = chat.findViewById(R.id.refreshLoadmoreLayout);
		// failed pulls end, and the next one asks for the same older page
		failedPulls(layout, true, "msg_list");
		// After the failed pulls the next pull loads the older page: 12 rows, with message 1
		// first.
		layout.getOnStartListener().onStartRefresh(layout);
		list(chat, 12);
		assertTrue(texts(row(list, 0)).contains("消息1"));
		// A further pull has nothing older and shows the end-of-list toast.
		layout.getOnStartListener().onStartRefresh(layout);
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		// 关掉屏幕，晚到的头像不再让它在下一个测试里重排(那时没有用户)
		screen.pause().stop().destroy();
	}

	@Test
	public void picturesFromTheAlbumAndTheCameraAreUploadedAndSentAsImages() throws Exception {
		User friend = TestUsers.register("13714000421", "小施");
		TestUsers.register("13714000422", "小孔");
		ActivityController<FakeChatActivity> screen = chat(friend);
		FakeChatActivity chat = screen.get();
		ListView list = list(chat, 1);
		// The add button reveals the picture choices, and the album one must start an ACTION_PICK
		// intent.
		chat.findViewById(R.id.addbutton).performClick();
		chat.findViewById(R.id.album).performClick();
		Intent album = started();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File photo = new File(chat.getCacheDir(), "album.png");
		Files.copy(PHOTO.toPath(), photo.toPath());
		// The media provider serves one row whose DATA column points at the copied file, so the
		// content URI in the result resolves to a real path.
		TestRows.serve("media", new String[] { MediaColumns.DATA }, new Object[] { photo.getPath() });
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The picked picture is uploaded and then shown as the image in row 0.
		waitFor(() -> image(list, 0));

		chat.findViewById(R.id.camera).performClick();
		Intent camera = started();
		// The camera intent's EXTRA_OUTPUT is a file URI, and the photo is written there as a
		// camera app would.
		Files.copy(PHOTO.toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		// the screen is destroyed while the camera is open and made anew for the result
		FakeChatActivity again = screen.recreate().get();
		ListView shown = list(again, 1);
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> shown.getAdapter().getCount() == 2 && image(shown, 1));
		JSONObject sent = server.data.getJSONArray("messages").getJSONObject(server.data.getJSONArray("messages").length() - 1);
		// The picture is stored as msgtype 2, and the second of its comma-separated URLs must
		// serve a non-empty file.
		assertEquals("2", sent.getString("msgtype"));
		String[] urls = sent.getString("content").split(",");
		assertTrue(new URL(urls[1]).openStream().readAllBytes().length > 0);
	}
}
