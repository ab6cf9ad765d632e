/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), which is not served here. It is billing:
 * no Alipay client or merchant service is reachable, so every payment answers "payment failed" (resultStatus 4000,
 * in the SDK's result form resultStatus={…};memo={…};result={…}). Nothing is ever paid here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the order (key="value" pairs joined by &); called off the main thread. */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
