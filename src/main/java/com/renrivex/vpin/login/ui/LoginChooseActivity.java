/*
 * Decides where the app starts. Coming back from login exits the app, switching account goes
 * straight on, and otherwise a four-second splash advert runs while analytics is configured. After
 * the splash, or straight away, initialize sends a logged-in user to the person or company home
 * screen, or opens LoginActivity with history_login_type passed on as login_type. The activity
 * adds itself to ConfigUtil.activityList so that exitClient can finish it along with the rest.
 */
package com.renrivex.vpin.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.login.control.LoginChooseController;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;

public class LoginChooseActivity extends LoginChooseController {

	private static final int MSG_CLOSE_LOGO=1;
	private boolean isCanExit = true;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_CLOSE_LOGO:
				initialize();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ConfigUtil.activityList.add(this);
	
		initPreference();
		
		showWelcome();
		
		// Coming back from the login screen to this one closes the whole app.
		if (mIsBackLogin) {
			exitClient(this);
		} else if (mIsChangeLogin) {
			initialize();
		} else {
			showLogoView();
			MobclickAgent.setDebugMode(true);
			MobclickAgent.openActivityDurationTrack(false);
			AnalyticsConfig.enableEncrypt(true);
			MobclickAgent.updateOnlineConfig(this);
		}
		
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginChooseActivity"); //统计页面
		MobclickAgent.onResume(mContext);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginChooseActivity");
		MobclickAgent.onPause(mContext);
	}
	
	private void initialize() {
		isCanExit = true;
		if (mIsLogin) { // 已经登录，直接跳转Activity
			gotoMainActivity();
		} else {
			// Stays 0 only when there is no intent; otherwise the extra is used, defaulting to 1.
			int type=0;
			if (getIntent() != null) {
				type = getIntent().getIntExtra("history_login_type", 1);
			}
			gotoLoginView(type);
		}
		
	}
	
	private void gotoMainActivity() {
		Intent intent = new Intent();
		if (mLoginType == 1) {
			intent.setClass(this, VPinPersonActivity.class);
			getPersonUserValue();
		} else if (mLoginType == 2) {
			intent.setClass(this, VPinCompanyActivity.class);
			getPersonUserValue();
		} else {
			// An unknown type goes to the login form, with the same rule for the type as in
			// initialize.
			gotoLoginView(getIntent() != null ? getIntent().getIntExtra("history_login_type", 1) : 0);
			return;
		}
		startActivity(intent);
		finish();
	}
	
	private void showLogoView() {
		isCanExit = false;
		View view = LayoutInflater.from(mContext).inflate(R.layout.vpin_open_layout, null);
		ImageView adImg = (ImageView) view.findViewById(R.id.vpin_open_image);
		String path = "http://www.app-host.example/jeesite/userfiles/advert.jpg";
		AsyncImageLoader.getInstance().loadAD(adImg, path, R.drawable.vpin_open_show);
		adImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginChooseActivity.this, ADActivity.class);
				startActivity(intent);
			}
		});
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// initialize runs after 4000 ms unless onDestroy removes the message first.
		mHandler.sendEmptyMessageDelayed(MSG_CLOSE_LOGO, 4000L);
	}
	
	private void gotoLoginView(int type) {
		Intent intent=new Intent(this, LoginActivity.class);
		intent.putExtra("login_type", type);
		startActivity(intent);
		// Slides between the screens instead of using the default transition.
		overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Ignored while the splash shows; otherwise closes an open popup or exits the app.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCanExit) {
			if (mPopupwindow != null && mPopupwindow.isShowing()) {
				mPopupwindow.dismiss();
			} else {
				exitClient(this);
			}
		}
		return false;
	}
	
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
	protected void onDestroy() {
		mHandler.removeMessages(MSG_CLOSE_LOGO);
		ConfigUtil.activityList.remove(this);
		super.onDestroy();
	}
}
