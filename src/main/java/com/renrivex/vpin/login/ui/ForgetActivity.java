/*
 * Runs a two-step password reset: an email layout takes a username in email or phone format, and a
 * password layout takes the code that was sent plus a new password. clickEmailButton stores the
 * trimmed username in the inherited mEmail and calls verifyAsyncTask. The verifyEmail callback
 * then calls sendCodeTask, and sendCodeSuccess swaps the layouts and starts a 60-second resend
 * countdown driven by mHandler. clickPasswordButton validates the code and the password and calls
 * resetPasswordTask, whose outcome arrives in setResult. Back, from the key or the top icon,
 * returns to the email layout when mEditType is 1 and otherwise asks before finishing.
 */
package com.renrivex.vpin.login.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.control.ForgetController;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;

public class ForgetActivity extends ForgetController {
	
	private EditText mEmailEdit;
	private Button mEmailButton;
	
	private EditText mCodeEdit;
	private TextView mResendBtn;
	private EditText mPasswordEdit;
	private Button mPasswordButton;
	
	private LinearLayout mEmailEnterLayout;
	private LinearLayout mPasswordEnterLayout;
	
	private ImageView mEmailClear;
	private ImageView mPasswordClear;
	
	/**
	 * Seconds left on the resend countdown. It is reset to 60 by sendCodeSuccess and
	 * clickResendButton and decremented only in mHandler.
	 */
	private int mTime = 60;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads the inherited mEmail and mLoginType in initEmailEnterLayout, after
		// initData has run.
		initData();
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ForgetActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ForgetActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued MSG_TIMER ticks, so the self-reposting countdown stops touching the resend
		// view once the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handled here instead of being passed to super.onKeyDown, and the keyboard is
		// hidden in both branches.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEditType == 1) {
				mEmailEnterLayout.setVisibility(View.VISIBLE);
				mPasswordEnterLayout.setVisibility(View.GONE);
			} else {
				showBackDialog();
			}
			
			hideSoftKeyWord();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void initView() {
		setContentView(R.layout.forget_password_layout);
		initTopView();
		initEmailEnterLayout();
		initPasswordEnterLayout();
	}
	
	private void initTopView() {
		ViewGroup topView = (ViewGroup) findViewById(R.id.forget_email_enter_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.forget_pass_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mTopOnClickListener);
		ImageView moreView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
		moreView.setVisibility(View.GONE);
	}
	
	private void initEmailEnterLayout() {
		mEmailEnterLayout = (LinearLayout) findViewById(R.id.forget_email_enter_layout);
		mEmailEdit = (EditText) findViewById(R.id.forget_email_enter_eidt);
		mEmailEdit.addTextChangedListener(mEmailTextWatcher);
		
		mEmailClear = (ImageView) findViewById(R.id.forget_clear_email);
		// The icon starts hidden, and setText(mEmail) below fires the watcher, which shows the
		// icon for prefilled non-empty text.
		mEmailClear.setVisibility(View.GONE);
		mEmailClear.setOnClickListener(mBtnOnClickListener);
		
		mEmailButton = (Button) findViewById(R.id.forget_email_enter_button);
		mEmailButton.setOnClickListener(mBtnOnClickListener);
		
		mEmailEdit.setText(mEmail);
		mEmailEnterLayout.setVisibility(View.VISIBLE);
		// Login type 2 gets a hint that asks for an email only.
		if (mLoginType == 2) {
			mEmailEdit.setHint(R.string.forget_only_email_enter);
		}
	}
	
	private void initPasswordEnterLayout() {
		mPasswordEnterLayout = (LinearLayout) findViewById(R.id.forget_password_enter_layout);
		
		mCodeEdit = (EditText) findViewById(R.id.forget_code_enter_edit);
		
		mResendBtn = (TextView) findViewById(R.id.forget_code_resend_btn);
		mResendBtn.setOnClickListener(mBtnOnClickListener);
		
		mPasswordEdit = (EditText) findViewById(R.id.forget_password_enter_edit);
		mPasswordEdit.addTextChangedListener(mNewPasswordTextWatcher);
		mPasswordClear = (ImageView) findViewById(R.id.forget_password_enter_clear);
		mPasswordClear.setOnClickListener(mBtnOnClickListener);
		
		mPasswordButton = (Button) findViewById(R.id.forget_password_enter_button);
		mPasswordButton.setOnClickListener(mBtnOnClickListener);
		
		// The password step starts hidden, and only sendCodeSuccess shows it.
		mPasswordEnterLayout.setVisibility(View.GONE);
	}
	
	private TextWatcher mEmailTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the field has text, and the same rule applies to
			// the password field below.
			if (s.length() == 0) {
				mEmailClear.setVisibility(View.GONE);
			} else {
				mEmailClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private TextWatcher mNewPasswordTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				mPasswordClear.setVisibility(View.GONE);
			} else {
				mPasswordClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void setVerifyResult(String error) {
		// The error text from the check is shown as a toast.
		showErrorView(error);
	}
	
	@Override
	protected void sendCodeSuccess() {
		// Switches to the password step. setResendUnable(60) queues a delayed tick, and the
		// immediate MSG_TIMER runs the first tick at once, so the label moves to 59 and the
		// delayed tick is replaced by a new one.
		mEmailEnterLayout.setVisibility(View.GONE);
		mPasswordEnterLayout.setVisibility(View.VISIBLE);
		mTime = 60;
		setResendUnable(mTime);
		mHandler.sendEmptyMessage(MSG_TIMER);
		// The dialog appears for login type 2 or when the stored username is in email format, so a
		// phone-number username under another type gets no dialog.
		if (mLoginType == 2) {
			showVerifySuccessDialog();
		} else if (StringUtil.isEmailFormat(mEmail)) {
			showVerifySuccessDialog();
		}
	}
	
	@Override
	protected void verifyEmail(boolean flag) {
		// true continues to sending the code; false shows the 401 error text.
		if (flag) {
			sendCodeTask();
		} else {
			showErrorView(getString(R.string.http_error_code_401));
		}
	}
	
	private void showVerifySuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.msg_verify_success);
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.show();
	}
	
	/**
	 * Rejects empty input first, then accepts either the email format or the phone format.
	 */
	private boolean verifyUserName(String username) {
		boolean result = false;
		if (StringUtil.isEmpty(username)) {
			showErrorView(R.string.error_username_null);
		} else if (!StringUtil.isEmailFormat(username) && !StringUtil.isPhoneNumFormat(username)) {
			showErrorView(R.string.error_username_format);
		} else {
			result = true;
		}
		return result;
	}
	
	private boolean verifyPassword(String password) {
		boolean result = false;
		if (StringUtil.isEmpty(password)) {
			showErrorView(R.string.error_null_password);
		} else if (!StringUtil.isPasswordFormat(password)) {
			showErrorView(R.string.error_password_format);
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * This overload resolves a string resource id, while the String overload below shows an
	 * already-resolved message; both toast through mContext.
	 */
	private void showErrorView(int resid) {
		showToast(getResources().getString(resid), mContext);
	}
	
	private void showErrorView(String msg) {
		showToast(msg, mContext);
	}
	
	private View.OnClickListener mTopOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hideSoftKeyWord();
			// Mirrors the back-key handling in onKeyDown, but here the keyboard is hidden first.
			if (mEditType == 1) {
				mEmailEnterLayout.setVisibility(View.VISIBLE);
				mPasswordEnterLayout.setVisibility(View.GONE);
			} else {
				showBackDialog();
			}
		}
	};
	
	private void clickEmailButton() {
		String email = mEmailEdit.getText().toString();
		// Validation runs on the raw text, but the trimmed value is stored, so verifyAsyncTask and
		// the format check in sendCodeSuccess see it without surrounding spaces.
		if (!verifyUserName(email))
			return;
		mEmail = email.trim();
		verifyAsyncTask(mEmail);
	}
	
	private void clickPasswordButton() {
		String code = mCodeEdit.getText().toString();
		// The code is only checked for being non-empty here.
		if (StringUtil.isEmpty(code)) {
			showErrorView(R.string.forget_code_not_null);
			return;
		}
		String password = mPasswordEdit.getText().toString();
		if (!verifyPassword(password))
			return;
		// The argument order is password first, then code.
		resetPasswordTask(password, code);
	}
	
	private void clickResendButton() {
		// The grey text set here is not changed by setResendUnable; only setResendEnable restores
		// register_txt_color.
		mResendBtn.setTextColor(getResources().getColor(R.color.gray));
		mTime = 60;
		setResendUnable(mTime);
		sendCodeTask();
	}
	
	private void setResendUnable(int time) {
		// Cancelling pending ticks before posting the next delayed one makes repeated calls
		// restart the countdown instead of stacking a second chain.
		mHandler.removeMessages(MSG_TIMER);
		mResendBtn.setText(getResources().getString(R.string.register_resend_btn) + "(" + time + ")");
		mResendBtn.setClickable(false);
		mResendBtn.setBackgroundResource(R.drawable.register_resend_unable_bg);
		mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
	}
	
	private void setResendEnable() {
		mResendBtn.setText(getResources().getString(R.string.register_resend_btn));
		mResendBtn.setTextColor(getResources().getColor(R.color.register_txt_color));
		mResendBtn.setClickable(true);
		// Re-attaches the same listener that initPasswordEnterLayout set, along with making the
		// view clickable again.
		mResendBtn.setOnClickListener(mBtnOnClickListener);
		mResendBtn.setBackgroundResource(R.drawable.register_resend_able_bg);
		// Removing the queued tick ends the countdown chain until the next setResendUnable.
		mHandler.removeMessages(MSG_TIMER);
	}
	
	private void showBackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_forget_password));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ForgetActivity.this.finish();
			}
		});
		
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Matching is done by identity against the fields, so only views stored in the init
			// methods reach a branch.
			if (v == mEmailButton) {
				clickEmailButton();
			} else if (v == mPasswordButton) {
				clickPasswordButton();
			} else if (v == mResendBtn) {// 重新发送验证码
				clickResendButton();
			} else if (v == mEmailClear) {
				mEmailEdit.setText("");
			} else if (v == mPasswordClear) {
				mPasswordEdit.setText("");
			}
		}
	};
	
	/**
	 * MSG_TIMER is the one-second tick. Started at 60, the label reaches "(0)" after 60 ticks, and
	 * the 61st tick re-enables resend.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick that calls setResendUnable posts the next one, so the chain ends only in
			// setResendEnable or onDestroy.
			case MSG_TIMER:
				if (mTime > 0) {
					mTime--;
					setResendUnable(mTime);
				} else {
					setResendEnable();
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.error_account_unactive));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		// The negative button resends the email before closing the dialog.
		builder.setNegativeButton(R.string.resend_email_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resendEmail();
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	protected void setResult(boolean result) {
		// A false result leaves the screen as it is and shows nothing here.
		if (result)
			showResultDialog();
	}
	
	private void showResultDialog() {
		AlertDialog.Builder mAdbUpdateDialog = new AlertDialog.Builder(this);
		mAdbUpdateDialog.setMessage(getResources().getString(R.string.forget_update_success));
		mAdbUpdateDialog.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming the success message closes the reset screen.
				ForgetActivity.this.finish();
			}
		});
		mAdbUpdateDialog.show();
	}
	
}
