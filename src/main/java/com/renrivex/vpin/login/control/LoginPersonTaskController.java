/*
 * Base activity for email and password login with role "1". initData loads the remembered email
 * and password from "vpin_login_data_1", records login type 1, and registers a connectivity
 * receiver. login starts LoginAsyncTask, which posts a signed "user_login" request. On success,
 * parseResult fills ConfigUtil and the "info" preferences, saveLoginData sets is_login, and
 * goToMainActivity runs. If the network drops, the login task is cancelled and the subclass
 * returns to the login page. resendEmail posts "user_activation" for the same account.
 */
package com.renrivex.vpin.login.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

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
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LoginPersonTaskController extends BaseActivity {
	
	private LoginAsyncTask mLoginAsyncTask;
	private ResendEmailTask mResendEmailTask;
	
	protected boolean mIsCheck = false;
	protected boolean mIsCreateCV = false;
	private String mEmail;
	protected String mPassword;
	/**
	 * Type 1 chooses both the credentials file name and the login_type stored in the config and
	 * info files.
	 */
	protected final int LOGIN_TYPE = 1;
	private SharedPreferences mShared;
	private VPinPreferences mVPinPreferences;
	
	
	public void initData() {
		registerReceiver();
		// The same file LoginController.saveLoginData writes when its mLoginType is 1, so
		// credentials saved there are reloaded here.
		mShared = getSharedPreferences("vpin_login_data_" + LOGIN_TYPE, MODE_PRIVATE);
		mEmail = mShared.getString("login_email", "");
		mPassword = mShared.getString("login_password", "");
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_state_name", "config");
		mVPinPreferences.putInt("login_type", LOGIN_TYPE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initData must have run first, because unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		unregisterReceiver();
		cancelTask();
		if (mResendEmailTask != null && !mResendEmailTask.isCancelled()) {
			mResendEmailTask.cancel(true);
		}
	}
	
	private void cancelTask() {
		if (mLoginAsyncTask != null && !mLoginAsyncTask.isCancelled()) {
			mLoginAsyncTask.cancel(true);
		}
	}

	//登陆
	protected void login() {
		// When offline, the page is reset at once instead of starting the task.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			returnToLoginPage();
		} else {
			loginAsyncTask(); 
		}
	}
	
	@SuppressWarnings("deprecation")
	private class LoginAsyncTask extends JsonPostAsyncTask {

		public LoginAsyncTask() {
			super(mContext, "CHANGEME");
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.logining, mContext, this);
		}

		@Override
		protected void requestFailed(String errorMessage, int statusCode) {
			closeLoadingDialog();
			// A 403 status keeps the user on the page and shows the subclass's error dialog. Any
			// other failure shows the message and returns to the login page.
			if (statusCode == 403) {
				showErrorDialog();
			} else {
				showToast(errorMessage, mContext);
				returnToLoginPage();
			}
		}

		@Override
		protected void handleResponse(JSONArray array) {
			try {
				// The order matters: parseResult fills ConfigUtil and the stored profile before
				// is_login is set and the main screen opens. Any exception along the way ends in
				// the error toast and a return to the login page.
				closeLoadingDialog();
				parseResult(array);
				saveLoginData();
				goToMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
				showToast(R.string.error_request, mContext);
				returnToLoginPage();
			}
		}

		@Override
		protected Head pinHead() {
			String service = "user_login";
			String roleType = "1";
			// The sign is built by EncryptUtil.getDefaultSign from the account, role and service
			// name. ResendEmailTask signs its head the same way.
			String sign = EncryptUtil.getDefaultSign(mEmail, roleType, service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(mEmail);
			head.setRole(roleType);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> bodyList = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The body is a one-element list holding a single map. The stored password goes out as
			// its MD5 hex digest, not as plain text.
			String passwordMd5 = DigestUtils.md5Hex(mPassword);
			String os = "1";
			String version = Build.VERSION.RELEASE;
			String models = Build.MODEL;
			map.put("password", passwordMd5);
			map.put("os", os);
			map.put("version", version);
			map.put("models", models);
			bodyList.add(map);
			return bodyList;
		}
	}
	
	/***
	 * 登陆任务未在运行时启动
	 */
	private void loginAsyncTask() {
		if (!CommonUtil.isRuning(mLoginAsyncTask)) {
			mLoginAsyncTask = new LoginAsyncTask();
			mLoginAsyncTask.execute();
		}
	}
	
	private void parseResult(JSONArray array) throws Exception {
		// A null or empty array changes nothing, yet handleResponse still goes on to saveLoginData
		// and goToMainActivity.
		if (array != null && array.length() != 0) {
			JSONObject jsonObject = array.getJSONObject(0);
			ConfigUtil.setLoginId(JSONParseUtil.getValue(jsonObject, "userId", ""));
			ConfigUtil.setLoginKey(JSONParseUtil.getValue(jsonObject, "key", ""));
			ConfigUtil.setLoginAccount(JSONParseUtil.getValue(jsonObject, "email", ""));
			ConfigUtil.setLoginType(LOGIN_TYPE);
			ConfigUtil.setPersonLoginType(0);
			String vip = JSONParseUtil.getValue(jsonObject, "vip", "");
			// The default of 0 means a missing or non-numeric "vip" leaves VIP off.
			ConfigUtil.setISVIP(StringUtil.stringToInteger(vip, 0) == 1 ? true : false);
			saveUserData(jsonObject);
		}
	}

	private void saveUserData(JSONObject jsonObject) {
		if (mVPinPreferences == null) {
			mVPinPreferences = VPinPreferences.getInstance(mContext); 
		}
		// These keys are the ones LoginController.getPersonUserValue reads back into ConfigUtil.
		mVPinPreferences.openXml("login_user_info_data", "info");
		mVPinPreferences.putString("ID", JSONParseUtil.getValue(jsonObject, "userId", ""));
		mVPinPreferences.putString("account", JSONParseUtil.getValue(jsonObject, "email", ""));
		mVPinPreferences.putString("login_key", JSONParseUtil.getValue(jsonObject, "key", ""));
		mVPinPreferences.putInt("login_type", LOGIN_TYPE);
		mVPinPreferences.putInt("person_login_type", 0);
		mVPinPreferences.putString("name", JSONParseUtil.getValue(jsonObject, "name", ""));
		mVPinPreferences.putString("sex", JSONParseUtil.getValue(jsonObject, "sex", ""));
		mVPinPreferences.putString("birthday", JSONParseUtil.getValue(jsonObject, "birthdate", ""));
		mVPinPreferences.putString("id_card", JSONParseUtil.getValue(jsonObject, "IDNumber", ""));
		mVPinPreferences.putString("phone", JSONParseUtil.getValue(jsonObject, "phone", ""));
		mVPinPreferences.putString("address", JSONParseUtil.getValue(jsonObject, "addr", ""));
		mVPinPreferences.putString("email", JSONParseUtil.getValue(jsonObject, "email", ""));
		mVPinPreferences.putString("icon_url", JSONParseUtil.getValue(jsonObject, "icon", "")); 
		mVPinPreferences.putString("is_vip", JSONParseUtil.getValue(jsonObject, "vip", "")); 
		mVPinPreferences.putString("work_exp", JSONParseUtil.getValue(jsonObject, "workExp", "")); 
		// Only the string "1" counts as true; a missing field gives "" and so false.
		mIsCheck = JSONParseUtil.getValue(jsonObject, "isCheck", "").equals("1");
		mVPinPreferences.putBoolean("isCheck", mIsCheck);
		mVPinPreferences.putString("topEdu", JSONParseUtil.getValue(jsonObject, "topEdu", "")); 
		mVPinPreferences.putString("officeTime", JSONParseUtil.getValue(jsonObject, "officeTime", "")); 
		
		mIsCreateCV = JSONParseUtil.getValue(jsonObject, "hasIntention", "").equals("1");
		mVPinPreferences.putBoolean("hasIntention", mIsCreateCV);
		// Unlike the other fields, "isStudent" falls back to "0" instead of "".
		mVPinPreferences.putString("isStudent", JSONParseUtil.getValue(jsonObject, "isStudent", "0"));
	}
	
	private void saveLoginData() {
		if (mVPinPreferences == null) {
			mVPinPreferences = VPinPreferences.getInstance(mContext);
		}
		mVPinPreferences.openXml("login_state_name", "config");
		// Written to the "config" file, where LoginController.initPreference reads it back into
		// mIsLogin.
		mVPinPreferences.putBoolean("is_login", true);
	}
	
	/**************** 监听网络变化回到登录页 ***********************/
	protected abstract void returnToLoginPage();
	private BroadcastReceiver mConnectionChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while a network is still connected are ignored.
			if (!NetWorkUtil.isNetWorkConnected(mContext)) {
				cancelTask();
				returnToLoginPage();
			}
		}
	};
	/*************************** 注册销毁 *****************************/
	private void registerReceiver() {
		registerReceiver(mConnectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	private void unregisterReceiver() {
		unregisterReceiver(mConnectionChangeReceiver);
	}
	
	protected abstract void showErrorDialog();
	
	protected abstract void goToMainActivity();
	
	
	protected void resendEmail() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			// A second tap while the task is running starts nothing new.
			if (!CommonUtil.isRuning(mResendEmailTask)){
				mResendEmailTask = new ResendEmailTask();
				mResendEmailTask.execute();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private class ResendEmailTask extends JsonPostAsyncTask {

		public ResendEmailTask() {
			super(mContext, "CHANGEME");
		}

		@Override
		protected void requestFailed(String errMessage, int statusCode) {
			// An empty message gets the generic error text. Otherwise the text shown is derived
			// from statusCode, not from errMessage.
			if (StringUtil.isEmpty(errMessage)) {
				showToast(getResources().getString(R.string.error_request), mContext);
			} else {
				String httpError = StringUtil.getHttpError(mContext, statusCode);
				showToast(httpError, mContext);
			}
		}

		@Override
		protected void handleResponse(JSONArray array) {
			showToast(getResources().getString(R.string.register_resend_email_success), mContext);
		}

		@Override
		protected Head pinHead() {
			String service = "user_activation";
			String roleType = "1";
			String sign = EncryptUtil.getDefaultSign(mEmail, roleType, service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(mEmail);
			head.setRole(roleType);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The body is empty; the account to activate travels only in the signed head.
			List<Object> bodyList = new ArrayList<Object>();
			return bodyList;
		}
	}
}
