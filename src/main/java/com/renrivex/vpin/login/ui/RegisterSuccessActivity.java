/*
 * Confirmation screen shown after registration, offering to log in and to resend a verification
 * email. onCreate copies the login type, email and password extras into inherited fields, and the
 * login button uses the type to choose the next screen. A 120-second countdown on mHandler keeps
 * the resend button disabled between sends, with each MSG_TIMER tick posting the next until the
 * count runs out.
 */
package com.renrivex.vpin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.control.RegisterSuccessControl;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册成功页面
 * 
 */
public class RegisterSuccessActivity extends RegisterSuccessControl {

	public static final int MSG_TIMER = 1;

	/**
	 * Seconds left before the email may be resent; startTimer sets it to 120.
	 */
	private int mTime = 120;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				if (mTime > 0) {
					mTime--;
					setResendUnable(mTime);
				} else
					setResendEnable();
				break;

			}
		}
	};

	private Button mResendBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null)
			finish();
		else {	
			// A missing login_type extra gives -1, which makes the login button return to
			// LoginActivity instead of starting a login task.
			mLoginType = intent.getIntExtra("login_type", -1);
			mEmail = intent.getStringExtra("login_email");
			mPassword = intent.getStringExtra("login_password");
			
			initView();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(RegisterSuccessActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(RegisterSuccessActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message and callback, so no tick repaints the button
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly; the method returns false for every key, back
		// included.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();

		return false;
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		setContentView(R.layout.register_success_layout);

		Button loginBtn = (Button) findViewById(R.id.register_login_btn);
		loginBtn.setOnClickListener(mOnClickListener);

		mResendBtn = (Button) findViewById(R.id.register_resend_btn);
		mResendBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * 初始化点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_login_btn:
				Intent intent = new Intent();
				// A login type of -1 goes back to LoginActivity. Any other type saves the login
				// data first and passes the type on to the login task of that type.
				if (mLoginType == -1) {
					intent.setClass(RegisterSuccessActivity.this, LoginActivity.class);
					intent.putExtra("back_login", true);
				}else {
					saveLoginData();
					intent.setClass(RegisterSuccessActivity.this,
							mLoginType == 2 ? LoginCompanyTaskActivity.class : LoginPersonTaskActivity.class);
					intent.putExtra("login_type", mLoginType);
				}
				startActivity(intent);
				finish();
				break;

			case R.id.register_resend_btn:
				resendEmail();
				break;
			}

		}
	};

	@Override
	protected void startTimer() {
		mTime = 120;
		setResendUnable(120);
		mHandler.sendEmptyMessage(MSG_TIMER);
	}

	/**
	 * 设置重新发送按钮不可用
	 * 
	 * @param time 剩余秒数
	 */
	private void setResendUnable(int time) {
		// Clearing queued ticks before posting a new one keeps at most one MSG_TIMER pending.
		mHandler.removeMessages(MSG_TIMER);

		// The button shows the seconds first and then the countdown label, for example 87 followed
		// by that label.
		mResendBtn.setText(new StringBuilder(String.valueOf(time)).append(
				getResources().getString(R.string.forget_count_down_label))
				.toString());
		mResendBtn.setTextColor(getResources().getColor(R.color.gray));
		// Disabling clicks blocks resendEmail during the countdown, even though the listener from
		// initView stays attached.
		mResendBtn.setClickable(false);
		mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
	}

	/**
	 * 设置重新发送按钮可用
	 */
	private void setResendEnable() {
		mResendBtn.setText(getResources().getString(
				R.string.forget_resend_verify_email));
		mResendBtn.setTextColor(getResources().getColor(R.color.white));
		mResendBtn.setClickable(true);
		mResendBtn.setOnClickListener(mOnClickListener);

		mHandler.removeMessages(MSG_TIMER);
	}
}
