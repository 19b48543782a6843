/*
 * Drives the share panel that MainActivity.showShare opens, on the home screen. The listener and
 * customizer callbacks built below record what a platform completed and the parameters each share
 * was given. The test fields collect them across shares. Two shares with different ids from the
 * same screen must each carry their own title, text and link. The last panel item must instead
 * start ShareActivity, whose web view loads the share page for that id.
 */
package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welvatro.TestServer;
import com.welvatro.hm_ahs.AHSApplication;
import com.welvatro.hm_ahs.R;

/**
 * Sharing from a screen (AHSActivity.showShare) through the share panel: a platform completes
 * the share with the content of that share; "其他" opens ShareActivity on that share's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	/**
	 * Gets one platform name per completed share and is compared as a whole after the loop, so it
	 * must hold exactly two entries.
	 */
	private final List<String> completed = new ArrayList<String>();
	/**
	 * Collects the parameters passed to the customizer, which the loop reads after each click.
	 */
	private final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

	@Test
	public void eachShareFromTheSameScreenGoesOutWithItsOwnContent() throws Exception {
		MainActivity main = MainActivityTest.home().get();
		String plugins = AHSApplication.getInstance().getSysInitInfo().getSys_plugins();
		for (String id : new String[] { "7", "8" }) {
			// The link checked below is built from the init info's plugin base, share/sdk.php, the
			// share id and the key type passed here as "1".
			main.showShare(id, "1", "标题" + id, "内容" + id, null, listener(), customizer());
			// Item 0 is the platform that the completions list later names for both shares.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// The newest entry belongs to the share just made; reading a fixed index would compare
			// the first share's content against the second id.
			Platform.ShareParams params = shared.get(shared.size() - 1);
			assertEquals(List.of("标题" + id, "内容" + id, plugins + "share/sdk.php?id=" + id + "&key_type=1"),
					List.of(params.get("title"), params.get("text"), params.get("titleUrl")));
		}
		assertEquals(List.of("新浪微博", "新浪微博"), completed);

		// In this shorter overload the panel's title is the content argument, as the next
		// assertion shows.
		main.showShare("9", "标题9", "内容9", "1");
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("内容9", shadowOf(panel).getTitle().toString());
		shadowOf(panel).clickOnItem(panel.getListView().getCount() - 1);
		Intent other = TestServer.started();
		assertEquals("9", other.getStringExtra("id"));
		ShareActivity page = Robolectric.buildActivity(ShareActivity.class, other).setup().get();
		assertEquals(plugins + "share/webview.php?id=9",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private PlatformActionListener listener() {
		return new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				completed.add(platform.getName());
			}

			// Errors and cancels record nothing, so a failed share leaves the completions list
			// short and the equality check fails.
			public void onError(Platform platform, int action, Throwable throwable) {
			}

			public void onCancel(Platform platform, int action) {
			}
		};
	}

	private ShareContentCustomizeCallback customizer() {
		// Keeps the params object the share framework hands over, so the assertions see the values
		// as the share received them.
		return (platform, params) -> shared.add(params);
	}
}
