/*
 * Stand-in for UnionPay's payment screen (billing; no registry serves it). Nothing is paid
 * here: it answers pay_result "cancel", as when the user leaves without paying.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
