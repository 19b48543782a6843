/*
 * Shows a share page in a WebView by appending the intent's id extra to the plugin base URL from
 * the app's init info. The title bar gets a close button and the right button is hidden. Back
 * presses step through the WebView's history before leaving the screen. The network callbacks do
 * nothing.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.SysInitInfo;

public class ShareActivity extends AHSActivity {
	private TextView titleText;
	private Button titleLeft;
	private Button titleRight;
	private WebView webView;

	private String idExra;

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView looks up views by id, and those lookups find nothing unless this layout is set
		// before findView runs, so it comes ahead of super.onCreate.
		setContentView(R.layout.activity_share);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		webView = (WebView) findViewById(R.id.webview);
		SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
		String sys_plugins = initInfo.getSys_plugins();
		// This relies on getExras having already run; without an id extra the query ends in
		// id=null. For id 7 the URL is the plugin base plus share/webview.php?id=7.
		String path = sys_plugins + "share/webview.php?id=" + idExra;
		log_i("path=" + path);
		webView.loadUrl(path);
	}

	@Override
	protected boolean onKeyBack() {
		// Returning true consumes the back press, so page history is unwound one step at a time
		// before the activity's own back handling takes over.
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyBack();
	}

	@Override
	protected void getExras() {
		idExra = mIntent.getStringExtra("id");

	}

	@Override
	protected void setListener() {
		titleText.setText("分享");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);

	}
}
