/*
 * Shows an about page in the notice-detail layout: a title, a back button, a hidden right button
 * and a text built from a format string with the app name and installed version. It sends no
 * requests, so every network callback is empty.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends AHSActivity {
	private TextView title, textView;
	private Button title_left, title_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 与通知详情同样的标题加文字
		setContentView(R.layout.activity_noticeinfo);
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
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.aboutus);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button is hidden because this page offers no action there.
		title_right.setVisibility(View.GONE);
		// aboutus_text is a format string that takes two arguments, the app name first and the
		// installed version string second.
		textView.setText(getString(R.string.aboutus_text,
				getString(R.string.app_name), HemaUtil.getAppVersion(mContext)));
	}
}
