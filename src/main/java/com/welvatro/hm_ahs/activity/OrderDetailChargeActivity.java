/*
 * Shows the details of one charge order whose id comes from the launching Intent extra "id". On
 * create it blanks the four text fields and sends a SOLD_GET request with the current user's token
 * and that id, parsing the reply as an array of OrderDetailInfo. On success the first element is
 * stored in the shared order field and setValue fills the fields from it; on failure the server
 * message is shown as a short toast.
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
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.OrderDetailInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomTimeUtil;

/**
 * 充值订单详情页面
 * 
 */
public class OrderDetailChargeActivity extends AHSActivity {

	private TextView title;// 标题
	private Button title_left;// 标题左按钮
	private Button title_right;// 标题右按钮
	private String id;// 订单id
	/**
	 * Stays null until a SOLD_GET reply with at least one element arrives; setValue uses it to
	 * choose between blank and filled fields.
	 */
	private OrderDetailInfo order;// 订单详情

	private TextView tv_name;
	private TextView tv_account;
	private TextView tv_order;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and setValue right after uses the text views,
		// so findView must have run by the time super.onCreate returns.
		setContentView(R.layout.activity_orderdetailcharge);
		super.onCreate(savedInstanceState);
		// With order null, setValue clears all four fields so the page starts blank while the
		// request is pending.
		order = null;
		setValue();
		getOrder();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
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
		case SOLD_GET: {// 获取充值单详情
			HemaArrayResult<OrderDetailInfo> rlt = (HemaArrayResult<OrderDetailInfo>) baseResult;
			// A null or empty list leaves order and the fields unchanged, so the page stays blank.
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				order = rlt.getObjects().get(0);
				setValue();
			}
		}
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
		case SOLD_GET: {// 获取充值单详情
			showShortToast(baseResult.getMsg());
		}
			break;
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
		Intent intent = getIntent();
		// The id is sent to the server unchanged, even when the extra is missing and this is null.
		id = intent.getStringExtra("id");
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
		// INVISIBLE hides the button but keeps its space in the title bar.
		title_right.setVisibility(View.INVISIBLE);
	}
	
	private void getOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		// getCurrentUser must return a user here, because its token is read directly.
		params.put("token", getCurrentUser().getToken());
		params.put("id", id);
		AHSNetTask getTask = new AHSNetTask(AHSHttpInformation.SOLD_GET,
				params) {

			@Override
			public Object parse(JSONObject jsonObject)
					throws DataParseException {
				// The outer parse wraps the whole reply, and the inner parse builds one
				// OrderDetailInfo for each array element.
				return new HemaArrayResult<OrderDetailInfo>(jsonObject) {

					@Override
					public OrderDetailInfo parse(JSONObject jsonObject)
							throws DataParseException {
						return new OrderDetailInfo(jsonObject);
					}
				};
			}
		};
		getNetWorker().executeTask(getTask);
	}

	private void setValue() {
		if (order == null) {
			tv_name.setText(null);
			tv_account.setText(null);
			tv_order.setText(null);
			tv_time.setText(null);
		} else {
			tv_name.setText("充值："+order.getName());
			tv_account.setText(order.getPhone());
			tv_order.setText("订单："+order.getPay_no());
			// When the registration date is missing, tv_time keeps the empty text set in onCreate.
			if (!isNull(order.getRegdate())) {
				tv_time.setText("时间："+XtomTimeUtil.TransTime(order
						.getRegdate(), "yyyy-MM-dd HH:mm"));
			}
		}
	}

}
