/*
 * Handles the first registration step by phone. verifyPhoneUsable asks the server (user_isUsed)
 * whether the number is taken and passes the answer to setVerifyResult. requestCode asks for a
 * security code and reports through responseCodeResult along with the phone. Both check the
 * network first and only show a toast when it is down. Each keeps one task, started only when
 * CommonUtil.isRuning says the previous one is not running.
 */
package com.renrivex.vpin.login.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PersonRegisterControl extends BaseActivity{

	protected static final int REGISTER_CODE = 101;
	private RequestCodeTask mRequestCodeTask;
	private VerifyAsyncTask mVerifyAsyncTask;
	
	/**
	 * 创建头
	 */
	private Head createHead(String service,String account,String role,String sign){
		// Shared by both tasks, which pass role "1" and a sign from
		// EncryptUtil.getDefaultSign(account, role, service).
		Head head = new Head();
		head.setService(service);
		head.setAccount(account);
		head.setRole(role);
		head.setSign(sign);
		return head;
	}
	
	/**
	 * 请求验证码
	 * @param phone
	 */
	protected void requestCode(String phone){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else{
			if(!CommonUtil.isRuning(mRequestCodeTask)){
				mRequestCodeTask = new RequestCodeTask(phone);
				mRequestCodeTask.execute();
			}
		}
	}
	
	/**
	 * 根据手机号判断是否能跳转到密码界面
	 */
	protected void verifyPhoneUsable(String phone){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else{
			if(!CommonUtil.isRuning(mVerifyAsyncTask)){
				mVerifyAsyncTask = new VerifyAsyncTask(phone);
				mVerifyAsyncTask.execute();
			}
		}
	}
	

	/**
	 * 设置验证结果
	 */
	protected abstract void setVerifyResult(String phone,boolean isUsable, boolean isClose);
	
	/**
	 * 响应请求验证码结果
	 * @param isSuccess true表示请求成功，false表示失败
	 */
	protected abstract void responseCodeResult(String phone,boolean isSuccess);
	
	/**
	 * 验证手机号是否被注册了
	 */
	private class VerifyAsyncTask extends JsonPostAsyncTask{
		
		/**
		 * Captured at creation, so every callback reports the phone that was checked.
		 */
		private final String mPhone;
		
		public VerifyAsyncTask(String phone){
			super(mContext, "APP_KEY_PLACEHOLDER");
			this.mPhone = phone;
		}
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.register_phone_loading, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errorInfo, int errorCode) {
			closeLoadingDialog();
			showToast(errorInfo, mContext);
			// A failed request reports the number as not usable. Every path that calls
			// setVerifyResult passes isClose as true.
			setVerifyResult(mPhone,false,true);
		}
		
		@Override
		protected Head pinHead() {
			String account = mPhone;
			String role = "1";
			String service = "user_isUsed";
			String sign = EncryptUtil.getDefaultSign(account, role, service);
			return createHead(service, account, role, sign);
		}
		
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			return list;
		}
		
		@Override
		protected void handleResponse(JSONArray response) {
			closeLoadingDialog();
			if(response !=null && response.length() > 0){
				try {
					JSONObject jsonObject = response.getJSONObject(0);
					// isUsed 0 means free: 0 gives isUsable true and 1 gives false. A missing key
					// falls back to 0 and so reports usable. On a JSONException setVerifyResult is
					// not called at all.
					int isUsed = JSONParseUtil.getValue(jsonObject, "isUsed", 0);
					setVerifyResult(mPhone, isUsed == 0?true:false, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A null or empty array reports the number as not usable.
				setVerifyResult(mPhone, false, true);
			}
		}
	}
	
	/**
	 * 请求验证码
	 *
	 */
	private class RequestCodeTask extends JsonPostAsyncTask{
		
		private String mPhone;
		public RequestCodeTask(String phone) {
			super(mContext, "APP_KEY_PLACEHOLDER");
			this.mPhone = phone;
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.forget_email_sending, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errorInfo, int errorCode) {
			closeLoadingDialog();
			showToast(errorInfo, mContext);
			responseCodeResult(mPhone,false);
		}

		@Override
		protected void handleResponse(JSONArray response) {
			closeLoadingDialog();
			// Any successful response counts as the code being sent; the body is not inspected.
			responseCodeResult(mPhone,true);
		}
		@Override
		protected Head pinHead() {
			String account = mPhone;
			String role = "1";
			String service = "user_securityCode";
			String sign = EncryptUtil.getDefaultSign(account, role, service);
			return createHead(service, account, role, sign);
		}
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			return list;
		}
		
	}
}
