/*
 * Receives WeChat payment results. The SDK passes the launching intent, from onCreate or
 * onNewIntent, to onResp. For type 5, onResp maps errCode 0, -1 and -2 to success, failure and
 * cancel strings and toasts the result. Every response of any type is then broadcast locally as
 * "vvpin.action.weixin.pay" with errCode under ERROR_CODE, and the activity finishes.
 */
package com.renrivex.vpin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.LogUtil;

/**
 * 微信支付——对外使用
 * 
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String ERROR_CODE = "code";
    
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // An empty FrameLayout serves as the content, since the screen only relays the result.
        setContentView(new FrameLayout(this));
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i("onResp");
		// 5：微信支付
    	if(resp.getType()== 5){

    		// Any errCode other than 0, -1 or -2 leaves result at 0.
    		int result = 0;

			switch (resp.errCode) {
			case 0:
				result = R.string.pay_success;
				break;
			case -1:
				result = R.string.pay_failure;
				break;
			case -2:
				result = R.string.pay_cancel;
				break;
			}
    		toastIfActive(result);
    		LogUtil.i("结果："+resp.errStr);
    	}
		/**
		 * 发送支付结果广播
		 */
		Intent i = new Intent("vvpin.action.weixin.pay");
		i.putExtra(ERROR_CODE, resp.errCode);
		// LocalBroadcastManager delivers only to receivers registered in this app's process.
		LocalBroadcastManager.getInstance(BaseApplication.getInst()).sendBroadcast(i);
		finish();
	}

}
