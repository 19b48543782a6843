/*
 * Splash page that starts system initialisation through the network worker in onCreate. A success
 * opens MainActivity and finishes this page. Any failure leaves the page on screen with a message
 * in its text view.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;

/**
 * 启动页：系统初始化(其他接口的地址由它决定)，成功后进入主界面
 */
public class StartActivity extends AHSActivity {
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		getNetWorker().init();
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
		startActivity(new Intent(mContext, MainActivity.class));
		finish();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// A server-side failure shows the server's own message in place, with no retry from this
		// page.
		textView.setText(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// The base handler runs first, then the code picks the text: -4 shows the no-network
		// string, -3 the data-parse-error string, and any other type the generic network error.
		super.callBackForGetDataFailed(netTask, failedType);
		// 提示同时留在页面上
		textView.setText(failedType == -4 ? R.string.nonetwork
				: failedType == -3 ? R.string.dataparseerror
						: R.string.networkerror);
	}

	@Override
	protected void findView() {
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
	}
}
