/*
 * Base activity for binding a phone number to the logged-in account, using three JSON POST tasks.
 * requestCode asks for a security code, verifyPhoneUsable queries the number's binding status, and
 * startBundingPhone submits the number, the code and the hashed password. Each entry point first
 * checks the network and starts its task only when the previous task of that kind is not running.
 * Results return through responseCodeResult, setVerifyResult and bundingResult. A successful
 * binding also records the number in preferences and broadcasts person_phone_change. initData must
 * run before binding, because the stored password it reads goes into the request.
 */
package com.renrivex.vpin.person.control;

import android.content.Intent;
import android.content.SharedPreferences;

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

public abstract class PersonEditBundingControl extends BaseActivity {

	public  final int RESULT_UN_USED = 1;
	
	public  final int RESULT_REGISTERED = 2;
	
	public  final int RESULT_BINDED = 3;
	
	public static final int MSG_TIMER = 1;
	
	private RequestCodeTask mRequestCodeTask;
	private VerifyAsyncTask mVerifyAsyncTask;
	private BundingPhoneTask mBundingPhoneTask;
	private String mPassword;
	
	protected void initData() {
		// The preference file name depends on the login type, so the password read is the one
		// saved for the current kind of login; a missing entry yields an empty string.
		SharedPreferences pre = getSharedPreferences("vpin_login_data_"+ConfigUtil.getLoginType(), MODE_PRIVATE);
		mPassword = pre.getString("login_password", "");
	}
	
	protected abstract void responseCodeResult(String phone, boolean result);
	
	protected void startBundingPhone(String phone, String code) {
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		// A request made while a binding task is still running is ignored, not queued.
		if (!CommonUtil.isRuning(mBundingPhoneTask)) {
			mBundingPhoneTask = new BundingPhoneTask(phone,code);
			mBundingPhoneTask.execute();
		}
	}
	
	protected abstract void setVerifyResult(String phone ,int result);
	
	
	protected void verifyPhoneUsable(String phone) {
		
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		
		if (!CommonUtil.isRuning(mVerifyAsyncTask)) {
			mVerifyAsyncTask = new VerifyAsyncTask(phone);
			mVerifyAsyncTask.execute();
		}
	}
	
	protected void requestCode(String phone) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mRequestCodeTask)) {
			mRequestCodeTask = new RequestCodeTask(phone);
			mRequestCodeTask.execute();
		}
	}
	
	public abstract void  bundingResult(boolean result);
	
	private Head createHead(String service, String account, String role, String sign){
		Head head = new Head();
		head.setService(service);
		head.setAccount(account);
		head.setRole(role);
		head.setSign(sign);
		return head;
	}
	
	/**
	 * Marks the account as phone-verified with the given number in the login_user_info_data
	 * preferences, then broadcasts person_phone_change so that receivers can pick up the change.
	 */
	private void setCheckPhone(String phone) {
		VPinPreferences preferences = VPinPreferences.getInstance(mContext);
		//设置为手机验证过，并设置该手机号
		preferences.openXml("login_user_info_data","info");
		preferences.putBoolean("isCheck", true);
		preferences.putString("phone", phone);
		Intent intent = new Intent("person_phone_change");
		sendBroadcast(intent);
	}
	
	private class RequestCodeTask extends JsonPostAsyncTask{

		private String mPhone;
		
		public RequestCodeTask(String phone){
			super(mContext, "DEFAULT_KEY_PLACEHOLDER");
			this.mPhone = phone;
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.forget_email_sending, mContext,this);
		}

		@Override
		protected Object pinBody() {
			// The code request sends an empty body; the phone number travels in the header as the
			// account instead.
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			return list;
		}

		@Override
		protected Head pinHead() {
			String account = mPhone;
			String role ="1";
			String service = "user_securityCode";
			// Signed with the default sign over account, role and service. The other two tasks
			// sign only the service name and use the logged-in id as the account.
			String sign = EncryptUtil.getDefaultSign(account, role, service);
			return createHead(service, account, role, sign);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// Any successful response counts as a sent code; the array content is not inspected.
			closeLoadingDialog();
			responseCodeResult(mPhone,true);
		}

		@Override
		protected void requestFailed(String message, int code) {
			closeLoadingDialog();
			showToast(message, mContext);
			responseCodeResult(mPhone,false);
		}
		
	}
	
	
	
	
	private class VerifyAsyncTask extends JsonPostAsyncTask {

		private final String mPhone;
		
		public VerifyAsyncTask(String phone) {
			super(mContext, ConfigUtil.getLoginKey());
			this.mPhone = phone;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.register_phone_loading, mContext,this);
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("mobile", mPhone);
			list.add(bodyMap);
			return list;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = "1";
			String service = "user_binding_query";
			String sign = EncryptUtil.getSign(service);
			return createHead(service, account, role, sign);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			// A missing or empty array, or an unreadable first object, reports status 0. Otherwise
			// the status field of the first element is passed on, defaulting to 0 when it is
			// absent.
			if(jsonArray == null || jsonArray.length() <= 0) {
				setVerifyResult(mPhone,0);
				return;
			}
			
			try {
				JSONObject object = jsonArray.getJSONObject(0);
				int result = JSONParseUtil.getValue(object, "status", 0);
				setVerifyResult(mPhone,result);
				
			} catch (JSONException e) {
				e.printStackTrace();
				setVerifyResult(mPhone,0);
			}
		}

		@Override
		protected void requestFailed(String message, int code) {
			// On failure only a toast is shown; setVerifyResult is not called, so the subclass
			// gets no result.
			closeLoadingDialog();
			showToast(message, mContext);
		}
		
	}
	
	private class BundingPhoneTask extends JsonPostAsyncTask {

		String phone;
		String code;
		
		public BundingPhoneTask(String phone, String code) {
			super(mContext, ConfigUtil.getLoginKey());
			this.phone = phone;
			this.code = code;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			// The stored login password is sent as its MD5 hex digest rather than as stored.
			String psw = DigestUtils.md5Hex(mPassword);
			bodyMap.put("mobile", phone);
			bodyMap.put("securityCode", code);
			bodyMap.put("password", psw);
			list.add(bodyMap);
			return list;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = "1";
			String service = "user_binding";
			String sign = EncryptUtil.getSign(service);
			return createHead(service, account, role, sign);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// Preferences are updated and the broadcast is sent before bundingResult, so the
			// callback already sees the new number.
			setCheckPhone(phone);
			bundingResult(true);
		}

		@Override
		protected void requestFailed(String message, int code) {
			showToast(message,mContext);
			bundingResult(false);
		}
		
	}
	
}
