/*
 * Drives the profile form through Robolectric against the in-process server from TestServer,
 * checking both what the screen shows and what the server stored under each token. Each test
 * reaches the form a different way: after the login and verification flow, from MineActivity's
 * profile row, or from an Intent carrying username, password and type "1". photoTo answers the
 * camera, album and crop requests by copying one PNG into the file each request names. Comparing
 * server.log() sizes before and after a click shows whether a local validation failure stopped the
 * form before any request.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.widget.TextView;

import com.welvatro.TestRows;
import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.User;

import server.StandInServer;

/** 完善资料: registering (type 0) and editing the profile (type 1), with an avatar picked and cropped. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {
	/**
	 * Every photo handed back to the activity is a copy of this file, so the uploaded avatar can
	 * be compared byte for byte with it; the path is relative to the directory the tests run in.
	 */
	private static final File PHOTO = new File("stubs/server/files/avatar.png");
	private final StandInServer server = TestServer.get();
	private final AHSApplication app = AHSApplication.getInstance();

	/** the picked photo lands in the file the camera or the crop screen was asked to write */
	private static void photoTo(Intent request) throws Exception {
		// The activity chose this output Uri before starting the request; writing the photo there,
		// replacing anything already present, makes the later result point at real bytes.
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(PHOTO.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** picks "拍照" (0) or "从相册选择" (1) in HemaImageWay's choice and gives back the request */
	private static Intent pick(Activity info, int way) {
		// The avatar tap opens a list dialog, and clicking an item by index starts the matching
		// request, which started() then hands back.
		info.findViewById(R.id.iv_editavatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		return started();
	}

	/**
	 * Opens the sex chooser and clicks the item at index which; both tests pass 1, which is shown
	 * as "女".
	 */
	private static void pickSex(Activity info, int which) {
		info.findViewById(R.id.sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void registeringWithAPhotoUploadsItAndItComesBackAsTheAvatar() throws Exception {
		// The inviter must already exist on the server so that typing their phone later can credit
		// them.
		User inviter = TestUsers.register("13709000010", "老马");
		// TestUsers.register leaves the new account as the current user, as the edit test relies
		// on, so it is cleared before a second account registers.
		app.setUser(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "13709000011");
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.button_title_right).performClick();
		// The code row only shows once the server has answered the number, so the test waits for
		// it before typing the code.
		TestServer.waitFor(login.findViewById(R.id.layout_code)::isShown);
		// server.codes holds the verification code the server issued for each phone number.
		type(login, R.id.et_code, server.codes.get("13709000011"));
		login.findViewById(R.id.btn_verify).performClick();
		// Verifying starts MineInfoActivity, and replaying that Intent builds it with the extras
		// the login screen set.
		MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class, started()).setup().get();

		int asked = server.log().size();
		info.findViewById(R.id.next).performClick();
		assertEquals("请输入昵称", dialog());
		// The unchanged log size proves the empty nickname was refused on the device without a
		// request.
		assertEquals(asked, server.log().size());
		type(info, R.id.nickname, "小马");
		pickSex(info, 1);
		assertEquals("女", ((TextView) info.findViewById(R.id.sex)).getText().toString());
		type(info, R.id.et_invitephone, "13709000010");
		type(info, R.id.district, "山东泰安");
		// 拍照，稍后裁剪
		Intent camera = pick(info, 0);
		photoTo(camera);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// Half a second of delayed main-looper work runs after the camera result, and only then
		// has the crop request been started.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		// The crop request names its own output file, so photoTo fills it the same way.
		Intent crop = started();
		photoTo(crop);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		info.findViewById(R.id.next).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

		// server.tokens maps a session token to the user record behind it, so this is the server's
		// copy of the new account.
		JSONObject added = server.tokens.get(app.getCurrentUser().getToken());
		assertEquals("女", added.getString("sex"));
		assertEquals("山东泰安", added.getString("district_name"));
		// Typing the inviter's phone credited them, leaving their score at "5".
		assertEquals("5", server.tokens.get(inviter.getToken()).getString("score"));
		String avatar = added.getString("avatar");
		assertTrue(avatar, avatar.contains("/files/upload/"));
		// Fetching the avatar URL must return exactly the bytes of PHOTO, which shows the upload
		// carried the cropped file.
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), new URL(avatar).openStream().readAllBytes());
		// 我的页按 CLIENT_GET 显示它
		Robolectric.buildActivity(MineActivity.class).setup();
		// A last logged call of client_get means MineActivity has refreshed the user; only then is
		// the current avatar compared.
		TestServer.waitFor(() -> server.log().get(server.log().size() - 1).equals("client_get"));
		assertEquals(avatar, app.getCurrentUser().getAvatar());
	}

	@Test
	public void editingTheProfileSavesItAndCLIENT_GETGivesItBack() throws Exception {
		User me = TestUsers.register("13709000012", "小牛");
		// The controller is kept so the page can later be paused and resumed to reload the
		// profile.
		ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
		mine.get().findViewById(R.id.layout_mineinfo).performClick();
		MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class, started()).setup().get();
		assertEquals("小牛", ((TextView) info.findViewById(R.id.nickname)).getText().toString());

		int asked = server.log().size();
		type(info, R.id.email, "niu@");
		info.findViewById(R.id.next).performClick();
		assertEquals("邮箱格式不正确", dialog());
		// "niu@" fails the email check locally, so no request is logged.
		assertEquals(asked, server.log().size());
		type(info, R.id.nickname, "老牛");
		type(info, R.id.email, "niu@example.com");
		type(info, R.id.icard, "370902199001011234");
		type(info, R.id.district, "山东济南");
		pickSex(info, 1);
		// 从相册选：相册给出图片的路径，再裁剪
		Intent album = pick(info, 1);
		File photo = new File(info.getCacheDir(), "album.png");
		Files.copy(PHOTO.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The album answers with a content Uri; the row served for "media" gives its DATA column
		// as the cached file's path, which the crop request is then expected to use.
		TestRows.serve("media", new String[] { MediaColumns.DATA }, new Object[] { photo.getPath() });
		shadowOf(info).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = started();
		// The crop request must carry the resolved file Uri rather than the content Uri the album
		// returned.
		assertEquals(Uri.fromFile(photo), crop.getData());
		photoTo(crop);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		info.findViewById(R.id.next).performClick();
		TestServer.waitFor(info::isFinishing);

		// Pausing and resuming MineActivity makes it fetch the profile again; the wait ends once
		// the new nickname shows.
		mine.pause().resume();
		TestServer.waitFor(() -> ((TextView) mine.get().findViewById(R.id.tv_name)).getText().toString()
				.equals("老牛"));
		User saved = app.getCurrentUser();
		assertEquals("女", saved.getSex());
		assertEquals("niu@example.com", saved.getEmail());
		// The number typed into icard comes back through getSelfsign.
		assertEquals("370902199001011234", saved.getSelfsign());
		assertEquals("山东济南", saved.getDistrict_name());
		assertTrue(saved.getAvatar().contains("/files/upload/"));
		// Editing keeps the same session token.
		assertEquals(me.getToken(), saved.getToken());
	}

	@Test
	public void aFailedAvatarUploadOnEditingKeepsTheSavedProfileAndGoesBack() throws Exception {
		TestUsers.register("13709000013", "小羊");
		// Type "1" with username and password opens the form in edit mode without going through
		// MineActivity.
		MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class,
				new Intent(app, MineInfoActivity.class).putExtra("username", "13709000013")
						.putExtra("password", TestUsers.PASSWORD).putExtra("type", "1")).setup().get();
		type(info, R.id.nickname, "老羊");
		// 拍照后裁剪时取消：上传的是空的临时文件，服务器不收
		Intent camera = pick(info, 0);
		photoTo(camera);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		// The crop request is answered with RESULT_CANCELED and no data.
		shadowOf(info).receiveResult(started(), Activity.RESULT_CANCELED, null);
		info.findViewById(R.id.next).performClick();
		TestServer.waitFor(info::isFinishing);
		// The upload is the last logged call, yet the nickname below is saved, so the profile was
		// saved before the failed upload and the failure does not undo it.
		assertEquals("file_upload", server.log().get(server.log().size() - 1));
		// The form finishes after the failure without starting any other screen.
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals("老羊", server.tokens.get(app.getCurrentUser().getToken()).getString("nickname"));
	}
}
