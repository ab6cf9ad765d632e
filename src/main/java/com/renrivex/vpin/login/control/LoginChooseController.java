/*
 * Base login activity that reads the saved login state and the login type from the
 * "login_state_name" preferences, takes the change-login and back-to-login flags from the starting
 * Intent, and makes sure the app's root directory exists. initPreference has to run first, because
 * showWelcome uses the preferences object it creates. showWelcome opens the welcome screen only on
 * the very first launch. getPersonUserValue loads the stored user record into ConfigUtil's static
 * login fields.
 */
package com.renrivex.vpin.login.control;

import android.content.Intent;

import com.renrivex.vpin.login.ui.WelcomeActivity;
import com.dranebex.activity.BaseActivity;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;

public class LoginChooseController extends BaseActivity {
	/**
	 * VPinPreferences对象
	 */
	private VPinPreferences mVPinPreferences;
	/**
	 * 是否登录
	 */
	protected boolean mIsLogin = false;
	/**
	 * 是否修改登录
	 */
	protected boolean mIsChangeLogin = false;
	/**
	 * 是否返回登录页面
	 */
	protected boolean mIsBackLogin = false;
	/**
	 * 登录方式
	 */
	protected int mLoginType = 0;

	/**
	 * 初始化preference
	 */
	protected void initPreference() {
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_state_name",
				"config");
		// "is_login" stays false until saveLoginData in LoginCompanyTaskControl writes true after
		// a successful login; "login_type" in this file is written as 2 by that class's initData.
		mIsLogin = mVPinPreferences.getBoolean(
				"is_login", false);
		mLoginType = mVPinPreferences.getInt("login_type", 0);

		getIntentParams();
		createRootDir();
	}

	/**
	 * 创建根目录
	 */
	private void createRootDir() {
		File rootDir = new File(DBQueryUtils.getRootDir());
		// mkdirs also creates any missing parent directories of the root path.
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
	}

	/**
	 * 获取参数
	 */
	private void getIntentParams() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mIsChangeLogin = mIntent.getBooleanExtra("change_login", false);
			mIsBackLogin = mIntent.getBooleanExtra("back_login", false);
		}
	}

	/**
	 * 首次登录时显示欢迎页面
	 */
	protected void showWelcome() {
		// "first_login" defaults to true when it has never been stored. It is set to false before
		// the welcome activity starts, so every later call skips it.
		boolean isFirstLogin = mVPinPreferences.getBoolean(
				"first_login", true);
		if (isFirstLogin) {
			mVPinPreferences
					.putBoolean("first_login", false);
			Intent mIntent = new Intent(LoginChooseController.this,
					WelcomeActivity.class);
			startActivity(mIntent);
		}
	}
	
	/**
	 * 获得个人用户的信息
	 */
	protected void getPersonUserValue(){
		// Unlike showWelcome, this lazily gets the singleton, so it also works when initPreference
		// has not run.
		if(mVPinPreferences ==null ){
			mVPinPreferences = VPinPreferences
					.getInstance(mContext);
		}
		
		// These keys are the ones saveCompanyData writes, so a company login is restored from here
		// on the next start.
		mVPinPreferences.openXml("login_user_info_data",
				"info");
		ConfigUtil
				.setLoginId(mVPinPreferences.getString(
						"ID", ""));
		ConfigUtil.setLoginKey(mVPinPreferences.getString(
				"login_key", ""));
		ConfigUtil
				.setLoginAccount(mVPinPreferences.getString(
						"account", ""));
		ConfigUtil
				.setLoginType(mVPinPreferences.getInt(
						"login_type", 0));
		
		String vip = mVPinPreferences.getString("is_vip","");
		int vipState = StringUtil.stringToInteger(vip);
		// Only a stored "is_vip" that parses to 1 marks the user as VIP; for example "1" gives
		// true and "0" gives false.
		boolean isVip = (vipState == 1) ? true :false;
		ConfigUtil.setISVIP(isVip);
	}
}
