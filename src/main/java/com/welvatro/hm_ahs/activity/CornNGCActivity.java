/*
 * Shows a static coin-guide screen whose title bar has a back button and a hidden right button,
 * plus two actions: entering the ad recommendation screen and sharing an invitation text. findView
 * binds the views and setListener configures them, so findView must run first or the listeners
 * would dereference null fields. Both actions check for a logged-in user and otherwise open a
 * login prompt. The prompt is built on first use and then reused. The network callbacks are empty
 * because this screen issues no requests.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;

/**
 * 金币攻略
 */
public class CornNGCActivity extends AHSActivity{

	/**
	 * Title bar views, bound in findView and configured in setListener.
	 */
	private TextView titleText;
	private Button titleLeft;
	private Button titleRight;
	
	/**
	 * Declared as TextView but used as clickable buttons.
	 */
	private TextView btn_share;
	private TextView btn_enter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_corn_ngc);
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
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		
		btn_share = (TextView)findViewById(R.id.btn_share);
		btn_enter = (TextView) findViewById(R.id.btn_enter);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("金币攻略");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null current user means nobody is logged in, so the user is sent to the login
				// prompt instead of the next screen.
				if (getCurrentUser() == null) {
					showLoginDialog();
				} else {
					startActivity(new Intent(mContext, AdRecommendActivity.class));
				}
			}
		});
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentUser is checked first because the share text dereferences it for the user
				// name.
				if (getCurrentUser() == null) {
					showLoginDialog();
				} else {
					// In each message, replace applies only to the second literal, which holds the
					// placeholder, so the result is the full sentence with the username inserted;
					// for the username "alice" the code becomes "alice".
					showShare("0", 
							"一起加入泰划算，解锁赚金币吧！注册时填写我的邀请码："
					+"@mobile@，可以获得5金币奖励哦！（点击进入泰划算下载页面）"
					.replace("@mobile@",getCurrentUser().getUsername()), 
							"一起加入泰划算，解锁赚金币吧！注册时填写我的邀请码："
								+"@mobile@，可以获得5金币奖励哦！（点击进入泰划算下载页面）"
								.replace("@mobile@",getCurrentUser().getUsername()), "0");
				}
			}
		});
	}
	
	private void showLoginDialog() {
		// The dialog and its listener are created on the first call only; later calls reuse the
		// same instance.
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(mContext);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// The dialog is cancelled before the login screen starts, so it is
							// gone when the user returns.
							dialog.cancel();
							// 启动登录界面

							Intent it = new Intent(mContext, LoginActivity.class);
							startActivity(it);
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							dialog.cancel();
						}
					});
		}

		loginDialog.show();
	}
	/**
	 * Stays null until the first call to showLoginDialog.
	 */
	private HemaButtonDialog loginDialog;

}
