/*
 * Drives a phone-binding flow for a screen subclass. requestCode asks the server to send a code to
 * a phone, verifyPhoneUsable checks the number's status, and startBundingPhone submits the phone,
 * code and password. Each step is a separate JSON POST task held in a field, so a repeated call
 * while that task runs is ignored, and an offline call only shows a toast. Results return through
 * the abstract callbacks; a successful binding also records the phone in two local stores.
 * createHead builds the request head for all three tasks.
 */
package com.renrivex.vpin.person.control;

import android.content.Context;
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

public abstract class PersonBundingControl extends BaseActivity {

	protected int mType;
	protected boolean mIsCreateCV;
	protected String mPassword;
	
	public static final int MSG_TIMER = 1;
	public final int RESULT_UN_USED = 1;// 未使用
	public final int RESULT_REGISTERED = 2;// 已注册
	public final int RESULT_BINDED = 3;// 已绑定
	
	/**
	 * Receives the phone and the server's status number, or 0 when the response array is empty.
	 */
	protected abstract void setVerifyResult(String task, int useable);
	
	public abstract void bundingResult(boolean success);
	
	protected abstract void responseCodeResult(String phone, boolean success);
	
	// 提交绑定手机
	protected void startBundingPhone(String phone, String code, String password) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (CommonUtil.isRuning(mBundingPhoneTask)) {
				return;
			}
			mBundingPhoneTask = new BundingPhoneTask(phone, code, password);
			mBundingPhoneTask.execute();
		}
	}
	
	private BundingPhoneTask mBundingPhoneTask;
	
	// 绑定手机任务
	private class BundingPhoneTask extends JsonPostAsyncTask {

		String phone;
		String code;
		String password;
		public BundingPhoneTask(String phone, String code, String password) {
			super(mContext, ConfigUtil.getLoginKey());
			this.phone = phone;
			this.code = code;
			this.password = password;
		}

		@Override
		protected void requestFailed(String result, int code) {
			showToast(result, mContext);
			bundingResult(false);
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// The response body is not read; any response that reaches here counts as success.
			// Both local stores are written before bundingResult(true) runs.
			setCheckPhone(phone);
			saveLoginData(phone, password);
			bundingResult(true);
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			// Role is fixed to "1" in all three requests here rather than read from the login
			// type.
			String role = "1";
			String service = "user_binding";
			String sign = EncryptUtil.getSign(service);
			return createHead(service, account, role, sign);
		}
		
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Only the MD5 hex digest of the password is sent; the plain password stays in the
			// task for saveLoginData.
			String psw = DigestUtils.md5Hex(password);
			map.put("mobile", phone);
			map.put("securityCode", code);
			map.put("password", psw);
			list.add(map);
			return list;
		}
	}
	
	// 验证改手机是否可以用
	protected void verifyPhoneUsable(String phone) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (CommonUtil.isRuning(mVerifyAsyncTask)) {
				return;
			}
			mVerifyAsyncTask = new VerifyAsyncTask(phone);
			mVerifyAsyncTask.execute();
		}
	}
	
	private VerifyAsyncTask mVerifyAsyncTask;
	
	private class VerifyAsyncTask extends JsonPostAsyncTask {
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
		protected void requestFailed(String result, int code) {
			// A failed check closes the dialog and shows the message, but setVerifyResult is not
			// called.
			closeLoadingDialog();
			showToast(result, mContext);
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
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", mPhone);
			list.add(map);
			return list;
		}

		 @Override
		protected void handleResponse(JSONArray jsonArray) {
			 closeLoadingDialog();
			 if (jsonArray != null && jsonArray.length() > 0) {
				 try {
					// status defaults to 0 when absent, the same value sent for an empty response.
					// If reading the first object throws, the stack trace is printed and
					// setVerifyResult is not called.
					int result = JSONParseUtil.getValue(jsonArray.getJSONObject(0), "status", 0);
					setVerifyResult(mPhone, result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 } else {
				 setVerifyResult(mPhone, 0);
			 }
		}
	}
	
	// 请求验证码
	protected void requestCode(String phone) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (CommonUtil.isRuning(mRequestCodeTask)) {
				return;
			}
			mRequestCodeTask = new RequestCodeTask(phone);
			mRequestCodeTask.execute();
		}
	}
	
	private RequestCodeTask mRequestCodeTask;
	
	private class RequestCodeTask extends JsonPostAsyncTask {
		
		private String mPhone;
		
		public RequestCodeTask(String phone) {
			// Built with a fixed key, unlike the other tasks, which use ConfigUtil.getLoginKey().
			super(mContext, "YOUR_KEY");
			mPhone = phone;
		}
		
		 @Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.forget_email_sending, mContext, this);
		
		}
		 
		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
			responseCodeResult(mPhone,false);
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			responseCodeResult(mPhone,true);
		}
		
		@Override
		protected Head pinHead() {
			// The phone itself is the account, and the sign comes from getDefaultSign over
			// account, role and service rather than from the login id.
			String account = mPhone;
			String role = "1";
			String service = "user_securityCode";
			String sign = EncryptUtil.getDefaultSign(account, role, service);
			return createHead(service, account, role, sign);
		}
		
		@Override
		protected Object pinBody() {
			// Sends an empty body list; the phone travels only in the head as the account.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}
	}
	
	
	private Head createHead(String service,String account,String role,String sign) {
		Head head = new Head();
		head.setService(service);
		head.setAccount(account);
		head.setRole(role);
		head.setSign(sign);
		return head;
	}
	
	/**
	 * Writes isCheck as true and the phone through VPinPreferences; openXml runs first so that
	 * both puts go to the store it opened.
	 */
	private void setCheckPhone(String phone) {
		
		VPinPreferences vpin = VPinPreferences.getInstance(mContext);
		vpin.openXml("login_user_info_data", "info");
		vpin.putBoolean("isCheck", true);
		vpin.putString("phone", phone);
	}
	
	private void saveLoginData(String phone, String password) {
		// The file name carries the login type, so type 2 gives vpin_login_data_2. The phone is
		// stored under login_email and the plain password under login_password, and commit writes
		// both synchronously.
		SharedPreferences sharedata = getSharedPreferences("vpin_login_data_"+ConfigUtil.getLoginType(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("login_email", phone);
		editor.putString("login_password", password);
		editor.commit();
	}
}
