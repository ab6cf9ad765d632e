/*
 * Binds a phone number to the account. The user enters a phone, requests a verification code, then
 * submits the phone, the code and a password. A click on the resend control passes the phone to
 * verifyPhoneUsable in the control class, and the overridden setVerifyResult, responseCodeResult
 * and bundingResult methods decide what the screen does next. After each code request, a countdown
 * driven by mHandler keeps the resend control disabled. The activity stays in
 * ConfigUtil.operActivityList from onCreate until onDestroy, and on success it returns the trimmed
 * phone to the caller with RESULT_OK.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonAccountBundingControl;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class PersonAccountBundingActivity extends PersonAccountBundingControl {
	private EditText mPhoneEdit;
	private ImageView mPhoneClear;
	private EditText mCodeEdit;
	private TextView mResendBtn;
	private EditText mPasswordEdit;
	private ImageView mPasswordClear;
	private Button mCommitBtn;
	
	/**
	 * Seconds left in the resend countdown; startTimer resets it to 60, and each handler tick
	 * lowers it by one.
	 */
	private int mTime = 60;
	/**
	 * Handles one countdown tick per MSG_TIMER message. A tick above zero decrements mTime and,
	 * through setResendUnable, schedules the next tick a second later. Starting from 60, the label
	 * goes (59) down to (0), and the tick after (0) re-enables resend, about 61 seconds after the
	 * request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_TIMER:
				if(mTime > 0) {
					mTime --;
					setResendUnable(mTime);
				} else {
					setResendEnable();
				}
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is added here and removed in onDestroy, which also runs after the early
		// finish below.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return;
		}
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.person_account_bunding_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		ViewGroup layout = (ViewGroup) findViewById(R.id.person_account_bunding_top);
		TextView titleTxt = (TextView) layout.findViewById(R.id.top_title_text);
		titleTxt.setText(getResources().getString(R.string.person_bunding_title));
		ImageView imageView = (ImageView) layout.findViewById(R.id.top_back_imageview);
		imageView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mPhoneEdit = (EditText) findViewById(R.id.person_account_bunding_phone_edit);
		mPhoneEdit.addTextChangedListener(mPhoneWatcher);
		
		mPhoneClear = (ImageView) findViewById(R.id.person_account_bunding_phone_clear);
		mPhoneClear.setOnClickListener(mBtnOnClickListener);
		
		mCodeEdit = (EditText) findViewById(R.id.person_account_bunding_code_edit);
		
		mResendBtn = (TextView) findViewById(R.id.person_account_bunding_resend_btn);
		mResendBtn.setOnClickListener(mBtnOnClickListener);
		// The control starts enabled so a code can be requested at once; this call must follow the
		// lookup above because it writes to mResendBtn.
		setResendEnable();
		
		mPasswordEdit = (EditText) findViewById(R.id.person_account_bunding_password_edit);
		mPasswordEdit.addTextChangedListener(mPasswordWatcher);
		
		mPasswordClear = (ImageView) findViewById(R.id.person_account_bunding_password_clear);
		mPasswordClear.setOnClickListener(mBtnOnClickListener);
		
		mCommitBtn = (Button) findViewById(R.id.person_account_bunding_commit_btn);
		mCommitBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	private void startTimer() {
		// This restarts from 60 even while a countdown is running; setResendUnable drops the
		// pending tick, so two countdowns never run in parallel.
		mTime = 60;
		setResendUnable(mTime);
	}
	
	private void setResendUnable(int time) {
		// Removing the queued tick first keeps at most one MSG_TIMER pending; otherwise a restart
		// would make the label count down twice per second.
		mHandler.removeMessages(MSG_TIMER);
		mResendBtn.setText(getResources().getString(R.string.person_bunding_get_code) + "(" + time + ")");
		mResendBtn.setTextColor(getResources().getColor(R.color.gray));
		mResendBtn.setClickable(false);
		mResendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_resend_unable_bg));
		mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
	}
	
	private void setResendEnable() {
		mResendBtn.setText(getResources().getString(R.string.person_bunding_get_code));
		mResendBtn.setTextColor(getResources().getColor(R.color.register_txt_color));
		mResendBtn.setClickable(true);
		mResendBtn.setOnClickListener(mBtnOnClickListener);
		mResendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_resend_able_bg));
		// Cancelling the pending tick means that enabling from a dialog or after a failed binding
		// also stops the countdown.
		mHandler.removeMessages(MSG_TIMER);
	}
	
	/**
	 * Checks the phone, then the code, then the password; the first failure shows its toast and
	 * nothing is sent. Only when all three pass are the trimmed values handed to
	 * startBundingPhone.
	 */
	private void bunding() {
		String phone = mPhoneEdit.getText().toString().trim();
		if(verifyPhone(phone)) {
			String code = mCodeEdit.getText().toString().trim();
			if(StringUtil.isEmpty(code)) {
				showToast(getString(R.string.forget_code_not_null), PersonAccountBundingActivity.this);
			} else {
				String password = mPasswordEdit.getText().toString().trim();
				if(verifyPassword(password)) {
					startBundingPhone(phone, code, password);
				}
			}
		}
	}
	
	/**
	 * An empty password is reported before the format check, so it gets only the null message; the
	 * result is true only when StringUtil accepts the format.
	 */
	private boolean verifyPassword(String password) {
		boolean result = false;
		if(StringUtil.isEmpty(password)) {
			showToast(getString(R.string.error_null_password), PersonAccountBundingActivity.this);;
		} else if(!StringUtil.isPasswordFormat(password)) {
			showToast(getString(R.string.error_password_format), PersonAccountBundingActivity.this);
		} else {
			result = true;
		}
		return result;
	}
	
	private boolean verifyPhone(String phone) {
		boolean result = false;
		if(StringUtil.isEmpty(phone)) {
			showToast(getString(R.string.person_bunding_phone_null_err), PersonAccountBundingActivity.this);
		} else if(!StringUtil.isPhoneNumFormat(phone)) {
			showToast(getString(R.string.person_bunding_phone_format_err), PersonAccountBundingActivity.this);
		} else {
			result = true;
		}
		return result;
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.person_account_bunding_phone_clear:
				mPhoneEdit.setText("");
				break;
			case R.id.person_account_bunding_password_clear:
				mPasswordEdit.setText("");
				break;
			case R.id.person_account_bunding_resend_btn:
				// The phone is trimmed but passed to verifyPhoneUsable without the format check
				// that bunding applies.
				String phone = mPhoneEdit.getText().toString().trim();
				verifyPhoneUsable(phone);
				break;
			case R.id.person_account_bunding_commit_btn:
				bunding();
				break;
			}
		}
	};
	
	private TextWatcher mPhoneWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows only while the field has text; tapping it sets empty text,
			// which hides the icon again through this watcher.
			if(s.length() == 0) {
				mPhoneClear.setVisibility(View.GONE);
			} else {
				mPhoneClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private TextWatcher mPasswordWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() == 0) {
				mPasswordClear.setVisibility(View.GONE);
			} else {
				mPasswordClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	public void bundingResult(boolean isBunding) {
		// On success the phone goes back to the caller; on failure the countdown is cut short so a
		// new code can be requested right away.
		if(isBunding) {
			showToast(getString(R.string.person_bunding_phone_success), PersonAccountBundingActivity.this);
			gotoBack();
		} else {
			setResendEnable();
		}
	}
	
	@Override
	protected void responseCodeResult(final String phone, boolean result) {
		// Only a failed code request gets a reaction here: a retry dialog. The countdown started
		// together with the request keeps running until the user chooses.
		if(!result) {
			showCodeDialog(phone);
		}
	}
	
	@Override
	protected void setVerifyResult(final String phone, int result) {
		// Result 1 requests a code and starts the countdown at once, 2 shows a dialog whose only
		// button closes it, and 3 asks for confirmation first; any other value leaves the screen
		// unchanged.
		switch(result) {
		case 1:
			requestCode(phone);
			startTimer();
			break;
		case 2:
			showRegisteredDialog();
			break;
		case 3:
			showVerifyDialog(phone);
			break;
		}
	}
	
	/**
	 * Confirming requests the code and starts the countdown, as result 1 does; cancelling
	 * re-enables resend.
	 */
	private void showVerifyDialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonAccountBundingActivity.this);
		builder.setMessage(getResources().getString(R.string.person_bunding_phone_warning));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestCode(phone);
				startTimer();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResendEnable();
			}
		});
		builder.show();
	}
	
	private void showRegisteredDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonAccountBundingActivity.this);
		builder.setMessage(getResources().getString(R.string.person_bunding_register_warning));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Retry repeats the request and restarts the countdown from 60; cancel stops the countdown and
	 * re-enables resend.
	 */
	private void showCodeDialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonAccountBundingActivity.this);
		builder.setMessage(getResources().getString(R.string.register_get_code_error));
		builder.setPositiveButton(R.string.register_again, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestCode(phone);
				startTimer();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel_btn,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResendEnable();
			}
		});
		builder.show();
	}
	
	private void gotoBack() {
		// The phone is read again from the field, trimmed as in bunding, and returned under the
		// extra key phone.
		String phone = mPhoneEdit.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		// Drops any pending tick so no countdown message reaches the handler after destruction.
		mHandler.removeMessages(MSG_TIMER);
		super.onDestroy();
	}
}
