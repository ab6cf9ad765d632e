/*
 * Runs the sign-in screen for personal (type 1) and company (type 2) accounts, sometimes after a
 * four-second splash advert. onCreate either calls initialize at once, when switching account or
 * coming back to login, or shows the splash, whose delayed handler message calls initialize later.
 * initialize sends a user already flagged as logged in to the person or company home screen.
 * Otherwise it builds the form, whose listeners check the input and hand off to task activities
 * for password, QQ, WeChat or Weibo login. onActivityResult receives both registration results,
 * which trigger an automatic login, and the Weibo authorization callback; the isWebBoLogin flag
 * decides which one it handles.
 */
package com.renrivex.vpin.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.share.weibo.AccessTokenKeeper;
import com.renrivex.vpin.base.share.weibo.AuthWeiboUtil;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.login.control.LoginController;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.renrivex.vpin.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonLoginBean;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

public class LoginActivity extends LoginController {
	
	/**
	 * Log tag used by the Weibo callbacks.
	 */
	public final String TAG=LoginActivity.class.getSimpleName();
	/**
	 * The only message the handler acts on; it is posted 4000 ms after the splash appears and
	 * removed in onDestroy.
	 */
	private static final int MSG_CLOSE_AD=1;
	private EditText mLoginName,mLoginPassword;
	private TextView mForgetPass;
	private TextView mRegisterTxt;
	private TextView mLoginTypeIcon;
	
	private ImageView mClearEmailIcon,mClearPassIcon;
	private Button mLoginButton;
	private ImageView mLoginQQ,mLoginWeiXin,mLoginWeiBo;
	
	private LinearLayout mLoginOtherLayout;
	
	private View mBgView;
	
	/**
	 * False while the splash is on screen so Back is ignored; initialize sets it back to true.
	 */
	private boolean isCanExit = true;
	/**
	 * Set true just before Weibo authorization and false for password or QQ login;
	 * onActivityResult reads it to pick between the SSO callback and registration handling.
	 */
	private boolean isWebBoLogin = false;
	
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	/**
	 * Starts as the stored token and is replaced when a Weibo authorization completes.
	 */
	private Oauth2AccessToken mAccessToken;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_CLOSE_AD:
				initialize();
				break;
			}
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.activityList.add(this);
		// AuthInfo must exist before the SsoHandler is built, and the SsoHandler must exist before
		// any Weibo button click calls authorize on it.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		
		initPreference();
		
		showWelcome();
		
		// Switching account or coming back to login skips the splash and the analytics setup
		// below.
		if (mIsChangeLogin || mIsBackLogin) {
			initialize();
		} else {
			showLogoView();
			MobclickAgent.setDebugMode(true);
			MobclickAgent.openActivityDurationTrack(false);
			AnalyticsConfig.enableEncrypt(true);
			MobclickAgent.updateOnlineConfig(this);
		}
	}
	
	/**
	 * Reached either straight from onCreate or from the handler 4000 ms after the splash. When not
	 * logged in, it reads the login_type extra, which defaults to 1. Any other value, such as 2 or
	 * 0, gets the company layout.
	 */
	private void initialize() {
		isCanExit = true;
		if (mIsLogin) { // 已经登录，直接跳转Activity
			gotoMainActivity();
		} else {
			Intent intent = getIntent();
			// With no intent, the activity closes without showing a form.
			if (intent == null) {
				finish();
			} else {
				mLoginType = intent.getIntExtra("login_type", 1);
				initView();
				if (mLoginType == 1) {
					changeLoginTypeUI(true);
				} else {
					changeLoginTypeUI(false);
				}
				hideSoft();
			}
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	// 由于登录过了，直接跳转到MainActivity
	private void gotoMainActivity() {
		Intent intent = new Intent();
		if (mLoginType == 1) {
			intent.setClass(this, VPinPersonActivity.class);
			getPersonUserValue();
		} else if (mLoginType == 2) {
			intent.setClass(this, VPinCompanyActivity.class);
			getPersonUserValue();
		} else {
			mIsLogin = false;
			initialize();
			return;
		}
		startActivity(intent);
		// Finishing keeps the login screen out of the back stack behind the home screen.
		finish();
	}

	@Override
	protected void goToWXEntry() {
		Intent intent = new Intent();
		intent.setClass(this, WXEntryActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Inflates the splash and loads the advert image asynchronously with a bundled fallback
	 * drawable. Tapping the image opens ADActivity. After 4000 ms the handler calls initialize,
	 * which replaces this content view.
	 */
	private void showLogoView() {
		isCanExit = false;
		View view = LayoutInflater.from(mContext).inflate(R.layout.vpin_open_layout, null);
		ImageView adImg = (ImageView) view.findViewById(R.id.vpin_open_image);
		String path = "http://www.app-host.example/jeesite/userfiles/advert.jpg";
		AsyncImageLoader.getInstance().loadAD(adImg, path, R.drawable.vpin_open_show);
		adImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, ADActivity.class);
				startActivity(intent);
			}
		});
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mHandler.sendEmptyMessageDelayed(MSG_CLOSE_AD, 4000L);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isCanExit) {
			if (mPopupwindow != null && mPopupwindow.isShowing()) {
				mPopupwindow.dismiss();
			} else {
				exitClient(this);
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isWebBoLogin) {
			if (mSsoHandler != null) {  
			        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);  
			    }
		} else {
			if (resultCode == RESULT_OK && data != null) { // 说明是注册成功，直接登录
				String username = data.getStringExtra("username");
				String password = data.getStringExtra("password");
				switch (requestCode) {
				case PERSON_REGISTER_CODE:
					/*
					 * 个人注册成功，自动登录
					 */
					mLoginType = 1;
					// The credentials have to be in the fields first, because login reads them
					// from there.
					autoInputEdit(username, password);
					login();
					break;
				case COMPANY_REGISTER_CODE:
					/*
					 * 企业注册成功，自动登录
					 */
					mLoginType = 2;
					autoInputEdit(username, password);
					login();
					break;
				}
			}
		}
	}
	
	private void initView() {
		View view = getLoginView();
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Inflates the form and wires it up: mLoginOnClickListener handles the form buttons and
	 * mLoginOtherClickListener handles the three third-party icons.
	 */
	private View getLoginView() {
		View view = LayoutInflater.from(this).inflate(R.layout.login_layout, null);
		mBgView = view.findViewById(R.id.login_background);
		// 0x7a is 122 out of 255, so the background is a little under half opaque.
		mBgView.getBackground().setAlpha(0x7a); // 设置背景图片的透明度
		mLoginTypeIcon = (TextView) view.findViewById(R.id.login_type_img);
		mLoginTypeIcon.setOnClickListener(mLoginOnClickListener);
		mLoginName = (EditText) view.findViewById(R.id.login_email);
		mClearEmailIcon = (ImageView) view.findViewById(R.id.login_clear_email);
		mClearEmailIcon.setOnClickListener(mLoginOnClickListener);
		// Each field gets its own watcher, which shows or hides that field's clear icon.
		mLoginName.addTextChangedListener(new MyTextWatcher(mClearEmailIcon));
		mLoginPassword = (EditText) view.findViewById(R.id.login_password);
		mClearPassIcon = (ImageView) view.findViewById(R.id.login_clear_password);
		mLoginPassword.addTextChangedListener(new MyTextWatcher(mClearPassIcon));
		mClearPassIcon.setOnClickListener(mLoginOnClickListener);
		mRegisterTxt = (TextView) view.findViewById(R.id.login_text_register);
		mRegisterTxt.setOnClickListener(mLoginOnClickListener);
		mForgetPass = (TextView) view.findViewById(R.id.login_text_forget_pass);
		mForgetPass.setOnClickListener(mLoginOnClickListener);
		mLoginButton = (Button) view.findViewById(R.id.login_btn);
		mLoginButton.setOnClickListener(mLoginOnClickListener);
		mLoginOtherLayout = (LinearLayout) view.findViewById(R.id.login_others_layout);
		mLoginQQ = (ImageView) view.findViewById(R.id.login_by_qq);
		mLoginQQ.setOnClickListener(mLoginOtherClickListener);
		mLoginWeiXin = (ImageView) view.findViewById(R.id.login_by_weixin);
		mLoginWeiXin.setOnClickListener(mLoginOtherClickListener);
		mLoginWeiBo = (ImageView) view.findViewById(R.id.login_by_weibo);
		mLoginWeiBo.setOnClickListener(mLoginOtherClickListener);
		return view;
	}

	/**
	 * Hides the soft keyboard for both fields.
	 */
	private void hideSoft(){
		hideSoftKeyWord(mLoginName);
		hideSoftKeyWord(mLoginPassword);
	}
	
	// 自动填充注册的用户名
	private void autoInputEdit(String username, String password) {
		mLoginName.setText(username);
		mLoginPassword.setText(password);
	}
	
/**
 * Shows its clear icon while the field has text and sets it to GONE when the field is empty. For
 * example, tapping the clear icon sets the text to "" and so also hides the icon.
 */
private class MyTextWatcher implements TextWatcher {
		
		private ImageView image;
		
		public MyTextWatcher(ImageView image) {
			this.image = image;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Drops a pending splash timeout so initialize does not run on a destroyed activity.
		mHandler.removeMessages(MSG_CLOSE_AD);
		ConfigUtil.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Passes the current type and the trimmed name to the reset screen, started with request code
	 * 100.
	 */
	private void gotoForgetActivity() {
		Intent intent = new Intent(this, ForgetActivity.class);
		intent.putExtra("login_type", mLoginType);
		intent.putExtra("login_email", mLoginName.getText().toString().trim());
		startActivityForResult(intent, 100);
	}
	
	private void login() {
		hideSoft();
		mUserName = mLoginName.getText().toString().trim();
		if (StringUtil.isEmpty(mUserName)) {
			showToast(R.string.error_null_email, this);
			mLoginName.setFocusable(true);
			mLoginName.requestFocus();
		} else if (!StringUtil.isEmailFormat(mUserName) && !StringUtil.isPhoneNumFormat(mUserName)) {
			showToast(R.string.error_email_format, this);
			mLoginName.setFocusable(true);
			mLoginName.requestFocus();
		} else {
			mPassword = mLoginPassword.getText().toString().trim();
			if (StringUtil.isEmpty(mPassword)) {
				showToast(R.string.error_null_password, this);
				mLoginPassword.setFocusable(true);
				mLoginPassword.requestFocus();
			} else {
				saveLoginData();
				if (!NetWorkUtil.isNetWorkConnected(mContext)) {
					showToast(R.string.error_net_disconnect, mContext);
				} else {
					if (mLoginType == 1) {
						Intent intent = new Intent(this, LoginPersonTaskActivity.class);
						startActivity(intent);
						finish();
					} else if (mLoginType == 2) {
						Intent intent = new Intent(this, LoginCompanyTaskActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * The personal layout shows the third-party row and an email-or-phone hint. The company layout
	 * hides the row and asks for an email. The label names the other type, which is the one a tap
	 * switches to.
	 */
	private void changeLoginTypeUI(boolean isPerson) {
		if (isPerson) {
			mLoginOtherLayout.setVisibility(View.VISIBLE);
			mLoginTypeIcon.setText(getString(R.string.company_login_label));
			mLoginName.setHint(getString(R.string.emial_phone_enter));
			mBgView.setBackgroundResource(R.drawable.person_login_bg);
			// setBackgroundResource installs a new drawable, so its alpha has to be set again.
			mBgView.getBackground().setAlpha(0x7a); // 设置背景图片的透明度
			
		} else {
			mLoginOtherLayout.setVisibility(View.GONE);
			mLoginTypeIcon.setText(getString(R.string.person_login_label));
			mLoginName.setHint(getString(R.string.emial_enter));
			mBgView.setBackgroundResource(R.drawable.choose_bg2);
			mBgView.getBackground().setAlpha(0x7a); // 设置背景图片的透明度
			
		}
	}
	
	/**
	 * The type toggle sends 2 to 1 and any other value to 2. Register opens the form for the
	 * current type. The login button clears isWebBoLogin so that later activity results are not
	 * routed to the SSO handler.
	 */
	private View.OnClickListener mLoginOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_type_img:
				if (mLoginType == 2) {
					mLoginType = 1;
					changeLoginTypeUI(true);
				} else {
					mLoginType = 2;
					changeLoginTypeUI(false);
				}
				break;
			case R.id.login_clear_email:
				mLoginName.setText("");
				break;
			case R.id.login_clear_password:
				mLoginPassword.setText("");
				break;
			case R.id.login_text_register:
				if (mLoginType == 2) {
					registerCompanyUser();
				} else if (mLoginType == 1) {
					registerPersonUser();
				}
				break;
			case R.id.login_text_forget_pass:
				gotoForgetActivity();
				break;
			case R.id.login_btn:
				isWebBoLogin = false;
				login();
				break;
			}
		}
	};
	
	/**
	 * QQ hands off to LoginThirdTaskActivity with login_type 2 and closes this screen. WeChat
	 * reads the stored token and openid: if either is empty it opens the WeChat entry screen,
	 * otherwise it fetches the user info directly. Weibo sets its flag before authorize, so the
	 * returning result is routed to the SsoHandler.
	 */
	private View.OnClickListener mLoginOtherClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, LoginThirdTaskActivity.class);
			switch (v.getId()) {
			case R.id.login_by_qq:
				isWebBoLogin = false;
				intent.putExtra("login_type", 2);
				startActivity(intent);
				finish();
				break;
			case R.id.login_by_weixin:
				VPinPreferences util = VPinPreferences.getInstance(mContext);
				util.openXml("wx_login", "wx_info");
				String wx_token = util.getString("wx_token", "");
				String wx_openid = util.getString("wx_openid", "");
				if (StringUtil.isEmpty(wx_token) || StringUtil.isEmpty(wx_openid)) {
					goToWXEntry();
				} else {
					getUserInfo(wx_token, wx_openid);
				}
				break;
			case R.id.login_by_weibo:
				isWebBoLogin = true;
				mSsoHandler.authorize(new AuthListener()); // 授权
				break;
			}
		}
	};

	/**
	 * Started for a result so that onActivityResult can log in with the new account.
	 */
	private void registerPersonUser() {
		Intent intent = new Intent();
		intent.setClass(this, PersonRegisterActivity.class);
		startActivityForResult(intent, PERSON_REGISTER_CODE);
	}

	private void registerCompanyUser() {
		Intent intent = new Intent();
		intent.setClass(this, CompanyRegisterActivity.class);
		startActivityForResult(intent, COMPANY_REGISTER_CODE);
	}
	
/**
 * On a valid session the token is stored and the profile is requested through mWeiboReqListener.
 * Otherwise only the fact that a code came back is logged. Cancelling shows a toast.
 */
private class AuthListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				AuthWeiboUtil.getInstance(mContext).requestUserInfo(mAccessToken, mWeiboReqListener);
			} else {
				String code = values.getString("code");
				String message = "";
				if (!StringUtil.isEmpty(code)) {
					// 授权码属于凭据，不写入日志
					message += "\nObtained the code";
				}
				Log.e(TAG, "message == " + message);
			}
		}

		@Override
		public void onCancel() {
			showToast("取消授权", mContext);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		
	}
/**
 * Turns the Weibo profile into a PersonLoginBean with an empty city and a sex mapped by
 * StringUtil, then logs in with type 3, next to QQ's 2. If the response cannot be parsed, it is
 * shown as a toast.
 */
private RequestListener mWeiboReqListener = new RequestListener() {
	
	@Override
	public void onWeiboException(WeiboException e) {
		Log.e(TAG, e.getMessage());
		ErrorInfo info = ErrorInfo.parse(e.getMessage());
		Log.e(TAG, "error info == " + info.toString());
		showToast(e.getMessage(), LoginActivity.this);
	}
	
	@Override
	public void onComplete(String response) {
		Log.e(TAG, "weibo response == " + response);
		User user = User.parse(response);
		if (user != null) {
			PersonLoginBean mLoginBean = new PersonLoginBean();
			mLoginBean.setName(user.name);
			mLoginBean.setSex("" + StringUtil.getSexValue(user.gender));
			mLoginBean.setCity("");
			mLoginBean.setId(user.idstr);
			mLoginBean.setIcon(user.profile_image_url);
			login(mLoginBean, 3);
		} else {
			showToast(response, LoginActivity.this);
		}
	}
};
	/**
	 * Finishes every activity registered in ConfigUtil.activityList, notifies analytics, then
	 * kills this process.
	 */
	public void exitClient(Context context) {
		for (int i = 0; i < ConfigUtil.activityList.size(); i++) {
			if (ConfigUtil.activityList.get(i) != null) {
				ConfigUtil.activityList.get(i).finish();
			}
		}
		MobclickAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());   //获取PID 
		System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
	}
	
	@Override
	protected void login(PersonLoginBean bean, int type) {
		Intent intent = new Intent(LoginActivity.this, LoginThirdTaskActivity.class);
		intent.putExtra("login_type", type);
		intent.putExtra("user_info", bean);
		startActivity(intent);
		finish();
	}
}
