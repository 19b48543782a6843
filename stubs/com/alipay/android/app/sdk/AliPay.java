/*
 * Stand-in for Alipay's payment SDK (billing; no registry serves it). Nothing is paid here:
 * pay answers that the user cancelled (status 6001).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	/** 支付, 返回 resultStatus={状态};memo={说明};result={结果} */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
