/*
 * Redeems an item for a phone top-up, going by its prompts. The item id and name come from the
 * launching intent, and the phone defaults to the current user's name, which can be changed on a
 * separate input screen. A tap on the charge button checks login, password and phone, then sends a
 * SCORE_REMOVE request. The request callbacks show a progress dialog and then hide it. On success
 * the server message is shown and the order list opens; on failure only the message is shown.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * @ClassName: OrderChargeActivity.java
 * @Description: 手机充值兑换
 */
public class OrderChargeActivity extends AHSActivity {
	private TextView title;		//标题
	private Button title_left;		//左按钮
	private Button title_right;		//右按钮
	private TextView tv_phone;		//手机号码
	private EditText et_pwd;		//输入密码
	private Button btn_charge;		//充值按钮
	private HemaButtonDialog loginDialog;	//登录对话框
	private TextView tv_name;		//手机充值名称
	
	private String id;		//id
	private String name;	//名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the view lookups in findView find these ids;
		// tv_name and name are used right after, so they must be filled by then.
		setContentView(R.layout.activity_ordercharge);
		super.onCreate(savedInstanceState);
		// A missing "name" extra leaves name null, and string concatenation then prints the word
		// "null" after the prefix.
		tv_name.setText("手机充值："+name);
		// With no logged-in user the phone field stays blank; charge() then asks for login before
		// anything else.
		if (getCurrentUser()!=null) {
			tv_phone.setText(getCurrentUser().getUsername());
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The cast expects each task run here to carry an AHSHttpInformation; only SCORE_REMOVE
		// gets a progress dialog.
		AHSHttpInformation info=(AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case SCORE_REMOVE:
			showProgressDialog("正在兑换...");
			break;
		default:
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation info=(AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case SCORE_REMOVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation info=(AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case SCORE_REMOVE:
			showTextDialog(baseResult.getMsg());
			// The order list opens with sync set to "0", and finish() removes this form from the
			// back stack, so Back does not lead to a resubmit.
			startActivity(new Intent(mContext, ExchangeOrderActivity.class)
			.putExtra("sync", "0"));
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation info=(AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case SCORE_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		super.callBackForGetDataFailed(netTask, failedType);
	}
	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.text_title);
		title_left=(Button) findViewById(R.id.btn_title_left);
		title_right=(Button) findViewById(R.id.button_title_right);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		et_pwd=(EditText) findViewById(R.id.et_pwd);
		btn_charge=(Button) findViewById(R.id.btn_charge);
		tv_name=(TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void getExras() {
		// id is sent unchanged as the "id" parameter of the exchange request, and is null if the
		// extra is absent.
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
	}

	@Override
	protected void setListener() {
		title.setText(R.string.orderdetail);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.order);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ExchangeOrderActivity.class));
			}
		});
		//输入电话号码
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 must match the case in onActivityResult; the current number is
				// passed in so the input screen can start from it.
				startActivityForResult(new Intent(mContext, ChargePhoneInputActivity.class)
				.putExtra("phone", tv_phone.getText().toString()), 0);
			}
		});
		//充值
		btn_charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charge();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Only RESULT_OK replaces the number; a cancelled input screen leaves the field as it
			// was.
			if (resultCode==RESULT_OK) {
				//电话充值的手机号
				tv_phone.setText(data.getStringExtra("phone"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 充值接口
	 */
	private void charge(){
		// Checks run in order: login, then password, then phone. The first one to fail shows a
		// dialog or a toast and sends nothing.
		if (getCurrentUser()==null) {
			showLoginDialog();
			return;
		}
		if (et_pwd.getText().toString().trim().isEmpty()) {
			showShortToast("请输入金币兑换密码");
			return;
		}
		if(tv_phone.getText().toString().trim().isEmpty()){
			showShortToast("请输入手机号码");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("id", id);
		params.put("type", "2");
		// Emptiness is checked on trimmed text, but the raw text is sent, so input such as " 12 "
		// passes the check and goes out with its spaces.
		params.put("password", et_pwd.getText().toString());
		params.put("phone", tv_phone.getText().toString());
		// The anonymous task wraps the reply in a HemaBaseResult, and the server callbacks above
		// show its getMsg().
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SCORE_REMOVE, params){
					@Override
					public Object parse(JSONObject json) throws DataParseException {
						return new HemaBaseResult(json);
					}
				});
	}
	
	/**
	 * 显示登录对话框
	 */
	private void showLoginDialog() {
		// The dialog is built on first use and kept, so later calls only show it again.
		if (loginDialog == null) {
			loginDialog = new HemaButtonDialog(mContext);
			loginDialog.setText("此操作需要登录才能进行");
			loginDialog.setLeftButtonText("随便看看");
			loginDialog.setRightButtonText("现在登录");
			loginDialog
					.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// After login the user comes back to this screen and must press charge
							// again, because the request is not resent on its own.
							dialog.cancel();
							Intent it = new Intent(mContext,
									LoginActivity.class);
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
