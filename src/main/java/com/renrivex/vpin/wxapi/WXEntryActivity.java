/*
 * Runs a WeChat login. onCreate creates and registers the API, hands it the launching intent and
 * posts a message whose handler sends a SendAuth request with user-info scope. WeChat's reply
 * comes back through handleIntent, from onCreate or onNewIntent, to onResp. onResp broadcasts
 * "wx_login_response" to this package only, carrying errCode and, after a successful auth, the
 * code, then finishes. isCreated is set in onStop so that the next onResume closes the screen.
 */
package com.renrivex.vpin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mWXApi;

	private static final String TAG = "WXEntryActivity";

	private boolean isCreated = false;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		mWXApi = WXAPIFactory.createWXAPI(this, "WX_LOGIN_APP_ID_PLACEHOLDER", false);
		mWXApi.registerApp("WX_LOGIN_APP_ID_PLACEHOLDER");
		mWXApi.handleIntent(getIntent(), this);
		// The request is sent from the main-thread queue after onCreate returns, not inside it.
		mhandler.sendEmptyMessage(1);
	}

	private Handler mhandler = new Handler()
	{
		// The message's what value is not checked; any message sent to this handler starts a new
		// auth request.
		public void handleMessage(Message msg)
		{
			SendAuth.Req req = new SendAuth.Req();
			req.scope="snsapi_userinfo";
			req.state = "vpin";
			mWXApi.sendReq(req);
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isCreated){
			finish();
		}
	}

	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Marks that the screen has left the foreground once, so onResume finishes it on return.
		isCreated =true;
		super.onStop();
	}
	
	@Override
	protected void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);
		setIntent(paramIntent);
		mWXApi.handleIntent(paramIntent, this);
	}

	@Override
	public void onReq(BaseReq paramBaseReq) {
		
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.e(TAG, "resp == " + resp.errCode + ", " + resp.openId + ", " + resp.transaction + ", " + resp.errStr);

		int errCode = resp.errCode;
		String wx_resp_code = null;
		Intent resultIntent = new Intent();
		resultIntent.setAction("wx_login_response");
		resultIntent.setPackage(getPackageName());
		
		// The code is read only when getType() is 1 and errCode is 0; the cast to SendAuth.Resp
		// depends on that check.
		if (resp.getType()==1 && resp.errCode  == 0) {
			wx_resp_code = ((SendAuth.Resp)resp).code;
			resultIntent.putExtra("wx_resp_code", wx_resp_code);
		}
		resultIntent.putExtra("errCode", errCode);
		sendBroadcast(resultIntent);
		finish();
	}
}
