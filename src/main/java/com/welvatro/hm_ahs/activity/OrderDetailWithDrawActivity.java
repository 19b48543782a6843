/*
 * Shows one withdrawal order: the order id comes from the launching Intent, the four detail fields
 * are blanked, and the order is then requested from the server with the current user's token. A
 * successful reply stores the first parsed order and writes it into the fields. A failed reply
 * shows the server's message as a toast. The before- and after-request hooks do nothing.
 */
package com.welvatro.hm_ahs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.OrderDetailInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomTimeUtil;

/**
 * 提现订单详情
 * 
 */
public class OrderDetailWithDrawActivity extends AHSActivity {
	private TextView tv_name, tv_account, tv_order, tv_time;
	private TextView title;
	private Button title_left, title_right;
	/**
	 * Read from the Intent extra "id" and sent unchanged as the request's id parameter, even when
	 * the extra is absent and the value is null.
	 */
	private String id;
	/**
	 * Stays null until a successful reply arrives; while it is null, setValue clears every field.
	 */
	private OrderDetailInfo order;

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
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
		// Only failures of the order request are shown to the user; failures of any other task
		// pass silently.
		case SOLD_GET:
			showShortToast(baseResult.getMsg());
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
		case SOLD_GET:
			// This cast holds because getOrder's parser builds a HemaArrayResult of
			// OrderDetailInfo for this request.
			HemaArrayResult<OrderDetailInfo> rlt = (HemaArrayResult<OrderDetailInfo>) baseResult;
			// A missing or empty list leaves the blank fields as they are. Only the first element
			// is shown, and any further ones are ignored.
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				order = rlt.getObjects().get(0);
				setValue();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);

		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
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
		// INVISIBLE hides the button but keeps its space in the title bar.
		title_right.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderdetailwithdraw);
		super.onCreate(savedInstanceState);
		// Clearing the order and calling setValue blanks the fields before the request, so nothing
		// is shown until data arrives.
		order = null;
		setValue();
		getOrder();
	}

	private void getOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SOLD_GET, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// Each JSON object in the reply's array becomes an OrderDetailInfo through
						// the inner parse.
						return new HemaArrayResult<OrderDetailInfo>(jsonObject) {
							@Override
							public OrderDetailInfo parse(JSONObject object)
									throws DataParseException {
								return new OrderDetailInfo(object);
							}
						};
					}
				});
	}

	private void setValue() {
		if (order == null) {
			tv_name.setText(null);
			tv_account.setText(null);
			tv_order.setText(null);
			tv_time.setText(null);
			return;
		}
		tv_name.setText("提现：" + order.getName());
		tv_account.setText("账号：" + order.getAlipay());
		tv_order.setText("订单：" + order.getPay_no());
		// When regdate is empty, tv_time is not touched and keeps the blank text that onCreate
		// set.
		if (!isNull(order.getRegdate()))
			tv_time.setText("时间："
					+ XtomTimeUtil.TransTime(order.getRegdate(),
							"yyyy-MM-dd HH:mm"));
	}

}
