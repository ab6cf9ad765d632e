/*
 * Supports the screen shown after email registration. It keeps the account's email and password in
 * a private SharedPreferences file named after mLoginType. It can resend the activation email
 * (user_activation, with mLoginType as the role), restarting the subclass's timer on success. The
 * subclass sets mEmail, mPassword and mLoginType before initData, and onDestroy cancels any resend
 * in flight.
 */
package com.renrivex.vpin.login.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class RegisterSuccessControl extends BaseActivity{

	
	protected String mEmail;
	protected String mPassword;
	protected int mLoginType;
	
	private ResendEmailTask mResendEmailTask;
	
	private SharedPreferences mShared;
	
	protected void initData(){
		// The file is opened here only when mLoginType is not -1; otherwise saveLoginData opens it
		// lazily. For mLoginType 2 the file is "vpin_login_data_2".
		if(mLoginType != -1){
			mShared = getSharedPreferences("vpin_login_data_" + mLoginType, Context.MODE_PRIVATE);
		}
		startTimer();
	}
	
	/**
	 * 开启定时器
	 */
	protected abstract void startTimer();
	
	/**
	 * 保存账号密码
	 */
	protected void saveLoginData() {
		if (mShared == null) {
			mShared = getSharedPreferences("vpin_login_data_" + mLoginType,
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = mShared.edit();
		editor.putString("login_email", mEmail);
		editor.putString("login_password", mPassword);
		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}
	
	/**
	 * 重新发送邮件
	 */
	protected void resendEmail(){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else{
			// A resend starts only when CommonUtil.isRuning says the previous one is not running.
			if(!CommonUtil.isRuning(mResendEmailTask)){
				mResendEmailTask = new ResendEmailTask();
				mResendEmailTask.execute();
			}
		}
	}
	
	/**
	 * 重新发送邮件请求
	 */
	private class ResendEmailTask extends JsonPostAsyncTask{

		public ResendEmailTask() {
			super(mContext, "APP_KEY_PLACEHOLDER");
		}

		@Override
		protected void requestFailed(String errorInfo, int errorCode) {
			// This task shows no loading dialog, and failures only toast. The generic error is
			// used when errorInfo is empty, and the StringUtil.getHttpError message for the code
			// otherwise.
			if(StringUtil.isEmpty(errorInfo)){
				showToast(getResources().getString(R.string.error_request), mContext);
			}else{
				showToast(StringUtil.getHttpError(mContext, errorCode), mContext);
			}
		}

		@Override
		protected void handleResponse(JSONArray response) {
			startTimer();
			showToast(getResources().getString(R.string.register_resend_email_success), mContext);
		}
		
		@Override
		protected Head pinHead() {
			String account = mEmail;
			// The login type doubles as the role, so mLoginType 2 sends role "2".
			String role = mLoginType + "";
			String service = "user_activation";
			String sign = EncryptUtil.getDefaultSign(account, role, service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			return list;
		}
		
	}
	
	/**
	 * 取消重发邮件的请求
	 */
	private void cancelTask(){
		if(mResendEmailTask != null && !mResendEmailTask.isCancelled()){
			mResendEmailTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTask();
	}
}
