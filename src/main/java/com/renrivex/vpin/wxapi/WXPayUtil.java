package com.renrivex.vpin.wxapi;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付工具类：把服务器下单返回的商户号和预支付单号交给微信发起支付，
 * 结果由 WXPayEntryActivity 收到后广播。
 * 
 */
public class WXPayUtil {

	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

	/**
	 * @param payee 商户号（pay_order 返回的 payee）
	 * @param payId 预支付单号（pay_order 返回的 payId）
	 */
	public static void sendPayReq(IWXAPI api, String payee, String payId) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = payee;
		req.prepayId = payId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		api.registerApp(APP_ID);
		api.sendReq(req);
	}
}
