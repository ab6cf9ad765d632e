/*
 * Abstract base activity for company-account login. initData registers a connectivity receiver,
 * loads the saved email and password, and records login type 2. login() checks the network and
 * then runs LoginAsyncTask, which posts a signed header and a body holding the hashed password and
 * device details. On success the response goes into ConfigUtil and preferences, "is_login" is set
 * to true, and the activity moves to the main screen. Failures or lost connectivity send the user
 * back to the login page. Subclasses supply the error dialog and the two navigation steps;
 * resendEmail posts a separate activation request.
 */
package com.renrivex.vpin.login.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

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

/**
 * 企业用户登陆请求
 */
public abstract class LoginCompanyTaskControl extends BaseActivity {
	/**
	 * The same value is written to both preference files and to ConfigUtil, so this activity and
	 * LoginChooseController agree on the login type.
	 */
	protected final int LOGIN_TYPE = 2;
	private String mEmail;
	private String mPassword;
	private SharedPreferences mShared;
	private VPinPreferences mVPinPreferences;
	/**
	 * 登录异步任务
	 */
	private LoginAsyncTask mLoginAsyncTask;
	/**
	 * 重发邮件
	 */
	private ResendEmailTask mResendEmailTask;

	/**
	 * Call this before login and before the activity is destroyed. login reads mEmail and
	 * mPassword set here, and onDestroy unregisters the receiver, which Android rejects with
	 * IllegalArgumentException if it was never registered.
	 */
	public void initData() {
		registerReceiver();
		mShared = getSharedPreferences("vpin_login_data_2",
				Activity.MODE_PRIVATE);
		// Missing entries become empty strings; nothing here stops a login request from being sent
		// with an empty account.
		mEmail = mShared.getString("login_email", "");
		mPassword = mShared.getString("login_password", "");

		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_state_name",
				"config");
		mVPinPreferences
				.putInt("login_type", LOGIN_TYPE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		// Cancelling on destroy keeps a late response from closing dialogs or navigating from an
		// activity that is already gone.
		cancelTask();
	}

	/**
	 * 执行登陆
	 */
	protected void login() {
		// When offline, no task is started: the user gets a toast and is sent straight back to the
		// login page.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			// 返回登录页面
			returnToLoginPage();
		} else {
			loginAsyncTask();
		}
	}

	/**
	 * 登录异步请求
	 */
	private void loginAsyncTask() {
		// A new task starts only when CommonUtil.isRuning reports the current one as not running,
		// so repeated calls do not send parallel login requests.
		if (!CommonUtil.isRuning(mLoginAsyncTask)) {
			mLoginAsyncTask = new LoginAsyncTask();
			mLoginAsyncTask.execute();
		}
	}

	/**
	 * 网络监听
	 */
	private BroadcastReceiver mConnectionChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver reacts to any connectivity change but acts only when the network is
			// down. It then cancels the login and leaves the page, so a request never waits on a
			// dead connection.
			if (!NetWorkUtil.isNetWorkConnected(mContext)) {
				cancelTask();
				returnToLoginPage();
			}
		}
	};

	/**
	 * 注册网络监听广播
	 */
	private void registerReceiver() {
		registerReceiver(mConnectionChangeReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 卸载网络监听广播
	 */
	private void unregisterReceiver() {
		unregisterReceiver(mConnectionChangeReceiver);
	}

	/**
	 * 取消异步任务
	 */
	private void cancelTask() {
		// Passing true allows a task already running to be interrupted. The isCancelled check
		// skips a second cancel.
		if (mLoginAsyncTask != null && !mLoginAsyncTask.isCancelled()) {
			mLoginAsyncTask.cancel(true);
		}
	}

	/**
	 * 登陆异步请求
	 */
	private class LoginAsyncTask extends JsonPostAsyncTask {

		public LoginAsyncTask() {
			super(mContext, "CHANGEME");
		}

		@Override
		protected void onPreExecute() {
			// The task itself is passed to the dialog; both result callbacks close the dialog
			// again.
			showLoadingDialog(R.string.logining, mContext, this);
		}

		@Override
		protected void requestFailed(String error, int statusCode) {
			closeLoadingDialog();
			// 403：显示错误弹出框
			if (statusCode == 403) {
				showErrorDialog();
			} else {
				showToast(error, mContext);
				// 返回登录页面
				returnToLoginPage();
			}
		}

		@Override
		protected void handleResponse(JSONArray result) {
			// Steps run in order: parse, save the flag, navigate. An exception in parsing skips
			// the save and the navigation, so the user stays here. A null or empty result parses
			// to nothing, yet "is_login" is still set and navigation still happens.
			try {
				closeLoadingDialog();
				parseResult(result);
				// 保存登陆数据
				saveLoginData();
				// 跳转到主页面
				goToMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			String service = "user_login";
			String role = "2";
			String account = mEmail;
			// The signature covers account, role and service. ResendEmailTask builds it the same
			// way with a different service name.
			String sign = EncryptUtil.getDefaultSign(account, role,
					service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Only the MD5 hex digest of the stored password is placed in the body. The body is a
			// list holding one map.
			String password = DigestUtils.md5Hex(mPassword);
			// 设备类型
			String os = "1";
			// 操作系统版本
			String version = android.os.Build.VERSION.RELEASE;
			// 手机型号
			String models = android.os.Build.MODEL;

			map.put("password", password);
			map.put("os", os);
			map.put("version", version);
			map.put("models", models);
			body.add(map);
			return body;
		}
	}

	/**
	 * 解析登陆结果并保存企业数据
	 * 
	 * @param result
	 */
	private void parseResult(JSONArray result) throws Exception {
		// Only the first array element is read; any further elements are ignored.
		if (result != null && result.length() != 0) {
			JSONObject obj = result.getJSONObject(0);
			ConfigUtil.setLoginId(JSONParseUtil.getValue(obj,
					"userId", ""));
			ConfigUtil.setLoginKey(JSONParseUtil.getValue(obj,
					"key", ""));
			ConfigUtil.setLoginAccount(JSONParseUtil.getValue(obj,
					"email", ""));
			ConfigUtil.setLoginType(LOGIN_TYPE);

			saveCompanyData(obj);
		}
	}

	/**
	 * 保存企业数据
	 * 
	 * @param obj
	 */
	private void saveCompanyData(JSONObject obj) {

		if (mVPinPreferences == null) {
			mVPinPreferences = VPinPreferences.getInstance(mContext);
		}

		// This writes to the user-info file, while "is_login" goes to the config file in
		// saveLoginData.
		mVPinPreferences.openXml("login_user_info_data",
				"info");
		
		mVPinPreferences.putString("ID", JSONParseUtil.getValue(obj, "userId", ""));
		mVPinPreferences.putInt("login_type", LOGIN_TYPE);
		mVPinPreferences.putString("login_key",JSONParseUtil.getValue(obj, "key", ""));
		mVPinPreferences.putString("account",JSONParseUtil.getValue(obj, "email", ""));
		// The email is stored under both "account" and "email".
		mVPinPreferences.putString("email",JSONParseUtil.getValue(obj, "email", ""));
		mVPinPreferences.putString("logo",JSONParseUtil.getValue(obj, "logo", ""));
		mVPinPreferences.putString("comName",JSONParseUtil.getValue(obj, "comName", ""));
		mVPinPreferences.putString("industryName",JSONParseUtil.getValue(obj, "industryName", ""));
		mVPinPreferences.putString("industryCode",JSONParseUtil.getValue(obj, "industryCode", ""));
		mVPinPreferences.putString("scale",JSONParseUtil.getValue(obj, "scale", ""));
		mVPinPreferences.putString("comType",JSONParseUtil.getValue(obj, "comType", ""));
		mVPinPreferences.putString("product",JSONParseUtil.getValue(obj, "product", ""));
		mVPinPreferences.putString("profile",JSONParseUtil.getValue(obj, "profile", ""));
		mVPinPreferences.putString("bussLic",JSONParseUtil.getValue(obj, "bussLic", ""));
		mVPinPreferences.putString("taxLic",JSONParseUtil.getValue(obj, "taxLic", ""));
		mVPinPreferences.putString("name",JSONParseUtil.getValue(obj, "name", ""));
		mVPinPreferences.putString("areaCode",JSONParseUtil.getValue(obj, "areaCode", ""));
		mVPinPreferences.putString("phone",JSONParseUtil.getValue(obj, "phone", ""));
		mVPinPreferences.putString("extension",JSONParseUtil.getValue(obj, "extension", ""));
		mVPinPreferences.putString("mobilephone",JSONParseUtil.getValue(obj, "mobilephone", ""));
		mVPinPreferences.putString("address",JSONParseUtil.getValue(obj, "address", ""));
		mVPinPreferences.putString("cityName",JSONParseUtil.getValue(obj, "cityName", ""));
		mVPinPreferences.putString("cityCode",JSONParseUtil.getValue(obj, "cityCode", ""));
		mVPinPreferences.putString("point",JSONParseUtil.getValue(obj, "point", ""));
		mVPinPreferences.putString("comPic",JSONParseUtil.getValue(obj, "comPic", ""));
		mVPinPreferences.putString("signStatus",JSONParseUtil.getValue(obj, "signStatus", ""));
		mVPinPreferences.putString("endTime",JSONParseUtil.getValue(obj, "endTime", ""));
	}

	/**
	 * 保存登陆数据
	 */
	private void saveLoginData() {

		if (mVPinPreferences == null) {
			mVPinPreferences = VPinPreferences.getInstance(mContext);
		}

		mVPinPreferences.openXml("login_state_name",
				"config");
		// This runs after parseResult has saved the company data, so the flag is set only once the
		// profile write has finished.
		mVPinPreferences.putBoolean("is_login", true);
	}

	/**
	 * 显示弹出框
	 */
	protected abstract void showErrorDialog();

	/**
	 * 跳转至MainActivity
	 */
	protected abstract void goToMainActivity();

	/**
	 * 返回登陆界面
	 */
	protected abstract void returnToLoginPage();

	/**
	 * 重发邮箱
	 */
	protected void resendEmail() {
		// Unlike login, being offline here only shows a toast and stays on the page.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mResendEmailTask)) {
				mResendEmailTask = new ResendEmailTask();
				mResendEmailTask.execute();
			}
		}
	}

	/**
	 * 重发邮件异步任务
	 */
	private class ResendEmailTask extends JsonPostAsyncTask {

		public ResendEmailTask() {
			super(mContext,"CHANGEME");
		}

		@Override
		protected void requestFailed(String error, int statusCode) {
			// With an empty error, a generic message appears. Otherwise the message comes from the
			// status code through getHttpError, and the server's error text is not shown.
			if (StringUtil.isEmpty(error)) {
				showToast(getResources().getString(R.string.error_request),
						mContext);
			} else {
				showToast(StringUtil.getHttpError(mContext, statusCode),
						mContext);
			}
		}

		@Override
		protected void handleResponse(JSONArray result) {
			showToast(getResources().getString(
					R.string.register_resend_email_success), mContext);
		}

		@Override
		protected Head pinHead() {
			/** 获取注册邮箱的签名 **/
			String service = "user_activation";
			String account = mEmail;
			String role = "2";
			String headToken = EncryptUtil.getDefaultSign(account, role,
					service);

			/** 拼接head **/
			Head head = new Head();
			head.setAccount(account);
			head.setRole(role);
			head.setService(service);
			head.setSign(headToken);
			return head;
		}

		@Override
		protected Object pinBody() {

			// The body is an empty list, because the account travels only in the signed header.
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			return body;
		}
	}

}
