/*
 * Starts an Alipay payment from order details and reports the outcome to a caller's Handler. pay
 * builds the order string, then runs the blocking PayTask call on the application's shared
 * executor. It reads resultStatus from the returned text and sends exactly one message,
 * PAY_SUCCESS or PAY_FAILED.
 */
package com.renrivex.vpin.alpay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;

/**
 * 支付宝支付：按订单和商户设置拼出订单信息，交给支付宝 SDK 支付，
 * 结果发给界面的 Handler：1 为已支付（msg.obj 为收款账号），-1 为未支付（msg.obj 为提示文字）。
 * 
 */
public class ALiPayUtils {

	/** 商户设置：合作者身份 ID、收款支付宝账号、服务器异步通知地址 */
	public static final String PARTNER = "ALIPAY_PARTNER_PLACEHOLDER";
	public static final String SELLER = "ALIPAY_SELLER_PLACEHOLDER";
	public static final String NOTIFY_URL = "ALIPAY_NOTIFY_URL_PLACEHOLDER";

	/** 支付成功，msg.obj 为收款账号 */
	public static final int PAY_SUCCESS = 1;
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
	public static void pay(final Activity activity, final Handler handler, String orderNbr,
			String subject, String body, String price) {
		// Built before the hand-off, so the worker only needs the finished string.
		final String orderInfo = getOrderInfo(orderNbr, subject, body, price);
		BaseApplication.getInst().getExecutor().submit(new Runnable() {

			@Override
			public void run() {
				// pay blocks until it returns a result, so it runs on the executor instead of the
				// calling thread.
				String result = new PayTask(activity).pay(orderInfo);
				String status = getValue(result, "resultStatus");
				// Only 9000 counts as paid and sends SELLER as the message object; 8000 and every
				// other status, null included, send PAY_FAILED with a text.
				if ("9000".equals(status)) {
					handler.obtainMessage(PAY_SUCCESS, SELLER).sendToTarget();
				} else if ("8000".equals(status)) {
					handler.obtainMessage(PAY_FAILED, "支付结果确认中").sendToTarget();
				} else {
					// 6001 picks the cancel text; any other status, including a missing one, picks
					// the failure text.
					handler.obtainMessage(PAY_FAILED,
							activity.getString("6001".equals(status) ? R.string.pay_cancel : R.string.pay_failure)).sendToTarget();
				}
			}
		});
	}

	private static String getOrderInfo(String orderNbr, String subject, String body, String price) {
		// Each value is wrapped in double quotes and pairs are joined with &, so order A1 appears
		// as out_trade_no="A1".
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + orderNbr
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/** 取支付结果中 key={value} 的 value */
	private static String getValue(String result, String key) {
		// For key resultStatus it looks for resultStatus={ and returns the text up to the next
		// closing brace, so resultStatus={9000};memo={} gives 9000; a null result or a missing key
		// gives null.
		int start = result == null ? -1 : result.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		// Skips past the key and the two characters = and {.
		start += key.length() + 2;
		return result.substring(start, result.indexOf('}', start));
	}
}
