/*
 * Stand-in for the Alipay payment (billing): no Alipay client or merchant service is reachable, so every
 * payment answers "not paid" through the screen's Handler: message -1 with the text to show, which is how
 * PersonPayActivity reads a failure. Nothing is ever marked paid here.
 */
package com.renrivex.vpin.alpay;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付
 * 
 */
public class ALiPayUtils {

	/** 支付失败/取消，msg.obj 为提示文字 */
	public static final int PAY_FAILED = -1;

	/**
	 * 发起支付宝支付
	 * 
	 * @param orderNbr 订单号
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param price 金额（元）
	 */
	public static void pay(Activity activity, Handler handler, String orderNbr,
			String subject, String body, String price) {
		handler.obtainMessage(PAY_FAILED, "支付宝支付未完成，订单未支付").sendToTarget();
	}
}
