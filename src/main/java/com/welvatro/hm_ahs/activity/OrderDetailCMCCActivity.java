/*
 * Shows one order's details. onCreate blanks the fields, then getOrder sends a SOLD_GET request
 * with the current user's token and the "id" intent extra. The reply is parsed into a
 * HemaArrayResult of OrderDetailInfo. On success, callBackForServerSuccess stores the first
 * element in the shared order field and calls setValue to fill the text views; on failure the
 * server message is shown as a short toast.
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
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.OrderDetailInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomTimeUtil;

public class OrderDetailCMCCActivity extends AHSActivity {
	private TextView title;
	private Button title_left, title_right;
	private TextView tv_address, tv_order, tv_time, tv_name, tv_count, tv_need,
			tv_score;
	/**
	 * Read from the launching intent in getExras and passed unchanged as the "id" request
	 * parameter.
	 */
	private String id;
	private OrderDetailInfo order;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only the first object is used. A null or empty list leaves order and the views as they
		// were, which after onCreate means blank.
		case SOLD_GET:
			HemaArrayResult<OrderDetailInfo> rlt = (HemaArrayResult<OrderDetailInfo>) baseResult;
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				order = rlt.getObjects().get(0);
				setValue();
			}
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SOLD_GET:
			showShortToast(baseResult.getMsg());
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderdetailcmcc);
		super.onCreate(savedInstanceState);
		order = null;
		// With order still null this clears the name, address, order and time views before the
		// request is sent.
		setValue();
		getOrder();
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_need = (TextView) findViewById(R.id.tv_need);
		tv_score = (TextView) findViewById(R.id.tv_score);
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
		title_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * The outer parse builds the array result, and its inner parse turns each JSON element into an
	 * OrderDetailInfo, so SOLD_GET replies reach callBackForServerSuccess already typed.
	 */
	private void getOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SOLD_GET, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<OrderDetailInfo>(jsonObject) {

							@Override
							public OrderDetailInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new OrderDetailInfo(jsonObject);
							}
						};
					}
				});
	}

	private void setValue() {
		// The null branch clears only four views; score, count and need keep whatever text they
		// already had.
		if (order == null) {
			tv_name.setText(null);
			tv_address.setText(null);
			tv_order.setText(null);
			tv_time.setText(null);
		} else {
			tv_name.setText("移动专区：" + order.getName());
			tv_address.setText("收货地址：" + order.getAddress());
			tv_score.setText(order.getScore());
			// For the need value, a score of "2.5" with num "3" gives 2.5 * 3 = 7.5, which is
			// turned into the string "7.5" and passed to AHSUtil.endZeroRemove. An empty score
			// counts as "0" and an empty num as "1", so a missing quantity shows the per-item
			// score. A non-numeric value would make parseDouble or parseInt throw.
			tv_count.setText(order.getNum());
			// total score needed = score per item * quantity
			tv_need.setText(AHSUtil.endZeroRemove((Double
					.parseDouble(isNull(order.getScore()) ? "0" : order
							.getScore())
					* Integer
							.parseInt(isNull(order.getNum()) ? "1" : order
									.getNum())) + ""));
			tv_order.setText("订单：" + order.getPay_no());
			// The time is set only when regdate is present and is formatted as yyyy-MM-dd HH:mm;
			// otherwise the view keeps its earlier text.
			if (!isNull(order.getRegdate())) {
				tv_time.setText("时间："
						+ XtomTimeUtil.TransTime(order.getRegdate(),
								"yyyy-MM-dd HH:mm"));
			}
		}
	}
}
