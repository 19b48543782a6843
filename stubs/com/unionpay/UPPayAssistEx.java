/*
 * Stand-in for UnionPay's payment plugin (billing; no registry serves it): starts the payment
 * screen, which answers through the caller's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static final int REQUEST_PAY = 10;

	/**
	 * @param payActivity 支付界面
	 * @param tn          交易流水号
	 * @param mode        "00"正式环境, "01"测试环境
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_PAY);
	}
}
