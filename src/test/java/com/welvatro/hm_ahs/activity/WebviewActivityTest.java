package com.welvatro.hm_ahs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.AHSConfig;
import com.welvatro.TestServer;
import com.welvatro.TestUsers;
import com.welvatro.hm_ahs.R;

/**
 * Web pages (WebviewActivity by type, NewsDetailWebViewActivity by the item's link; Robolectric
 * loads none: the URL asked for is the result) and the big image (LookBigImageViewActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

	@Test
	public void eachTypeOpensItsPageAndANewsLinkItsOwn() {
		// 我的 → 流量会，首页 → 新闻，商城 → 易特
		String[][] pages = { { "0", AHSConfig.URL_LIULIANGHUI, "流量会" }, { "1", AHSConfig.URL_NEWS, "新闻" },
				{ "2", AHSConfig.URL_YITE, "更多" } };
		for (String[] page : pages) {
			Activity web = Robolectric.buildActivity(WebviewActivity.class,
					new Intent().putExtra("type", page[0])).setup().get();
			// Comparing URL and title as one list reports both in a single failure message.
			assertEquals(List.of(page[1], page[2]), List.of(loaded(web), title(web)));
		}
		String link = TestServer.get().url("files/page.html");
		Activity news = Robolectric.buildActivity(NewsDetailWebViewActivity.class,
				new Intent().putExtra("id", "1").putExtra("url", link)).setup().get();
		assertEquals(List.of(link, "新闻详情"), List.of(loaded(news), title(news)));
		// 返回先回网页的上一页
		WebView page = news.findViewById(R.id.webview);
		// The shadow is told the page has history, so the back key must call goBack exactly once.
		shadowOf(page).setCanGoBack(true);
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
	}

	@Test
	public void theBigImageLoadsFromTheServerOrAFileAndWithoutOneShowsNoPicture() throws Exception {
		TestUsers.register("13712000041", "小图");
		// A relative path, resolved against the directory the tests run from.
		String file = new File("stubs/server/files/news.png").getAbsolutePath();
		for (String image : new String[] { TestServer.get().url("files/goods.png"), file }) {
			ImageView view = big(image);
			// Images load asynchronously, so each view is polled until a bitmap drawable is set.
			TestServer.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
		}
		// With no image_large extra the view must show the no_pic resource.
		assertEquals(R.drawable.no_pic, shadowOf(big(null).getDrawable()).getCreatedFromResId());
	}

	private static ImageView big(String image) {
		return Robolectric.buildActivity(LookBigImageViewActivity.class,
				new Intent().putExtra("image_large", image)).setup().get().findViewById(R.id.image);
	}

	private static String loaded(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String title(Activity web) {
		return ((TextView) web.findViewById(R.id.text_title)).getText().toString();
	}
}
