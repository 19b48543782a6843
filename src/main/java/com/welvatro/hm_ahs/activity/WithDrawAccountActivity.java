/*
 * Lists the user's Alipay and Tenpay withdrawal accounts and opens WithDrawAccountActivity1 to
 * edit the row that is tapped. The "type" extra is "0" for Alipay and "1" for Tenpay. The account
 * texts are read from the current user in onResume, not once at creation, so a value changed on
 * the edit screen appears when it returns. No server requests are made here.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.R;

/**
 * 提现账号：显示支付宝、财付通账号，点击进入 WithDrawAccountActivity1 修改(type 0 支付宝，1 财付通)
 */
public class WithDrawAccountActivity extends AHSActivity implements
		View.OnClickListener {
	private TextView title;
	private Button title_left, title_right;
	private TextView tv_alipay, tv_tenpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdrawaccount);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 修改后回到本页时刷新
		tv_alipay.setText(getCurrentUser().getAlipay());
		tv_tenpay.setText(getCurrentUser().getTenpay());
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
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_tenpay = (TextView) findViewById(R.id.tv_tenpay);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.withdraw_account);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setVisibility(View.GONE);
		findViewById(R.id.layout_alipay).setOnClickListener(this);
		findViewById(R.id.layout_tenpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two account rows get this listener, so any id other than layout_alipay must be
		// the Tenpay row.
		String type = v.getId() == R.id.layout_alipay ? "0" : "1";
		startActivity(new Intent(mContext, WithDrawAccountActivity1.class)
				.putExtra("type", type));
	}
}
