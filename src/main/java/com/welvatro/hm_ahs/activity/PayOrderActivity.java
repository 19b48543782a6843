/*
 * Lets the user pay an order through Alipay, UnionPay or account balance, using a total fee and a
 * purchase list passed in the launching intent. Tapping a payment row checks only that row's box,
 * and the pay button sends the matching network request with the user token, fee and list. The
 * network callbacks show or hide a progress dialog, then start the Alipay worker thread or the
 * UnionPay SDK, or report the balance result directly. SDK outcomes come back through
 * AlipayHandler or onActivityResult, and every success path shows a dialog and finishes the screen
 * 1500 ms later.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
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

/**
 * 订单支付页面
 */
public class PayOrderActivity extends AHSActivity {
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    private TextView feeTextView;
    /**
     * Each payment row is an included layout, so its checkbox (and, for balance, its label) is
     * looked up inside the row rather than in the whole activity.
     */
    private View alipayView;
    private CheckBox alipayBox;
    private View unionpayView;
    private CheckBox unionpayBox;
    private View balancepayView;
    private CheckBox balancepayBox;
    private TextView balanceTextView;

    private Button button;

    /**
     * Both values come from the intent extras and are sent unchanged with every payment request;
     * total_fee is also shown on screen.
     */
    private String total_fee;
    private String buyno_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView looks up views in this layout, so the content view has to be set before those
        // lookups happen.
        setContentView(R.layout.activity_payorder);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // The progress dialog is shown only for the three payment tasks, and callAfterDataBack
        // cancels it for the same three, so the two stay paired.
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ALIPAY:
                showProgressDialog("请稍后");
                break;
            case UNIONPAY:
                showProgressDialog("请稍后");
                break;
            case CLIENT_ACCOUNTPAY:
                showProgressDialog("请稍后");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ALIPAY:
                cancelProgressDialog();
                break;
            case UNIONPAY:
                cancelProgressDialog();
                break;
            case CLIENT_ACCOUNTPAY:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ALIPAY:
                // Only the first trade in the result is used; its signed order string is handed to
                // a worker thread for the Alipay SDK call.
                HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
                AlipayTrade trade = aResult.getObjects().get(0);
                String orderInfo = trade.getAlipaysign();
                new AlipayThread(orderInfo).start();
                break;
            case UNIONPAY:
                // UnionPay takes the transaction number from the first trade and launches the SDK
                // payment screen; its outcome comes back through onActivityResult.
                Class<PayActivity> c=PayActivity.class;
                HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
                UnionTrade uTrade = uResult.getObjects().get(0);
                String uInfo = uTrade.getTn();
                UPPayAssistEx.startPayByJAR(PayOrderActivity.this, c, null, null,
                        uInfo, "01");
                break;
            case CLIENT_ACCOUNTPAY:
                // Balance payment needs no third-party screen, so success is reported here and the
                // activity closes after 1.5 seconds so the dialog can be seen.
                showTextDialog("恭喜\n购买成功");
                button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ALIPAY:
                showTextDialog(baseResult.getMsg());
                break;
            case UNIONPAY:
                showTextDialog(baseResult.getMsg());
                break;
            case CLIENT_ACCOUNTPAY:
                // Error code 107 from balance payment is handled as an insufficient balance and
                // offers a recharge dialog; any other code shows the server message.
                if(107==baseResult.getError_code()){
                    //没钱了，要充值
                    HemaButtonDialog dialog=new HemaButtonDialog(this);
                    dialog.setText("抱歉余额不足\n去充值？");
                    dialog.setLeftButtonText("取消");
                    dialog.setRightButtonText("充值");
                    dialog.setButtonListener(new ButtonListener());
                    dialog.show();
                }else{
                    showTextDialog(baseResult.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ALIPAY:
                // Reached when the request fails before any server result is parsed, so the
                // messages are generic and do not depend on failedType.
                showTextDialog("支付失败");
                break;
            case UNIONPAY:
                showTextDialog("支付失败");
                break;
            case CLIENT_ACCOUNTPAY:
                showTextDialog("余额支付失败");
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
        feeTextView = (TextView) findViewById(R.id.total_fee);
        alipayView = findViewById(R.id.alipay);
        alipayBox = (CheckBox) alipayView.findViewById(R.id.checkbox);
        unionpayView = findViewById(R.id.unionpay);
        unionpayBox = (CheckBox) unionpayView.findViewById(R.id.checkbox);
        balancepayView = findViewById(R.id.balancepay);
        balancepayBox = (CheckBox) balancepayView.findViewById(R.id.checkbox);
        // The balance label sits inside the balance row, next to that row's checkbox.
        balanceTextView = (TextView) balancepayView.findViewById(R.id.balance);

        button = (Button) findViewById(R.id.button);
    }

    @Override
    protected void getExras() {
        // If an extra is missing the field stays null, and the fee label then reads the literal
        // null after the currency sign.
        total_fee = mIntent.getStringExtra("total_fee");
        buyno_list = mIntent.getStringExtra("buyno_list");
    }

    /**
     * Checks the boxes in a fixed order (Alipay, UnionPay, balance) and sends at most one request;
     * if no box is checked, nothing is sent and no feedback is shown.
     */
    private void toPay() {
        User user = getApplicationContext().getCurrentUser();
        String token = user.getToken();
        if (alipayBox.isChecked()) {
            getNetWorker().alipay(token, "1", total_fee, buyno_list);
        } else if (unionpayBox.isChecked()) {
            getNetWorker().unionpay(token, "1", total_fee, buyno_list);
        } else if (balancepayBox.isChecked()) {
            getNetWorker().clientAccountpay(token, "1", total_fee, buyno_list);
        }
    }

    @Override
    protected void setListener() {
        titleText.setText("确认订单");
        titleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);

        // total_fee must already be read from the extras by getExras, or this label and the later
        // payment request use null.
        feeTextView.setText("￥" + total_fee);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        // A separate PayTypeListener is attached to each row; they share no state and switch on
        // the clicked view id.
        alipayView.setOnClickListener(new PayTypeListener());
        unionpayView.setOnClickListener(new PayTypeListener());
        balancepayView.setOnClickListener(new PayTypeListener());
        // The balance shown is the value held on the cached current user, so it is not refreshed
        // by this screen after a payment.
        User user = getApplicationContext().getCurrentUser();
        String balance = user.getFeeaccount();
        balanceTextView.setText("余额 ￥" + balance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the UnionPay SDK result carried in the pay_result extra; a null intent, or any
        // string other than success, fail or cancel, shows nothing.
        String msg = "";
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = "恭喜\n购买成功";
                showTextDialog(msg);
                button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                showTextDialog(msg);
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "您取消了支付";
                showTextDialog(msg);
            }
        }
    }

    /**
     * Makes the three checkboxes behave as one radio group: clicking a row checks its box and
     * clears the other two, so toPay sees at most one choice.
     */
    private class PayTypeListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alipay:
                    alipayBox.setChecked(true);
                    unionpayBox.setChecked(false);
                    balancepayBox.setChecked(false);
                    log_i("支付宝");
                    break;
                case R.id.unionpay:
                    alipayBox.setChecked(false);
                    unionpayBox.setChecked(true);
                    balancepayBox.setChecked(false);
                    log_i("银联");
                    break;
                case R.id.balancepay:
                    alipayBox.setChecked(false);
                    unionpayBox.setChecked(false);
                    balancepayBox.setChecked(true);
                    log_i("余额");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Runs the Alipay SDK pay call off the calling thread and forwards the raw result string to
     * AlipayHandler.
     */
    private class AlipayThread extends Thread {
        String orderInfo;
        AlipayHandler alipayHandler;

        public AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
            // The handler is built here, so it binds to the looper of the thread that creates this
            // thread, and handleMessage runs there rather than on the worker.
            alipayHandler = new AlipayHandler(PayOrderActivity.this);
        }

        @Override
        public void run() {
            AliPay alipay = new AliPay(PayOrderActivity.this, alipayHandler);
            String result = alipay.pay(orderInfo);
            PayOrderActivity.this.log_i("result = " + result);
            // The result string is sent as msg.obj; AlipayHandler casts it back to String and
            // parses it with Result.
            Message msg = new Message();
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }


    /**
     * Static handler class holding an explicit reference to the activity, used to show the parsed
     * Alipay outcome on the handler's thread.
     */
    static class AlipayHandler extends Handler {
        PayOrderActivity activity;

        public AlipayHandler(PayOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            int staus = result.getResultStatus();
            switch (staus) {
                // Status 9000 is the only case treated as success; it shows the success dialog and
                // finishes the activity after 1.5 seconds through this handler.
                case 9000:
                    activity.showTextDialog("恭喜\n购买成功");
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 1500);
                    break;
                default:
                    // Every other status shows the result text parsed from the SDK string, so the
                    // user sees the SDK's own reason.
                    activity.showTextDialog(result.getResult());
                    break;
            }
        }
    }


    /**
     * Listener for the insufficient-balance dialog: the left button only dismisses it, and the
     * right button dismisses it and writes a log line.
     */
    private class ButtonListener implements HemaButtonDialog.OnButtonListener{
        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }
        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            log_i("去充值");
        }
    }
}
