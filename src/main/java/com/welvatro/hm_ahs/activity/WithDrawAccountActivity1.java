/*
 * An Android screen for editing one withdrawal account, Alipay when the "type" extra is "0" and
 * Tenpay when it is "1". setListener reads type, so getExras must have run before it. It titles
 * the screen, prefills the field from the current user and wires the buttons. Complete sends the
 * token and the entered account through the network worker. The callbacks show a progress dialog
 * while the request runs; on success they store the value on the current user and close, and on
 * failure they show the server's message.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class WithDrawAccountActivity1 extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private EditText et_account;
	private ImageButton imgbtn_clear;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist if the base onCreate looks
		// them up.
		setContentView(R.layout.activity_withdrawaccount1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Every callback switches on the request kind and reacts only to the two save requests;
		// any other kind falls to default and is ignored.
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY_SAVE:
		case TENPAY_SAVE:
			showProgressDialog("正在保存...");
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
		case ALIPAY_SAVE:
		case TENPAY_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY_SAVE:
			showShortToast(baseResult.getMsg());
			// The stored value comes from the request params, not the response, so the cached user
			// holds exactly the text that was sent.
			getCurrentUser().setAlipay(netTask.getParams().get("alipay"));
			finish();
			break;
		case TENPAY_SAVE:
			showShortToast(baseResult.getMsg());
			getCurrentUser().setTenpay(netTask.getParams().get("tenpay"));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY_SAVE:
		case TENPAY_SAVE:
			// A failure leaves the screen open with the entered text, so the user can retry.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) this.findViewById(R.id.text_title);
		title_left = (Button) this.findViewById(R.id.btn_title_left);
		title_right = (Button) this.findViewById(R.id.button_title_right);
		et_account = (EditText) this.findViewById(R.id.et_account);
		imgbtn_clear = (ImageButton) this.findViewById(R.id.imgbtn_clear);
	}

	@Override
	protected void getExras() {
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void setListener() {
		// Any type other than "0" or "1" leaves the title and field untouched, and a save then
		// sends nothing.
		if ("0".equals(type)) {
			title.setText("支付宝账号");
			if (!isNull(getCurrentUser().getAlipay())) {
				et_account.setText(getCurrentUser().getAlipay());
			}
		} else if ("1".equals(type)) {
			title.setText("财付通账号");
			if (!isNull(getCurrentUser().getTenpay())) {
				et_account.setText(getCurrentUser().getTenpay());
			}
		}
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.complete);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSave();
			}
		});
		imgbtn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_account.setText("");
			}
		});
		// Places the caret after any prefilled account; with nothing prefilled the length is 0.
		et_account.setSelection(et_account.length());
	}

	/**
	 * 账户保存
	 */
	private void accountSave() {
		// Whitespace-only input counts as empty, but the value put into params is the untrimmed
		// text, so "  abc " is sent with its spaces.
		if (et_account.getText().toString().trim().isEmpty()) {
			showShortToast("请输入账号");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", getCurrentUser().getToken());
			if ("0".equals(type)) {
				params.put("alipay", et_account.getText().toString());
				// parse wraps the reply in a plain HemaBaseResult, because only its message and
				// success or failure are used by the callbacks.
				getNetWorker().executeTask(
						new AHSNetTask(AHSHttpInformation.ALIPAY_SAVE, params) {
							@Override
							public Object parse(JSONObject jsonObject)
									throws DataParseException {
								return new HemaBaseResult(jsonObject);
							}
						});
			} else if ("1".equals(type)) {
				params.put("tenpay", et_account.getText().toString());
				getNetWorker().executeTask(
						new AHSNetTask(AHSHttpInformation.TENPAY_SAVE, params) {
							@Override
							public Object parse(JSONObject jsonObject)
									throws DataParseException {
								return new HemaBaseResult(jsonObject);
							}
						});
			}
		}
	}
}
