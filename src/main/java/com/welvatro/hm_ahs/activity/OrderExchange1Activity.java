/*
 * Lets the user exchange gold coins for an item. It shows the item's name and unit score and lets
 * the count be stepped up or down. Whenever the count text changes, it recomputes the score
 * needed. The shipping address comes from the application context if one is cached; otherwise an
 * ADDRESS_GET reply supplies it and caches its first entry. The exchange button checks the
 * address, the password and the balance before sending a SCORE_REMOVE request, whose success opens
 * the exchange order list and closes this screen.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_ahs.AHSActivity;
import com.welvatro.hm_ahs.AHSHttpInformation;
import com.welvatro.hm_ahs.AHSNetTask;
import com.welvatro.hm_ahs.AHSUtil;
import com.welvatro.hm_ahs.R;
import com.welvatro.hm_ahs.model.ShippingAddressInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 兑换商品信息填写界面
 */
public class OrderExchange1Activity extends AHSActivity {

	/**
	 * Filled from intent extras in getExras; score is the unit price as a decimal string and is
	 * parsed with Double.parseDouble each time the count changes.
	 */
	private String id, name, score;
	/**
	 * Stays null until the cache or an ADDRESS_GET reply supplies one, and the exchange button
	 * refuses to submit while it is null.
	 */
	private ShippingAddressInfo address;
	
	private TextView title, tv_name, tv_address, tv_score, tv_count, tv_needscore, tv_scoreleft;
	private Button title_left, title_right, btn_sub, btn_add, btn_exchange;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderexchange1);
		super.onCreate(savedInstanceState);
		initValue();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so the address is re-read from the application
		// context each time the screen comes back to the front.
		getAddress();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case SCORE_REMOVE:
			// Only the SCORE_REMOVE request shows a dialog, and callAfterDataBack closes it for
			// the same request type.
			showProgressDialog("正在提交订单...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation info = (AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case SCORE_REMOVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation info = (AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case ADDRESS_GET:
			HemaArrayResult<ShippingAddressInfo> rlt = (HemaArrayResult<ShippingAddressInfo>) baseResult;
			// A null or empty list leaves address and the label unchanged; only the first entry is
			// used and is cached so later getAddress calls find it without a request.
			if(rlt.getObjects()!=null&&!rlt.getObjects().isEmpty()){
				//有地址
				address = rlt.getObjects().get(0);
				getApplicationContext().setAddress(address);
				tv_address.setText("收货地址："+address.getProvince()+address.getCity()+address.getCounty()+address.getAddress());
			}
			break;
		case SCORE_REMOVE: 
			showShortToast(baseResult.getMsg());
			startActivity(new Intent(mContext, ExchangeOrderActivity.class).putExtra("sync", "0"));
			// Closing this form means going back from the order list does not return to an already
			// submitted exchange.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		AHSHttpInformation info = (AHSHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case SCORE_REMOVE:
			showShortToast(baseResult.getMsg());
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
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_needscore = (TextView) findViewById(R.id.tv_needscore);
		tv_scoreleft = (TextView) findViewById(R.id.tv_scoreleft);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		btn_add = (Button) findViewById(R.id.btn_add);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		score = getIntent().getStringExtra("score");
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
		title_right.setVisibility(View.INVISIBLE);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is the only place the count is kept, so each tap reads it back;
				// setText then fires the TextWatcher that recomputes the needed score.
				int count = Integer.parseInt(tv_count.getText().toString());
				count++;
				tv_count.setText(count+"");
			}
		});
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(tv_count.getText().toString());
				count--;
				// Keeps the count at 1 or more: from 1 the decrement gives 0 and the label is left
				// unchanged.
				if(count > 0) {
					tv_count.setText(count+"");
				}
			}
		});
		tv_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Needed score is count times unit score, with any count of 0 or less treated as
				// 1; e.g. count 3 with score "12.5" gives 37.5, and count 3 with score "10" gives
				// the string "30.0", which goes through endZeroRemove before display.
				int number = Integer.parseInt(s.toString());
				if(number <= 0) {
					number = 1;
				}
				tv_needscore.setText(AHSUtil.endZeroRemove(number*Double.parseDouble(score)+""));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_address.getText().toString().isEmpty()||address==null){
					//无地址
					showShortToast("请填写收货地址");
				}else {
					if(et_pwd.getText().toString().isEmpty()){
						//输入密码
						showShortToast("请填写金币兑换密码");
					}else{
						// Both sides come from labels: the balance written in initValue and the
						// needed score kept current by the TextWatcher, so the check uses the
						// values the user sees.
						double scoreTotal = Double.parseDouble(tv_scoreleft.getText().toString());
						double scoreNeed = Double.parseDouble(tv_needscore.getText().toString());
						if(scoreTotal<scoreNeed){
							showShortToast("金币不足");
						}else{
							commitOrder();
						}
					}
				}
			}
		});
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ShippingAddressSetActivity.class));
			}
		});
	}

	private void commitOrder(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUser().getToken());
		params.put("id", id);
		params.put("type", "3");
		params.put("num", tv_count.getText().toString());
		params.put("password", et_pwd.getText().toString());
		params.put("consignee", address.getName());
		params.put("phone", address.getPhone());
		// Sent as one string joined from province, city, county and street with no separators, the
		// same text the address label shows after its prefix.
		params.put("address", address.getProvince()+address.getCity()+address.getCounty()+address.getAddress());
		AHSNetTask task = new AHSNetTask(AHSHttpInformation.SCORE_REMOVE, params) {
			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				// Parsed only as a base result, because the success and failure handlers use
				// nothing but its message.
				return new HemaBaseResult(jsonObject);
			}
		};
		getNetWorker().executeTask(task);
	}
	
	private void getAddress(){
		// Prefers the cached address and calls getShippingAddress only when none is cached; an
		// ADDRESS_GET reply is handled in callBackForServerSuccess.
		address = getApplicationContext().getAddress();
		if(address==null){
			getShippingAddress();
		}else{
			tv_address.setText("收货地址："+address.getProvince()+address.getCity()+address.getCounty()+address.getAddress());
		}
	}
	
	private void initValue(){
		tv_name.setText("移动专区："+name);
		tv_score.setText(score);
		// The needed score starts equal to the unit score because the count starts at 1.
		tv_needscore.setText(score);
		tv_scoreleft.setText(getCurrentUser().getScore());
		tv_count.setText("1");
	}
}
