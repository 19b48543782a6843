/*
 * Lets the user top up a balance by Alipay or UnionPay. charge checks the typed amount and,
 * depending on which payment row is ticked, asks the net worker for an Alipay or UnionPay trade.
 * The base-class callbacks show and hide a wait dialog around each request and report failures. On
 * success, the Alipay signed order goes to AliPay.pay on a background thread, and the UnionPay
 * trade number goes to the UnionPay plugin. Alipay results come back as a Handler message,
 * UnionPay results through onActivityResult, and total_fee carries the entered amount from charge
 * to the request methods.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.alipay.Result;
import com.welvatro.hm_ahs.model.AlipayTrade;
import com.welvatro.hm_ahs.model.UnionTrade;
import com.welvatro.hm_ahs.model.User;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class ReChargeActivity extends AHSActivity {
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private EditText editText;
	private View alipayView;
	private CheckBox alipayBox;
	private View unionpayView;
	private CheckBox unionpayBox;
	private Button button;

	/**
	 * Raw text of the amount field, set by charge and sent unchanged; for input 007 the check
	 * parses 7 but the string 007 is what gets sent.
	 */
	private String total_fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// Only the two payment requests get a wait dialog; any other request type falls to default
		// and is ignored.
		switch (information) {
		case ALIPAY:
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:
			showProgressDialog("请稍后");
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
		case ALIPAY:
			cancelProgressDialog();
			break;
		case UNIONPAY:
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
		case ALIPAY:
			// Only the first AlipayTrade of the array result is used, and its signed order string
			// is handed to a new thread so pay does not run on this one.
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			Class<PayActivity> c = PayActivity.class;
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// Opens the UnionPay plugin activity with the trade number; its outcome arrives later
			// in onActivityResult.
			UPPayAssistEx.startPayByJAR(this, c, null, null, uInfo, "01");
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
		case ALIPAY:
			// A failure reported by the server shows the server's own message, while a failed
			// fetch below shows a fixed recharge-failed text.
			showTextDialog(baseResult.getMsg());
			break;
		case UNIONPAY:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showTextDialog("充值失败");
			break;
		case UNIONPAY:
			showTextDialog("充值失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
		alipayView = findViewById(R.id.alipay);
		// Both rows contain a child with the same checkbox id, so each box is looked up inside its
		// own row rather than from the activity.
		alipayBox = (CheckBox) alipayView.findViewById(R.id.checkbox);
		unionpayView = findViewById(R.id.unionpay);
		unionpayBox = (CheckBox) unionpayView.findViewById(R.id.checkbox);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("余额充值");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				charge();
			}
		});
		alipayView.setOnClickListener(new PayTypeListener());
		unionpayView.setOnClickListener(new PayTypeListener());
	}

	/**
	 * Makes the two rows behave like radio buttons: tapping a row, matched by its view id, ticks
	 * its own box and clears the other.
	 */
	private class PayTypeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alipay:
				alipayBox.setChecked(true);
				unionpayBox.setChecked(false);
				log_i("支付宝");
				break;
			case R.id.unionpay:
				alipayBox.setChecked(false);
				unionpayBox.setChecked(true);
				log_i("银联");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks run in order: empty text, then integer parse, then positive value; 12.5 fails
	 * parsing, 0 or -3 fail the positive check, 50 passes. Any failure shows a dialog and sends no
	 * request.
	 */
	private void charge() {
		total_fee = editText.getText().toString();
		if (isNull(total_fee)) {
			showTextDialog("请输入充值金额");
		} else {
			try {
				int i = Integer.parseInt(total_fee);
				if (i <= 0) {
					showTextDialog("请输入大于零的数字");
					return;
				}
			} catch (Exception e) {
				showTextDialog("请输入正确的数字");
				return;
			}
			// Alipay is chosen only when its box is ticked; otherwise, including when neither box
			// is ticked, UnionPay is requested.
			if (alipayBox.isChecked()) {
				alipayTrade();
			} else {
				uppayTrade();
			}
		}
	}

	private void uppayTrade() {
		User user = getApplicationContext().getCurrentUser();
		String token = user.getToken();
		getNetWorker().unionpay(token, "1", total_fee, "无");
	}

	private void alipayTrade() {
		User user = getApplicationContext().getCurrentUser();
		String token = user.getToken();
		getNetWorker().alipay(token, "1", total_fee, "无");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// An unrecognised pay_result value leaves msg empty, so an empty dialog is shown.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "您取消了支付";
		}
		showTextDialog(msg);
	}

	/**
	 * Static, so it reaches the activity only through this field; it treats msg.obj as the raw
	 * string returned by AliPay.pay, parses it with Result and shows that text.
	 */
	private static class AlipayHandler extends Handler {
		ReChargeActivity activity;

		public AlipayHandler(ReChargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
		}
	}

	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// The handler is built in the constructor, so it binds to the looper of the thread
			// that creates this thread, not to the worker thread.
			alipayHandler = new AlipayHandler(ReChargeActivity.this);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(ReChargeActivity.this, alipayHandler);
			// 调用支付接口
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			// Sending through the handler moves the dialog display back to the handler's thread,
			// since pay ran on this worker thread.
			alipayHandler.sendMessage(msg);
		}
	}
}
