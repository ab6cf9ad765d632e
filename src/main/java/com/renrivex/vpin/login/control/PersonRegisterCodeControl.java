/*
 * Drives phone registration in two requests. requestCode asks the server (user_securityCode) to
 * send a code to the given phone and reports the outcome through responseCodeResult.
 * commitRegister sends that code with an MD5-hashed password for mPhone (user_register) and
 * reports the outcome through setRegisterResult. Each request type keeps one task and starts a new
 * one only when CommonUtil.isRuning says the old one is not running. Without a network connection
 * only a toast is shown and neither callback runs.
 */
package com.renrivex.vpin.login.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PersonRegisterCodeControl extends BaseActivity{
	
	public static final int MSG_TIMER = 1;
	
	/**
	 * Account used by commitRegister, so the subclass must set it first; requestCode takes its
	 * phone as an argument and does not store it here.
	 */
	protected String mPhone;
	private RegisterCommitTask mRegisterCommitTask;
	private RequestCodeTask mRequestCodeTask;
	
	/**
	 * 提交验证码
	 */
	protected void commitRegister(String twiceCode, String password){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else{
			if(!CommonUtil.isRuning(mRegisterCommitTask)){
				mRegisterCommitTask = new RegisterCommitTask(mPhone, twiceCode, password);
				mRegisterCommitTask.execute();
			}
		}
	}
	
	/**
	 * 设置注册是否成功，成功后保存信息等操作，失败则只提示错误信息
	 * @param isSuccess
	 */
	protected abstract void setRegisterResult(boolean isSuccess, String password);
	
	/**
	 * 提交注册任务
	 */
	private class RegisterCommitTask extends JsonPostAsyncTask{
		
		/**
		 * These fields shadow the activity's mPhone and keep the constructor values, so the
		 * request uses the phone as it was when the task was created.
		 */
		private String mPhone;
		private String mPassword;
		private String mCode;

		public RegisterCommitTask(String phone, String code, String password) {
			super(mContext, "APP_KEY_PLACEHOLDER");
			this.mPhone = phone;
			this.mPassword = password;
			this.mCode = code;
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.register_email_committing, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errorInfo, int errorCode) {
			closeLoadingDialog();
			// An empty message gives the generic error string. Otherwise the message from
			// StringUtil.getHttpError for the code is used, falling back to the server text if
			// that call throws. setRegisterResult is not called on failure.
			if(StringUtil.isEmpty(errorInfo)){
				showToast(getResources().getString(R.string.error_request), mContext);
			}else{
				try{
					showToast(StringUtil.getHttpError(mContext, errorCode), mContext);
				}catch(Exception e){
					showToast(errorInfo, mContext);
				}
			}
		}

		@Override
		protected void handleResponse(JSONArray response) {
			closeLoadingDialog();
			if(response != null && response.length()>0){
				JSONObject jsonObject;
				try {
					jsonObject = response.getJSONObject(0);
					// Success needs a non-empty userId in the first object. That id is marked true
					// in ConfigUtil.registerMap, and the plain password, not the hash, goes to
					// setRegisterResult. A missing userId, an empty response or a JSONException
					// reports false with an empty password.
					String userId = JSONParseUtil.getValue(jsonObject, "userId", "");
					if(StringUtil.isNotEmpty(userId)){
						ConfigUtil.registerMap.put(userId, true);
						setRegisterResult(true, mPassword);
					}else{
						setRegisterResult(false, "");
					}
				} catch (JSONException e) {
					setRegisterResult(false, "");
					e.printStackTrace();
				}
			}else{
				setRegisterResult(false, "");
			}
		}
		
		@Override
		protected Head pinHead() {
			String account = mPhone;
			String role = "1";
			String service = "user_register";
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
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			Map<String, String> map = new HashMap<String, String>();
			// The password goes out as a 32-character lowercase hex MD5 digest; the security code
			// is sent as given.
			map.put("password", DigestUtils.md5Hex(mPassword));
			map.put("securityCode", mCode);
			list.add(map);
			return list;
		}
		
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
	 * 响应请求验证码结果
	 * @param isSuccess true表示请求成功，false表示失败
	 */
	protected abstract void responseCodeResult(boolean isSuccess);
	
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
			responseCodeResult(false);
		}

		@Override
		protected void handleResponse(JSONArray response) {
			// Any successful response counts as the code being sent; its content is not checked.
			closeLoadingDialog();
			responseCodeResult(true);
		}
		@Override
		protected Head pinHead() {
			String account = mPhone;
			String role = "1";
			String service = "user_securityCode";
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
}
