/*
 * Runs a third-party login for an activity. A subclass fills mLoginBean and mType, calls initData,
 * then calls login. login checks the network and starts a LoginAsyncTask unless
 * CommonUtil.isRuning reports one running. On a response, parseResult copies the first JSON object
 * into ConfigUtil and the "info" preferences, saveLoginData sets is_login in "config", and
 * goToMainActivity takes over. No network, a failure other than code 403, or a connectivity
 * broadcast showing no network all end in returnToLoginPage, while 403 goes to showErrorDialog.
 */
package com.renrivex.vpin.login.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonLoginBean;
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

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LoginThirdTaskController extends BaseActivity{
	
	/** 记录登录类型 **/
	protected final int  LOGIN_TYPE = 1;
	
	
	/**
	 * Set in initData, and fetched again by the save methods if still null. Each save method calls
	 * openXml with its own names before writing, rather than relying on the file chosen earlier.
	 */
	private VPinPreferences mVPinPreferences;
	
	/** 是否是V求职登录*/
	protected int  mType ;
	
	
	/** bean对象 **/
	protected PersonLoginBean mLoginBean;
	
	/**
	 * Latest login task. loginAsyncTask replaces it only when CommonUtil.isRuning reports it is
	 * not running.
	 */
	private LoginAsyncTask  mLoginAsyncTask;
	
	/**
	 * True only when the response's isCheck is exactly "1"; a missing key reads as "" and gives
	 * false. Subclasses can read it after saveUserData, for example in goToMainActivity.
	 * mIsCreateCV follows the same rule using hasIntention.
	 */
	protected boolean mIsCheck = false;
	
	protected boolean mIsCreateCV = false;
	
	
	public void initData() {
		// The receiver registered here is unregistered in onDestroy, so initData must run before
		// the activity is destroyed. Unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerReceiver();
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_state_name", "config");
		mVPinPreferences.putInt("login_type", LOGIN_TYPE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		cancelTask();
	}
	
	protected abstract void goToMainActivity();
	
	/**
	 * 登录
	 */
	protected void login() {
		// With no network, no task is started: the user sees the toast and is sent back through
		// returnToLoginPage.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			returnToLoginPage();
		}else {
			loginAsyncTask();
		}
	}
	
	
	/**
	 * 登录
	 */
	private void loginAsyncTask() {
		if (!CommonUtil.isRuning(mLoginAsyncTask)) {
			mLoginAsyncTask = new LoginAsyncTask();
			mLoginAsyncTask.execute();
		}
	}
	
	private class LoginAsyncTask extends JsonPostAsyncTask{

		public LoginAsyncTask() {
			super(mContext, "APP_KEY_PLACEHOLDER");
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.logining, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errorInfo, int errorCode) {
			closeLoadingDialog();
			// Code 403 only opens the subclass's error dialog and stays on the page. Any other
			// failure toasts the server message and returns to the login page.
			if (errorCode == 403) {
				showErrorDialog();
			}else {
				showToast(errorInfo, mContext);
				returnToLoginPage();
			}
		}

		@Override
		protected void handleResponse(JSONArray response) {
			// The dialog closes first, then data is parsed and stored, and only after that is
			// is_login set and the main screen opened. A JSON exception from parseResult skips
			// both of those last steps and is only printed.
			try {
				closeLoadingDialog();
				parseResult(response);
				saveLoginData();
				//跳转
				goToMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		@Override
		protected Head pinHead() {
			// Account is the third-party id from mLoginBean and role is fixed at "1". The sign
			// comes from EncryptUtil.getDefaultSign(account, role, service).
			String account = mLoginBean.getId();
			String role = "1";
			String service = "user_login_thirdparty";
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
			Map<String, Object> map = new HashMap<String, Object>();
			String os = "1";
			String version = Build.VERSION.RELEASE;
			String models = Build.MODEL;
			map.put("name", mLoginBean.getName());
			map.put("sex", mLoginBean.getSex());
			map.put("icon", mLoginBean.getIcon());
			// mType is sent as text, so 2 becomes "2". os is fixed at "1", and version and models
			// come from the device's Build values.
			map.put("type", mType+"");
			map.put("os", os);
			map.put("version", version);
			map.put("models", models);
			list.add(map);
			return list;
		}
		
	}
	
	/**
	 * 解析登录结果
	 * @param result
	 * @throws Exception
	 */
	private void parseResult(JSONArray result)throws Exception{
		// A null or empty array writes nothing here, yet handleResponse still sets is_login and
		// calls goToMainActivity.
		if (result!=null&&result.length()!=0) {
			JSONObject loginInfo = result.getJSONObject(0);
			ConfigUtil.setLoginId(JSONParseUtil.getValue(loginInfo, "userId", ""));
			ConfigUtil.setLoginKey(JSONParseUtil.getValue(loginInfo, "key", ""));
			ConfigUtil.setLoginAccount(JSONParseUtil.getValue(loginInfo, "name", ""));
			ConfigUtil.setLoginType(LOGIN_TYPE);
			ConfigUtil.setPersonLoginType(mType);
			// vip is parsed with fallback 0, so "1" makes the user VIP while "0", "" or a missing
			// key do not.
			int isVIP = StringUtil.stringToInteger(JSONParseUtil.getValue(loginInfo, "vip", ""), 0);
			ConfigUtil.setISVIP(isVIP == 1);
			saveUserData(loginInfo);
		}
	}
	

	private void saveLoginData(){
		if (mVPinPreferences == null) {
			mVPinPreferences = VPinPreferences.getInstance(mContext);
		}
		mVPinPreferences.openXml("login_state_name", "config");
		mVPinPreferences.putBoolean("is_login", true);
	}
	
	private BroadcastReceiver mConnectionChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity is re-read rather than taken from the broadcast. When it is down, any
			// task is cancelled and the user is returned to the login page, even if no login was
			// in progress.
			boolean isNetService = NetWorkUtil.isNetWorkConnected(mContext);
				if(!isNetService){
					cancelTask();
					returnToLoginPage();
				}
		}
	};
	
	private void registerReceiver(){
		registerReceiver(mConnectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	
	private void unregisterReceiver(){
		unregisterReceiver(mConnectionChangeReceiver);
	}
	
	private void cancelTask() {
		// Skips a null task or one already cancelled; cancel(true) also interrupts a running
		// worker.
		if (mLoginAsyncTask != null&&!mLoginAsyncTask.isCancelled()) {
			mLoginAsyncTask.cancel(true);
		}
	}
	
	
	private void saveUserData(JSONObject loginInfo){	
		if (mVPinPreferences == null) {
			mVPinPreferences = VPinPreferences.getInstance(mContext);
		}
		// Most fields are stored as strings, with "" for a missing key, except isStudent, which
		// defaults to "0". isCheck and hasIntention are stored as booleans.
		mVPinPreferences.openXml("login_user_info_data", "info");
		mVPinPreferences.putString("ID", JSONParseUtil.getValue(loginInfo, "userId", ""));
		mVPinPreferences.putString("account", JSONParseUtil.getValue(loginInfo, "name", ""));
		mVPinPreferences.putString("login_key", JSONParseUtil.getValue(loginInfo, "key", ""));
		mVPinPreferences.putInt("login_type", LOGIN_TYPE);
		mVPinPreferences.putInt("person_login_type", mType);
		mVPinPreferences.putString("name", JSONParseUtil.getValue(loginInfo, "name", ""));
		mVPinPreferences.putString("sex", JSONParseUtil.getValue(loginInfo, "sex", ""));
		mVPinPreferences.putString("birthday", JSONParseUtil.getValue(loginInfo, "birthdate", ""));
		mVPinPreferences.putString("id_card", JSONParseUtil.getValue(loginInfo, "IDNumber", ""));
		mVPinPreferences.putString("phone", JSONParseUtil.getValue(loginInfo, "phone", ""));
		mVPinPreferences.putString("address", JSONParseUtil.getValue(loginInfo, "addr", ""));
		mVPinPreferences.putString("email", JSONParseUtil.getValue(loginInfo, "email", ""));
		mVPinPreferences.putString("icon_url", JSONParseUtil.getValue(loginInfo, "icon", ""));
		mVPinPreferences.putString("is_vip", JSONParseUtil.getValue(loginInfo, "vip", ""));
		mVPinPreferences.putString("work_exp", JSONParseUtil.getValue(loginInfo, "workExp", ""));
		String isCheck = JSONParseUtil.getValue(loginInfo, "isCheck", "");
		mIsCheck = isCheck.equals("1")?true:false;
		mVPinPreferences.putBoolean("isCheck", mIsCheck);
		mVPinPreferences.putString("topEdu", JSONParseUtil.getValue(loginInfo, "topEdu", ""));
		mVPinPreferences.putString("officeTime", JSONParseUtil.getValue(loginInfo, "officeTime", ""));
		String hasIntention = JSONParseUtil.getValue(loginInfo, "hasIntention","");
		mIsCreateCV = hasIntention.equals("1")?true:false;
		mVPinPreferences.putBoolean("hasIntention", mIsCreateCV);
		mVPinPreferences.putString("isStudent", JSONParseUtil.getValue(loginInfo, "isStudent","0"));
	}
	
	/**
	 * 超出错误提示框
	 */
	protected abstract void showErrorDialog();
	
	/**
	 * 返回
	 */
	protected abstract void returnToLoginPage();
}
