/*
 * Reuses the shipping name/telephone editor as a phone input. The incoming "phone" extra is mapped
 * into the parent's "type"/"value" extras, and the back button returns the edited text under
 * "phone" with RESULT_OK.
 */
package com.welvatro.hm_ahs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_ahs.R;

/**
 * 输入充值手机号：收货人电话输入页，收发的是 phone
 */
public class ChargePhoneInputActivity extends ShippingNameAndTelephoneSetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 父类读 type/value
		getIntent().putExtra("type", "tel").putExtra("value",
				getIntent().getStringExtra("phone"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setListener() {
		// The parent's listeners are set first, so the back-button listener installed next
		// replaces whatever the parent put on that button.
		super.setListener();
		findViewById(R.id.btn_title_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditText et_value = (EditText) findViewById(R.id.et_value);
						setResult(RESULT_OK, new Intent().putExtra("phone",
								et_value.getText().toString()));
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.text_title)).setText(R.string.phone);
	}
}
