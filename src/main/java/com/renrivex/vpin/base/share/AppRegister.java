/*
 * Registers the app with Yixin by giving the SDK base receiver YXShareUtil.YIXIN_APPID, and does
 * nothing further once Yixin starts.
 */
package com.renrivex.vpin.base.share;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

/********************************************************************
 * 向易信注册
 *
 *********************************************************************/
public class AppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected void onAfterYixinStart(YXMessageProtocol protocol) {

	}

	@Override
	protected String getAppId() {
		return YXShareUtil.YIXIN_APPID;
	}
}
