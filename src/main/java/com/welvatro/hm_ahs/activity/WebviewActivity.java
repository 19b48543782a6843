/*
 * Shows one of three web pages in a WebView, chosen by the "type" intent extra, with a back button
 * and a loading bar. getExras maps the extra to a URL and a title string. setListener then applies
 * the title, sets up the WebView and starts the load. onKeyBack walks back through the page
 * history before it lets the screen close. The network callbacks are empty because this screen
 * makes no server requests.
 */
package com.welvatro.hm_ahs.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.AHSConfig;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;

/**
 * 网页：type 0 流量会，1 新闻，2 更多(商城)
 */
public class WebviewActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private WebView webview;
	private ProgressBar pb;

	/**
	 * Set by getExras and read by setListener when it starts the load.
	 */
	protected String url;
	protected int titleRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		webview = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	@Override
	protected void getExras() {
		// A missing extra gives null, which matches neither branch, so it opens the store page
		// with the "more" title.
		String type = mIntent.getStringExtra("type");
		if ("0".equals(type)) {
			url = AHSConfig.URL_LIULIANGHUI;
			titleRes = R.string.liulianghui;
		} else if ("1".equals(type)) {
			url = AHSConfig.URL_NEWS;
			titleRes = R.string.news;
		} else {
			url = AHSConfig.URL_YITE;
			titleRes = R.string.more;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setListener() {
		// titleRes and url are set in getExras, so this method relies on getExras having run
		// first.
		title.setText(titleRes);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setVisibility(View.INVISIBLE);

		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页打开
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Once the first page finishes, the bar stays hidden for later navigations, though
				// onProgressChanged keeps setting its value.
				pb.setVisibility(View.GONE);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.loadUrl(url);
	}

	@Override
	protected boolean onKeyBack() {
		// 先返回网页的上一页
		if (webview.canGoBack()) {
			webview.goBack();
			// Returning true reports the key as handled, so the activity stays open; with no
			// history left, the base class decides.
			return true;
		}
		return super.onKeyBack();
	}
}
