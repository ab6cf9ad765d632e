/*
 * Whenever a broadcast reaches it, creates a WeChat API instance with no app ID and then registers
 * the app ID with WeChat.
 */
package com.renrivex.vpin.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将应用注册到微信
 * 
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

}
