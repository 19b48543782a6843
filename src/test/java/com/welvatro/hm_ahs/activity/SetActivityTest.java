/*
 * Checks each row of the settings screen and the app-recommendation list it opens. The first test
 * taps the rows that start other screens, shares through the invite panel, clears the image cache,
 * and runs the version check twice, once with the server's version equal to the client's and once
 * with it raised. The second test turns on image loading over Wi-Fi only, pages through the app
 * list while offline and then on Wi-Fi, and opens an app's download. Both changes to shared state,
 * the server's config and the Wi-Fi setting, are undone in finally blocks so that a failure does
 * not carry them into other tests.
 */
package com.welvatro.hm_ahs.activity;

import static com.welvatro.TestServer.dialog;
import static com.welvatro.TestServer.started;
import static com.welvatro.TestServer.texts;
import static com.welvatro.TestServer.waitFor;
import static com.welvatro.hm_ahs.activity.FriendActivityTest.list;
import static com.welvatro.hm_ahs.activity.FriendActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 设置 and the 应用推荐 it opens. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	private final AHSApplication app = AHSApplication.getInstance();

	/**
	 * Each tapped row must start exactly the given screen; started() takes the next started
	 * intent, so calls must follow the order of the taps.
	 */
	private static void opens(SetActivity set, int row, Class<?> screen) {
		set.findViewById(row).performClick();
		assertEquals(screen.getName(), started().getComponent().getClassName());
	}

	@Test
	public void eachRowDoesItsJob() throws Exception {
		TestUsers.register("13714000501", "小冯");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		opens(set, R.id.xgmm, ResetPWActivity.class);
		opens(set, R.id.yjfk, AdviceActivity.class);
		opens(set, R.id.gyqk, AboutUsActivity.class);
		opens(set, R.id.yytj, AppsActivity.class);
		set.findViewById(R.id.fxhy).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// The share panel's title is the invite message from the application's init info, and its
		// last item starts ShareActivity with id "0".
		assertEquals(app.getSysInitInfo().getMsg_invite(), shadowOf(panel).getTitle().toString());
		shadowOf(panel).clickOnItem(panel.getListView().getCount() - 1);
		Intent other = started();
		assertEquals(ShareActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("0", other.getStringExtra("id"));

		// A one-byte file at the path the image cache uses for a URL stands in for a cached image,
		// and clearing the cache must delete it.
		File cached = new File(XtomImageCache.getInstance(app).getPathAtLoacal("http://127.0.0.1/a.png"));
		Files.write(cached.toPath(), new byte[] { 1 });
		set.findViewById(R.id.qchc).performClick();
		waitFor(() -> "清除完成".equals(dialog()));
		assertFalse(cached.exists());

		set.findViewById(R.id.jcgx).performClick();
		waitFor(() -> "当前客户端版本是1.0,服务器最新版本是1.0,已经是最新版本了哦".equals(dialog()));
		JSONObject config = TestServer.get().data.getJSONObject("config");
		// Raising the server's latest version to 1.1 turns the same row into an upgrade prompt;
		// the finally block puts back 1.0, because later checks expect the versions to match.
		config.put("sys_last_version", "1.1");
		try {
			set.findViewById(R.id.jcgx).performClick();
			waitFor(() -> MainActivityTest.texts(ShadowDialog.getLatestDialog())
					.contains("当前客户端版本是1.0,服务器最新版本是1.1,确定要升级吗？"));
			MainActivityTest.tap(ShadowDialog.getLatestDialog(), "升级");
			Intent download = started();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(TestServer.get().url("files/hm_ahs.apk"), download.getDataString());
			// Opening the download URL's stream fails with an exception if the server does not
			// serve the APK file.
			new URL(download.getDataString()).openStream().close();
		} finally {
			config.put("sys_last_version", "1.0");
		}
	}

	@Test
	public void appsComeByPagesAndImagesOnlyOnWifiWhenSoSet() throws Exception {
		TestUsers.register("13714000502", "小褚");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.htxz).performClick();
		// The row saves the setting as the string "true" and also sets the in-memory XtomConfig
		// flag, which is checked next.
		assertEquals("true", XtomSharedPreferencesUtil.get(app, "imageload_onlywifi"));
		try {
			assertTrue(XtomConfig.IMAGELOAD_ONLYWIFI);
			AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
			ListView list = list(apps, 10);
			assertTrue(texts(row(list, 0)).containsAll(java.util.Arrays.asList("天天记账", "11金币")));
			ImageView icon = (ImageView) row(list, 0).findViewById(R.id.iv_image);
			// The pause and idle give the image loader time to run, so a placeholder that is still
			// shown means no image was loaded off Wi-Fi.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(R.drawable.pic_loading, shadowOf(icon.getDrawable()).getCreatedFromResId());
			XtomRefreshLoadmoreLayout layout = (XtomRefreshLoadmoreLayout) apps.findViewById(R.id.refreshLoadmoreLayout);
			// 加载更多断网后再加载，还是那一页
			StoreSteps.failedPull(layout, false, "apps_list", true);
			layout.getOnStartListener().onStartLoadmore(layout);
			// The first page held 10 rows; after the failed attempt is retried the list holds 11,
			// so the failure added nothing and the retry fetched the same page.
			list(apps, 11);
			layout.getOnStartListener().onStartLoadmore(layout);
			// One more load-more past the last row only shows the end-of-list toast.
			waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));

			// 连上WiFi后刷新，图片加载
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// With an active Wi-Fi network set on the connectivity shadow, a refresh reloads from
			// the first page, which is back to 10 rows.
			layout.getOnStartListener().onStartRefresh(layout);
			list(apps, 10);
			// 等屏幕自己的布局里的一行出图；row()的populateItems另行布局会让各行反复重绑，慢机器上总等不到
			waitFor(() -> list.getChildCount() > 0 && shadowOf(((ImageView) list.getChildAt(0)
					.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId() != R.drawable.pic_loading);
			row(list, 0).performClick();
			// A tapped app row starts a view intent whose data is the app's download URL on the
			// server.
			String apk = started().getDataString();
			assertEquals(TestServer.get().url("files/app.apk"), apk);
			new URL(apk).openStream().close();
		} finally {
			// Tapping the row again turns the setting off even when an assertion failed; the two
			// checks after this block confirm that the preference and the flag are both back to
			// false.
			set.findViewById(R.id.htxz).performClick();
		}
		assertEquals("false", XtomSharedPreferencesUtil.get(app, "imageload_onlywifi"));
		assertFalse(XtomConfig.IMAGELOAD_ONLYWIFI);

		// 未登录打开应用推荐：转到登录页
		AHSApplication.getInstance().setUser(null);
		// With no user set, opening the recommendation list starts the login screen instead.
		Robolectric.buildActivity(AppsActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}
}
