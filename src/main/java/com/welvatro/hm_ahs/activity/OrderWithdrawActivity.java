/*
 * Shows a withdrawal screen for an order: the account kind follows whether the "name" extra
 * contains a fixed substring, and the account number is read from the current user on each resume.
 * Pressing the withdraw button checks login, password and account, then sends a SCORE_REMOVE
 * request. The network callbacks show and hide a progress dialog around that request; on success
 * they open ExchangeOrderActivity and close this screen, and on failure they show the server
 * message.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class OrderWithdrawActivity extends AHSActivity {

	private TextView title;
	private Button title_left;
	private Button title_right;
	private TextView tv_name;
	private TextView tv_account_type;
	private TextView tv_account;
	private EditText et_pwd;
	private Button btn_withdraw;
	private LinearLayout layout_account;
	
	/**
	 * Holds "0" when name contains the fixed substring and "1" otherwise, including when name is
	 * null; set in getExras and read by onResume and the account row click.
	 */
	private String type;
	private String name;
	private String id;
	private HemaButtonDialog loginDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and setData runs after it because it reads
		// tv_name and name, which findView and getExras fill.
		setContentView(R.layout.activity_orderwithdraw);
		super.onCreate(savedInstanceState);
		setData();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SCORE_REMOVE:
			showProgressDialog("正在兑换...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SCORE_REMOVE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SCORE_REMOVE:
			showShortToast(baseResult.getMsg());
			// The "sync" extra "0" goes only on this success path; the title button opens the same
			// screen without it.
			startActivity(new Intent(mContext, ExchangeOrderActivity.class).putExtra("sync", "0"));
			finish();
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
		case SCORE_REMOVE:
			showShortToast(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
	
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		tv_account = (TextView) findViewById(R.id.tv_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		layout_account = (LinearLayout) findViewById(R.id.layout_account);
	}
	
	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		// The null check keeps a missing extra from throwing; such a name falls into the "1"
		// branch, and setData then shows the text "null" in tv_name.
		if(name != null && name.contains("支付宝")){
			type = "0";
		}else{
			type = "1";
		}
	}

	@Override
	protected void setListener() {
		title.setText(R.string.orderdetail);
		title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right.setText(R.string.order);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, ExchangeOrderActivity.class));
			}
		});
		layout_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, WithDrawAccountActivity1.class).putExtra("type", type));
			}
		});
		btn_withdraw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				withDraw();
			}
		});
	}
	
	private void setData(){
		if(name != null && name.contains("支付宝")){
			tv_name.setText("支付宝提现：" + name);
			tv_account_type.setText("支付宝账户");
		}else{
			tv_name.setText("财付通提现：" + name);
			tv_account_type.setText("财付通账户");
		}
	}
	
	private void withDraw() {
		if (getCurrentUser() == null) {
			showLoginDialog();
		} else if (et_pwd.getText().toString().trim().isEmpty()) {
			showShortToast("请输入金币兑换密码");
		} else if(tv_account.getText().toString().trim().isEmpty()){
			showShortToast("请输入提现账号");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getCurrentUser().getToken());
			params.put("id", id);
			// The request type is the constant "1" whatever the field type holds, and the account
			// goes under the key "alipay" in both branches.
			params.put("type", "1");
			// Emptiness was tested on the trimmed text, but the password is sent untrimmed, so
			// surrounding spaces reach the server.
			params.put("password", et_pwd.getText().toString());
			params.put("alipay", tv_account.getText().toString());
			getNetWorker()
					.executeTask(
							new AHSNetTask(
									AHSHttpInformation.SCORE_REMOVE,
									params) {

								@Override
								public Object parse(JSONObject jsonObject)
										throws DataParseException {
									return new HemaBaseResult(jsonObject);
								}
							});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The account field is reloaded on every resume, so it matches the current user when the
		// screen returns from another activity. With type "0" it takes getAlipay(), otherwise
		// getTenpay().
		if (getCurrentUser() == null) {
			showLoginDialog();
		} else {
			if("0".equals(type)){
				tv_account.setText(getCurrentUser().getAlipay());
			}else{
				tv_account.setText(getCurrentUser().getTenpay());
			}
		}
	}
	
	private void showLoginDialog() {
		// The dialog is built once and reused, so repeated calls from onResume and withDraw only
		// show it again.
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(mContext);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(
								HemaButtonDialog dialog) {
							dialog.cancel();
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
}
