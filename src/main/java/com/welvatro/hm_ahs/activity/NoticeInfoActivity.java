/*
 * Shows one notice's content on a detail screen. When the screen is opened from a notification, it
 * also sends a notice save-operation request with operation value "1". If no user is cached, it
 * first runs an automatic client login and sends the request once that login succeeds. If the
 * login fails, it opens the login screen instead. Extras are read in getExras and again in
 * onResume, and setListener fills the title and body from the notice.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.Notice;
import com.welvatro.hm_ahs.model.User;

/**
 * 公告
 */
public class NoticeInfoActivity extends AHSActivity{
	private TextView titleText;
	private Button titleLeft,titleRight;

	private TextView textView;
	private Notice notice;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_noticeinfo);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Extras are re-read on every resume, so the save request is sent again each time this
		// screen returns to the foreground while from is "notify".
		notice = (Notice) mIntent.getSerializableExtra("notice");
		from = mIntent.getStringExtra("from");
		if ("notify".equals(from)) {
			if (getCurrentUser() == null) {
				getNetWorker().clientLogin();
			} else {
				// This path takes the notice id from the separate "id" extra, while the auto-login
				// path uses notice.getId().
				getNetWorker().noticeSaveoperate(getCurrentUser().getToken(),
						mIntent.getStringExtra("id"), notice.getKeytype(),
						notice.getKeyid(), "1");
			}
		}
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
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:// 自动登录
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> users= (HemaArrayResult<User>) baseResult;
			// Only the first returned user is stored, and its token is used for the follow-up save
			// request.
			setUser(users.getObjects().get(0));
			getNetWorker().noticeSaveoperate(getCurrentUser().getToken(), notice.getId(),notice.getKeytype(),notice.getKeyid(), "1");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
										   HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			// Each failure shows the server message dialog, and a failed automatic login also
			// opens the login screen.
			startActivity(new Intent(mContext, LoginActivity.class));
			break;
		default:
			break;
		}
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);

		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		notice = (Notice) mIntent.getSerializableExtra("notice");
		from = mIntent.getStringExtra("from");
	}

	@Override
	protected void setListener() {
		titleText.setText("通知详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The main screen is started only for notification launches, and then this screen
				// finishes.
				if ("notify".equals(from)) {
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();

			}
		});
		titleRight.setVisibility(View.GONE);
		// The notice must be present in the "notice" extra, or this line throws.
		textView.setText(notice.getContent());

	}
}
