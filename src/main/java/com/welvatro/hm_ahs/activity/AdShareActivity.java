/*
 * Displays a recommended article's web page and awards the logged-in user coins through
 * LOCK_OPERATE requests: once when the article's own URL finishes loading (oper "1") and once when
 * a share completes (oper "3"). The isAdded flag is shared between the page-finished callback and
 * the network callbacks. It is raised before a LOCK_OPERATE result is delivered and lowered again
 * on server or network failure, so a failed award is retried on the next load of the article URL.
 * A task bar offering the share reward stays hidden until the web view is scrolled to the bottom.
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.AdRecommend;
import com.welvatro.hm_ahs.model.Point;
import com.welvatro.hm_ahs.view.AHSWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

public class AdShareActivity extends AHSActivity {

	private Button title_left;
	private TextView title;
	private Button title_right;
	private AHSWebView webview;
	private ProgressBar pb;
	/**
	 * Article passed in the "ad" extra; its URL, id, share texts and image drive both the page and
	 * the share dialog.
	 */
	private AdRecommend recommend;
	private View taskView;
	private TextView textView;
	private Button btn_share;
	/**
	 * True once a LOCK_OPERATE response has arrived, blocking repeat page-load awards; nothing
	 * here resets it after a success.
	 */
	private boolean isAdded;
	/**
	 * From the "lock" extra; when true, leaving this screen by the title button or back key also
	 * starts MainActivity.
	 */
	private boolean lock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_adshare);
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
		case LOCK_OPERATE:
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_OPERATE://添加分数
			// The response body is parsed into Point objects by the parser given in addScore; only
			// the first entry's score is used.
			ArrayList<Point> points = ((HemaArrayResult<Point>) baseResult).getObjects();
			if(points == null || points.isEmpty())
				break;
			String point = points.get(0).getScore();
			XtomToastUtil.showLongToast(mContext, "恭喜您获得" +point+"金币");
			if(!isNull(point)) {
				// Adds the awarded amount to the cached user score as doubles, e.g. "10" plus "5"
				// gives 15.0, whose string "15.0" is passed through AHSUtil.endZeroRemove before
				// being stored.
				double score = Double.parseDouble(getCurrentUser().getScore()) + Double.parseDouble(point);
				getCurrentUser().setScore(AHSUtil.endZeroRemove(score+""));
			}
			log_i("score added ");
			break;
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
			// Clearing the flag lets the next finished load of the article URL request the award
			// again.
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
		webview = (AHSWebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.pb);
		taskView = findViewById(R.id.task);
		textView = (TextView) findViewById(R.id.text);
		btn_share = (Button) findViewById(R.id.btn_share);
	}

	@Override
	protected void getExras() {
		recommend = mIntent.getParcelableExtra("ad");
		lock = getIntent().getBooleanExtra("lock", false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setListener() {
		title.setText("");
		title_left.setOnClickListener(new View.OnClickListener() {
			// With lock set, MainActivity is started before this activity finishes.
			public void onClick(View V) {
				if(lock)
					startActivity(new Intent(mContext,MainActivity.class));
				finish();
			}
		});
		title_right.setText("");
		title_right.setVisibility(View.INVISIBLE);
		webview.loadUrl(recommend.getUrl());
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.GONE);
				log_i("page end ");
				log_i("isAdded = "+isAdded);
				// The exact URL match means pages reached by links or redirects never trigger the
				// award, only the article URL itself.
				if(!isAdded && url.equals(recommend.getUrl()))//文章页面加载完成，增加分数
					addScore(recommend.getId(), "1");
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
				// Downloads are not handled in the web view; the URL goes to any app that can view
				// it, with a toast when none exists.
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
				pb.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		textView.setText("分享此文将再获得"+recommend.getShare_score()+"金币>>");
		btn_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View V) {
				showShareDialog();
			}
		});
		taskView.setVisibility(View.GONE);
		webview.setOnScrollListener(new AHSWebView.OnScrollListener() {
			@Override
			public void onTop() {}
			@Override
			public void onBottom() {//滑到底了，显示任务view
				// The share task bar is shown only after the reader reaches the end of the
				// article, and is not hidden again on scrolling back up.
				taskView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 增加分数
	 */
	private void addScore(String id,String oper) {
		// Without a logged-in user no request is sent, so isAdded stays false and a later page
		// load will show this toast again.
		if(getCurrentUser() == null){
			showShortToast("需要登录后才能增加金币");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The request carries the user's token and id plus the ad id and operation code ("1" for
		// reading, "3" for a completed share).
		params.put("token", getCurrentUser() == null ? "" : getCurrentUser().getToken());
		params.put("client_id", getCurrentUser().getId());
		params.put("id", id);
		params.put("oper", oper);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.LOCK_OPERATE, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<Point>(jsonObject) {
							@Override
							public Point parse(JSONObject jsonObject)
									throws DataParseException {
								return new Point(jsonObject);
							}
						};
					}
				});
	}
	
	@Override
	protected boolean onKeyBack() {
		// Back first walks the web view's own history, and only leaves the screen when there is
		// nothing left to go back to.
		if(webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		if(lock)
			startActivity(new Intent(mContext,MainActivity.class));
		return  super.onKeyBack();
	}
	
	@Override
	protected void onPause() {
		// Stops any load in progress when the screen goes to the background.
		webview.stopLoading();
		super.onPause();
	}
	
	private void showShareDialog() {
		// The "2" operation code and the ad's share title, intro and large image go to showShare;
		// only a completed share leads to a further coin request.
		showShare(recommend.getId(), "2", recommend.getShare(), recommend.getShare_intro(), recommend.getImage_large(), new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				log_i("-------share error-------");
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				log_i("-------share complete-------");
				// Uses the same LOCK_OPERATE request as the page-load award, so its response also
				// raises isAdded and shows the coin toast.
				addScore(recommend.getId(), "3");
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				log_i("-------share cancel-------");
			}
		}, new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				log_i("-------share onshare-------");
			}
		});
	}
}
