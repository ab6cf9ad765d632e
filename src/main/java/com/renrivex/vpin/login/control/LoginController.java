/*
 * Base login activity that keeps login state and remembered credentials, and signs a user in
 * through the OAuth endpoints at api.weixin.qq.com. A "wx_login_response" broadcast delivers an
 * authorization code to mWXLoginReceiver, which calls parseWXResponse. GetTokenByCodeAsyncTask
 * swaps that code for tokens, and parseToken stores them and calls getUserInfo.
 * GetUserInfoAsyncTask then builds a PersonLoginBean and hands it to the subclass's login. When
 * the info call reports an expired token, RefreshTokenAsyncTask gets new tokens and feeds them
 * back into parseToken. Subclasses must call initPreference before showWelcome, because only
 * initPreference sets mVPinPreferences.
 */
package com.renrivex.vpin.login.control;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.ui.WelcomeActivity;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.LoginHistoryBean;
import com.dranebex.model.PersonLoginBean;
import com.dranebex.net.HttpClientConnection;
import com.dranebex.provider.DBColumns;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginController extends BaseActivity {

	private final String TAG = "LoginActivity";

	private VPinPreferences mVPinPreferences;
	protected static final int PERSON_REGISTER_CODE = 201;
	protected static final int COMPANY_REGISTER_CODE = 202;

	/**
	 * mIsLogin and mLoginType are loaded from the "config" file in initPreference. mIsChangeLogin
	 * and mIsBackLogin come from intent extras and stay false when the extras are absent.
	 */
	protected boolean mIsLogin = false;
	protected boolean mIsChangeLogin = false;
	protected boolean mIsBackLogin = false;
	protected int mLoginType = 0;
	protected List<String> mLoginEmailList;
	protected List<LoginHistoryBean> mHistoryEmailList;
	private SharedPreferences mShared;
	protected String mUserName;
	protected String mPassword;
	/**
	 * Each network task is kept in a field so that CommonUtil.isRuning can be checked before a new
	 * one of the same kind is started.
	 */
	private GetUserInfoAsyncTask mGetInfoTask;
	private GetTokenByCodeAsyncTask mGetTokenByCodeAsyncTask;
	private RefreshTokenAsyncTask mRefreshTokenAsyncTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so code broadcasts only
		// reach a live activity.
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	/**
	 * 读取登陆状态和登陆类型
	 */
	protected void initPreference() {
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		// The shared VPinPreferences instance is pointed at a file before each use.
		// getPersonUserValue and parseToken open other files on it, so every caller opens the file
		// it needs first.
		mVPinPreferences.openXml("login_state_name", "config");
		mIsLogin = mVPinPreferences.getBoolean("is_login", false);
		mLoginType = mVPinPreferences.getInt("login_type", 0);
		// Intent extras are read after the stored state, so both are ready before a subclass acts
		// on them.
		getParams_2();
		createRootDir();
	}
	
	private void createRootDir() {
		File rootdir = new File(DBQueryUtils.getRootDir());
		// The directory is created only when absent, and mkdirs also creates any missing parent
		// directories.
		if(!rootdir.exists()){
			rootdir.mkdirs();
		}
	}

	private void getParams_2() {
		Intent intent = getIntent();
		if (intent != null) {
			mIsChangeLogin = intent.getBooleanExtra("change_login", false);
			mIsBackLogin = intent.getBooleanExtra("back_login", false);
		}
	}

	protected void showWelcome() {
		// The flag defaults to true, so the first call shows WelcomeActivity. It is cleared before
		// the start, so later calls never show the screen again.
		boolean isFirst = mVPinPreferences.getBoolean("first_login", true);
		if (isFirst) {
			mVPinPreferences.putBoolean("first_login", false);
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		}
	}

	protected void saveLoginData() {
		// mShared is not assigned in this class, so the per-type file is used. For example,
		// mLoginType 1 gives "vpin_login_data_1", the same file that
		// LoginPersonTaskController.initData reads.
		SharedPreferences sharedata = mShared;
		if (sharedata == null) {
			sharedata = getSharedPreferences("vpin_login_data_"
					+ mLoginType, MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("login_email", mUserName);
		editor.putString("login_password", mPassword);
		// commit writes synchronously, so the credentials are on disk before the history row is
		// written.
		editor.commit();
		saveLoginHistory();
	}

	/**
	 * 记入登录历史（t_login_history，经 LoginHistoryProvider）：同一账号和登录类型只留一条
	 */
	private void saveLoginHistory() {
		ContentValues values = new ContentValues();
		values.put(DBColumns.LoginHistory.EMAIL, mUserName);
		// The history row keeps the account and type; its password column is always written as
		// null.
		values.putNull(DBColumns.LoginHistory.PASSWORD);
		values.put(DBColumns.LoginHistory.TYPE, mLoginType);
		String where = DBColumns.LoginHistory.EMAIL + "=? and " + DBColumns.LoginHistory.TYPE + "=?";
		String[] whereArgs = new String[] { mUserName, String.valueOf(mLoginType) };
		// update returns the number of matched rows, and only a zero result leads to an insert. A
		// second login as the same email with type 1 therefore updates the existing row instead of
		// adding one.
		if (getContentResolver().update(DBColumns.LoginHistory.CONTENT_URI, values, where, whereArgs) == 0) {
			getContentResolver().insert(DBColumns.LoginHistory.CONTENT_URI, values);
		}
	}

	/**
	 * 初始设置个人的账号信息
	 */
	protected void getPersonUserValue() {
		// Created lazily because this can be called without initPreference having run.
		if (mVPinPreferences == null) {
			mVPinPreferences = VPinPreferences.getInstance(mContext);
		}
		// Reads the keys that LoginPersonTaskController.saveUserData writes to the "info" file and
		// copies them into ConfigUtil.
		mVPinPreferences.openXml("login_user_info_data", "info");
		ConfigUtil.setLoginId(mVPinPreferences.getString("ID", ""));
		ConfigUtil.setLoginKey(mVPinPreferences.getString("login_key", ""));
		ConfigUtil.setLoginAccount(mVPinPreferences.getString("account", ""));
		ConfigUtil.setLoginType(mVPinPreferences.getInt("login_type", 0));
		ConfigUtil
				.setPersonLoginType(mVPinPreferences.getInt("person_login_type", 0));
		String vip = mVPinPreferences.getString("is_vip", "");
		// Only a value that converts to 1 sets VIP. An empty or missing "is_vip" leaves it false.
		ConfigUtil.setISVIP(StringUtil.stringToInteger(vip) == 1 ? true : false);
	}

	// ----------------------------------------------

	/**
	 * 获取用户个人信息
	 */
	protected void getUserInfo(String wx_access_token, String wx_openid) {
		// When offline, the user sees a toast and nothing is queued or retried.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mGetInfoTask)) {
				mGetInfoTask = new GetUserInfoAsyncTask();
				mGetInfoTask.execute(wx_access_token, wx_openid);
			}
		}
	}

	/**
	 * 通过code获取token
	 * 
	 * @param code
	 */
	protected void parseWXResponse(String code) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mGetTokenByCodeAsyncTask)) {
				mGetTokenByCodeAsyncTask = new GetTokenByCodeAsyncTask();
				mGetTokenByCodeAsyncTask.execute(code);
			}
		}
	}

	/**
	 * refresh_access_token
	 * 
	 * @param refresh
	 */
	private void refreshToken(String refresh) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mRefreshTokenAsyncTask)) {
				mRefreshTokenAsyncTask = new RefreshTokenAsyncTask();
				mRefreshTokenAsyncTask.execute(refresh);
			}
		}
	}

	/**
	 * 保存token信息并获取用户个人信息
	 * 
	 * @param result
	 */
	private void parseToken(String result) {
		// The tasks return null when their request throws, which lands here.
		if (StringUtil.isEmpty(result)) {
			showToast("获取用户信息失败", mContext);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A body that carries "errcode" is an error: nothing is stored and the method returns.
			// Code 42002 hands control to the subclass's goToWXEntry, and any other code is shown
			// as "code: errmsg".
			if (StringUtil.isEmpty(result) || jsonObject.has("errcode")) {
				String errorCode = jsonObject.getString("errcode");
				if (StringUtil.isEqually(errorCode, "42002")) {
					goToWXEntry();
				} else {
					String errorMsg = jsonObject.getString("errmsg");
					showToast(errorCode + ": " + errorMsg, mContext);
				}
				return;
			}
			String wx_access_token = jsonObject.getString("access_token");
			String wx_expires_in = jsonObject.getString("expires_in");
			String wx_refresh_token = jsonObject.getString("refresh_token");
			String wx_openid = jsonObject.getString("openid");

			// The refresh token is saved here so that GetUserInfoAsyncTask can read "wx_refresh"
			// when it has to renew the access token.
			VPinPreferences preferences = VPinPreferences.getInstance(mContext);
			preferences.openXml("wx_login", "wx_info");
			preferences.putString("wx_token", wx_access_token);
			preferences.putString("wx_openid", wx_openid);
			preferences.putString("wx_refresh", wx_refresh_token);
			preferences.putString("wx_expires_in", wx_expires_in);

			getUserInfo(wx_access_token, wx_openid);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取用户信息失败", mContext);
		}
	}

	protected abstract void goToWXEntry();

	protected abstract void login(PersonLoginBean mLoginBean, int login);

	// ----------------------------------------------
	// 微信监听
	private BroadcastReceiver mWXLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra defaults to 1, which falls to the default branch.
				int errCode = intent.getIntExtra("errCode", 1);
				switch (errCode) {
				case 0:
					String response = intent.getStringExtra("wx_resp_code");
					if (StringUtil.isEmpty(response)) {
						showToast("获取用户信息失败", mContext);
						break;
					}
					parseWXResponse(response);
					break;
				case -2:
					showToast("发送取消", mContext);
					break;
				case -4:
					showToast("发送被拒绝", mContext);
					break;
				default:
					showToast("发送返回", mContext);
					break;
				}
			}
		}
	};

	// ----------------------------------------------
	// 微信监听注册销毁
	private void registerReceiver() {
		registerReceiver(mWXLoginReceiver, new IntentFilter("wx_login_response"));
	}

	private void unregisterReceiver() {
		unregisterReceiver(mWXLoginReceiver);
	}

	// ----------------------------------------------
	/**
	 * 微信登陆
	 */
	@SuppressWarnings("unused")
	private class GetTokenByCodeAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String code;
			String response = null;
			try {
				code = params[0];
				// The query string is built apart from the base URL and both go to conn.get. The
				// code is appended as received.
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?";
				StringBuffer buffer = new StringBuffer();
				buffer.append("appid=YOUR_WX_APP_ID");
				buffer.append("&secret=YOUR_WX_APP_SECRET");
				buffer.append("&code=" + code);
				buffer.append("&grant_type=authorization_code");

				HttpClientConnection conn = new HttpClientConnection();
				response = conn.get(buffer.toString(), url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Only whether a body arrived is logged, not its content.
			Log.e(TAG, "response == " + (response == null ? null : "<hidden>"));
			parseToken(response);
		}
	}

	/**
	 * get user info
	 */
	private class GetUserInfoAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String access_token, openid;
			String response = null;
			try {
				access_token = params[0];
				openid = params[1];
				String url = "https://api.weixin.qq.com/sns/userinfo?";
				String paramsInfo = "access_token=" + access_token + "&openid="
						+ openid;
				HttpClientConnection conn = new HttpClientConnection();
				response = conn.get(paramsInfo, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String infoResp) {
			super.onPostExecute(infoResp);
			// A null body means the request threw in doInBackground.
			if (infoResp == null) {
				showToast("获取用户信息失败", mContext);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(infoResp);
				if (StringUtil.isEmpty(infoResp)
						|| jsonObject.has("errcode")) {
					String errorCode = jsonObject.getString("errcode");
					// For code 42001, the stored refresh token is read and refreshToken is
					// started. Its result passes through parseToken, which calls getUserInfo
					// again.
					if (StringUtil.isEqually(errorCode, "42001")) {
						VPinPreferences preferences = VPinPreferences.getInstance(mContext);
						preferences.openXml("wx_login", "wx_info");
						String refreshToken = preferences.getString("wx_refresh", "");
						refreshToken(refreshToken);
					} else {
						String errorMsg = jsonObject.getString("errmsg");
						showToast(errorCode + ": " + errorMsg, mContext);
					}
					return;
				}
				Log.e("LoginActivity", "infoResp == " + infoResp);
				String id = jsonObject.getString("openid");
				String name = jsonObject.getString("nickname");
				// The nickname's chars are turned into ISO-8859-1 bytes, and those bytes are
				// decoded as UTF-8.
				name = new String(name.getBytes("ISO-8859-1"), "UTF-8");
				String sex = jsonObject.getString("sex");
				String city = jsonObject.getString("city");
				String icon = jsonObject.getString("headimgurl");

				PersonLoginBean mLoginBean = new PersonLoginBean();
				mLoginBean.setName(name);
				mLoginBean.setSex(StringUtil.getSexValue(sex) + "");
				mLoginBean.setCity(city);
				mLoginBean.setId(id);
				mLoginBean.setIcon(icon);
				// The second argument, 1, is passed to the subclass's login along with the filled
				// bean.
				login(mLoginBean, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * refresh_access_token
	 */
	private class RefreshTokenAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String refresh_token;
			String response = null;
			try {
				refresh_token = params[0];
				String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
				StringBuffer buffer = new StringBuffer();
				buffer.append("appid=YOUR_WX_APP_ID");
				buffer.append("&grant_type=refresh_token");
				// The refresh request sends only the app id, grant type and refresh token.
				buffer.append("&refresh_token=" + refresh_token);

				HttpClientConnection conn = new HttpClientConnection();
				response = conn.get(buffer.toString(), url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.e(TAG, "response == " + (response == null ? null : "<hidden>"));
			// The result goes through parseToken, so the new tokens overwrite the stored ones
			// before the profile is fetched again.
			parseToken(response);
		}
	}
}
