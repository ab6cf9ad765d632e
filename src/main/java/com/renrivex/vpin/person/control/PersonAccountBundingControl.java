/*
 * Base activity for tying a phone number to the logged-in account through three background POST
 * requests: checking whether the number is available, asking for a verification code, and binding
 * the number with that code and a password. Each starter shows a toast when the network is down
 * and does nothing while a task of its kind is still running. Results reach the subclass only
 * through the abstract callbacks setVerifyResult, responseCodeResult and bundingResult. A
 * successful bind also records the phone as checked in preferences. The code itself enforces no
 * order among the three requests.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验手机有效性
 */
public abstract class PersonAccountBundingControl extends BaseActivity{
	
	/**
	 * Status values a subclass can compare with the status passed to setVerifyResult, which is 0
	 * when the reply is empty.
	 */
	public final int RESULT_UN_USED = 1;
	
	public final int RESULT_REGISTERED = 2;
	
	public final int RESULT_BINDED = 3;
	
	public static final int MSG_TIMER = 1;
	
	private BundingPhoneTask mBundingPhoneTask;
	
	private VerifyAsyncTask mVerifyAsyncTask;
	
	private RequestCodeTask mRequestCodeTask;
	
	protected void startBundingPhone(String phone,String code,String pwd){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else if(!CommonUtil.isRuning(mBundingPhoneTask)){
			mBundingPhoneTask = new BundingPhoneTask(phone,code,pwd);
			mBundingPhoneTask.execute();
		}
	}
	
	protected void verifyPhoneUsable(String phone){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else if(!CommonUtil.isRuning(mVerifyAsyncTask)){
			mVerifyAsyncTask = new VerifyAsyncTask(phone);
			mVerifyAsyncTask.execute();
		}
	}
	
	/**
	 * 请求验证码
	 * @param phone
	 */
	protected void requestCode(String phone){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else if(!CommonUtil.isRuning(mRequestCodeTask)){
			mRequestCodeTask = new RequestCodeTask(phone);
			mRequestCodeTask.execute();
		}
	}
	
	/**
	 * Builds the head shared by all three requests, so each task supplies only its service,
	 * account, role and sign.
	 */
	private Head createHead(String service,String userId,String role,String sign){
		Head head = new Head();
		head.setService(service);
		head.setAccount(userId);
		head.setRole(role);
		head.setSign(sign);
		return head;
	}
	
	/**
	 * Stored under "login_user_info_data"/"info": isCheck becomes true and phone holds the bound
	 * number. It is called only after a successful bind.
	 */
	private void setCheckPhone(String phone){
		VPinPreferences preferences = VPinPreferences.getInstance(mContext);
		preferences.openXml("login_user_info_data", "info");
		preferences.putBoolean("isCheck", true);
		preferences.putString("phone", phone);
	}
	
	/**
	 * Receives the server's "status" field, 0 if that field is missing or the reply is empty; it
	 * is not called when the first record cannot be parsed.
	 */
	protected abstract void setVerifyResult(String phone,int status);
	
	/**
	 * 处理验证码响应结果
	 * @param phone
	 */
	protected abstract void responseCodeResult(String phone,boolean isSuccess);
	
	/**
	 * 绑定请求完成
	 * @param isSuccess
	 */
	public abstract void bundingResult(boolean isSuccess);
	
	/**
	 * 验证手机有效性
	 */
	private class VerifyAsyncTask extends JsonPostAsyncTask{

		private final String mPhone;
		
		public VerifyAsyncTask(String phone) {
			super(mContext, ConfigUtil.getLoginKey());
			mPhone = phone;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.register_phone_loading, mContext, this);
		}

		@Override
		protected void requestFailed(String errorMessage, int method) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}

		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			if(result == null || result.length() <= 0){
				setVerifyResult(mPhone, 0);
				return;
			}
			try {
				JSONObject object = result.getJSONObject(0);
				int status = JSONParseUtil.getValue(object, "status", 0);
				setVerifyResult(mPhone, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected Head pinHead() {
			// Role is fixed at "1" here and in the binding request, not taken from the login type.
			String userId = ConfigUtil.getLoginId(),
		    		role = "1",
		    		service = "user_binding_query",
		    		sign = EncryptUtil.getSign(service);
			
			return createHead(service, userId, role, sign);
		}

		@Override
		protected Object pinBody() {
			List<Map<String,Object>> bodyList = new ArrayList<Map<String,Object>>();
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("mobile", mPhone);
			bodyList.add(map);
			return bodyList;
		}
		
	}
	
	/**
	 * 绑定手机号
	 */
	private class BundingPhoneTask extends JsonPostAsyncTask{

		String phone,code;
		
		String mPassword;
		
		public BundingPhoneTask(String phone,String code,String pwd) {
			super(mContext, ConfigUtil.getLoginKey());
			this.phone = phone;
			this.code = code;
			mPassword = pwd;
		}

		/**
		 * This task shows no loading dialog, so failure only toasts and reports false.
		 */
		@Override
		protected void requestFailed(String errorMessage, int method) {
			showToast(errorMessage, mContext);
			bundingResult(false);
		}

		@Override
		protected void handleResponse(JSONArray result) {
			
			setCheckPhone(phone);
			bundingResult(true);
		}

		@Override
		protected Head pinHead() {
			String userId = ConfigUtil.getLoginId(),
		    		role = "1",
		    		service = "user_binding",
		    		sign = EncryptUtil.getSign(service);
			
			return createHead(service, userId, role, sign);
		}

		@Override
		protected Object pinBody() {
			List<Map<String,Object>> bodyList = new ArrayList<Map<String,Object>>();
			Map<String,Object> map = new HashMap<String,Object>();
			// The password is sent as the MD5 hex digest of the entered text, never as the text
			// itself.
			String password = DigestUtils.md5Hex(mPassword);
			map.put("mobile", phone);
			map.put("securityCode", code);
			map.put("password", password);
			bodyList.add(map);
			return bodyList;
		}
		
	}
	
	/**
	 * 请求验证码
	 */
	private class RequestCodeTask extends JsonPostAsyncTask{

		private String mPhone;
		
		public RequestCodeTask(String phone) {
			// Built with a fixed key string instead of ConfigUtil.getLoginKey(), unlike the other
			// two tasks.
			super(mContext, "YOUR_DEFAULT_KEY");
			mPhone = phone;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.forget_email_sending, mContext, this);
		}
		@Override
		protected void requestFailed(String errorMessage, int method) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
			responseCodeResult(mPhone, false);
		}

		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			responseCodeResult(mPhone, true);
		}

		@Override
		protected Head pinHead() {
			// The phone number stands in as the account, and the sign is computed by
			// getDefaultSign from account, role and service rather than by getSign from the
			// service alone.
			String userId = mPhone,
		    		role = "1",
		    		service = "user_securityCode",
		    		sign = EncryptUtil.getDefaultSign(userId, role, service);
			
			return createHead(service, userId, role, sign);
		}

		@Override
		protected Object pinBody() {
			// The body is empty; the phone travels only in the head.
			List<Map<String,Object>> bodyList = new ArrayList<Map<String,Object>>();
			return bodyList;
		}
		
	}
}
