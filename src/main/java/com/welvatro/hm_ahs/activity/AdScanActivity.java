/*
 * Shows the web page named by the launching intent and, when that exact page finishes loading,
 * asks the server to credit the logged-in user with coins for the item given by the "id" extra.
 * onPageFinished calls addScore, which sends a LOCK_OPERATE task. The callbacks set isAdded when
 * that task's data comes back and clear it on server or network failure, so a later finish of the
 * same page sends the request again. On success, the first returned Point's score is shown in a
 * toast and added to the cached user's score.
 */
package com.welvatro.hm_ahs.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.Point;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

public class AdScanActivity extends AHSActivity {
	private WebView webview;
	private TextView title;
	private Button title_left, title_right;
	private ProgressBar pb;
	private String url;
	
	/**
	 * Set in callBeforeDataBack for LOCK_OPERATE and cleared on server or network failure. While
	 * true, page finishes do not resend the score request.
	 */
	private boolean isAdded;
	/**
	 * Comes from the "lock" extra and defaults to false. When true, leaving this screen by the
	 * title button or the back key also starts MainActivity.
	 */
	private boolean lock;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			isAdded = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE: {
			// The cast holds because addScore's parser builds a HemaArrayResult of Point for this
			// task.
			ArrayList<Point> points = ((HemaArrayResult<Point>) baseResult).getObjects();
			if(points==null||points.isEmpty()) {
				break;
			}
			Point point = points.get(0);
			String score = point.getScore();
			XtomToastUtil.showLongToast(mContext, "金币+" + score);
			if(!isNull(score)) {
				// Sums as doubles. For example, a cached "10" plus a returned "5.5" gives 15.5,
				// which goes to endZeroRemove as "15.5". getCurrentUser is non-null here because
				// addScore returns before sending when no user is logged in.
				double num = Double.parseDouble(getCurrentUser().getScore())+Double.parseDouble(score);
				getCurrentUser().setScore(AHSUtil.endZeroRemove(num+""));
			}
			
			log_i("score added ");
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE:
			showShortToast(baseResult.getMsg());
			// Clearing the flag lets the next finish of the start URL request the coins again.
			isAdded = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		super.callBackForGetDataFailed(netTask, failedType);
		// 网络失败同样清除标记，页面再加载完时重新加分
		if (((AHSNetTask) netTask).getHttpInformation() == AHSHttpInformation.LOCK_OPERATE)
			isAdded = false;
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
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		lock = getIntent().getBooleanExtra("lock", false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setListener() {
		title.setText("");
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(lock) {
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();
			}
		});

		title_right.setText("");
		title_right.setVisibility(View.INVISIBLE);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.GONE);
				log_i("page end ");

				log_i("isAdded = " + isAdded);
				// Only the URL from the intent triggers scoring. A link or redirect to any other
				// address reaches here with a different url and is ignored, and reloading the
				// start page after a success is ignored because isAdded is true.
				if (!isAdded && url.equals(AdScanActivity.this.url)) {
					addScore();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
				log_i("page started ");
			}
		});

		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are passed to another app through ACTION_VIEW. If no app can open the
				// link, a toast is shown instead of letting the exception escape.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					showShortToast("没有可以打开此下载的应用");
				}

			}
		});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Moves the bar between 0 and 100 while onPageStarted and onPageFinished show and
				// hide it.
				pb.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		webview.getSettings().setJavaScriptEnabled(true);

	}

	private void addScore() {
		// No request is sent and isAdded stays false, so this toast appears on every finish of the
		// start page until a user logs in.
		if (getCurrentUser() == null) {
			showShortToast("需要登录后才能增加金币");
			return;
		}
		log_i("addScore");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("client_id", getCurrentUser().getId());
		// The item id comes from the intent extra and may be null if the launcher did not supply
		// one.
		params.put("id", id);
		params.put("oper", "1");

		AHSNetTask netTask = new AHSNetTask(
				AHSHttpInformation.LOCK_OPERATE, params) {

			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				// Each object in the reply becomes a Point, giving the list that
				// callBackForServerSuccess reads.
				return new HemaArrayResult<Point>(jsonObject) {

					@Override
					public Point parse(JSONObject jsonObject)
							throws DataParseException {
						return new Point(jsonObject);
					}
				};
			}
		};

		getNetWorker().executeTask(netTask);
	}

	@Override
	protected boolean onKeyBack() {
		// Back first steps through the WebView history. Only when there is no earlier page does
		// the screen close, after starting MainActivity if lock is set.
		if (webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		if (lock) {
			startActivity(new Intent(mContext, MainActivity.class));
		}
		return super.onKeyBack();
	}

	@Override
	protected void onPause() {
		// Halts any page still loading while the screen is paused.
		webview.stopLoading();
		super.onPause();
	}

}
