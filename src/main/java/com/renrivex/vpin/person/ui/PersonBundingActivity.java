/*
 * Binds a phone number to the user's account. The user enters a phone number, requests an SMS
 * code, types the code, and sets a new password when type is nonzero, then commits.
 * PersonBundingControl does the requests and reports back through setVerifyResult (a phone
 * availability code), responseCodeResult (the code request) and bundingResult (the bind itself).
 * The resend button and mHandler form a countdown: startTimer sets mTime to 60, setResendUnable
 * posts MSG_TIMER every second, and the handler decrements mTime until it reaches 0 and then
 * re-enables the button. The back key, the cancel button and a successful bind all leave through
 * gotoMainActivity, which picks the next screen from the "hasIntention" extra.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.renrivex.vpin.person.control.PersonBundingControl;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

// 绑定手机号
public class PersonBundingActivity extends PersonBundingControl
{
	// 手机号输入框
	private EditText mPhoneEdit;
	// 验证码输入框
	private EditText mCodeEdit;
	// 密码输入框
	private EditText mPasswordEdit;
	// 密码隐藏布局
	private LinearLayout mPasswordLayout;
	// 重新发送按钮
	private TextView mResendBtn;
	// 提交按钮
	private Button mCommitBtn;
	// 取消按钮
	private Button mCancelBtn;
	// 清空手机号
	private ImageView mPhoneClear;
	// 密码清空
	private ImageView mPasswordClear;
	// 计时
	private int mTime = 60;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// initTopView hides the top back icon, so this key handler and the cancel button are the
		// only ways out without binding, and both go through gotoMainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			gotoMainActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// A missing intent finishes the activity before initView, so no views or listeners are
		// ever created.
		if (intent == null)
		{
			finish();
		}
		else
		{
			// hasIntention decides the destination in gotoMainActivity, and type decides whether a
			// new password is asked for or the "password" extra is reused.
			mIsCreateCV = intent.getBooleanExtra("hasIntention", false);
			mType = intent.getIntExtra("type", 0);
			mPassword = intent.getStringExtra("password");
			initView();
		}
	}

	private void initView()
	{
		setContentView(R.layout.person_bunding_layout);
		initTopView();
		initContentView();
	}

	private void initTopView()
	{
		ViewGroup topView = (ViewGroup) findViewById(R.id.person_bunding_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_bunding_title));
		ImageView backBtn = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backBtn.setVisibility(View.GONE);
	}

	private void initContentView()
	{
		mPhoneEdit = (EditText) findViewById(R.id.person_bunding_phone_edit);
		mPhoneEdit.addTextChangedListener(mPhoneWatcher);
		mPhoneClear = (ImageView) findViewById(R.id.person_bunding_phone_clear);
		mPhoneClear.setOnClickListener(mBtnOnClickListener);
		mCodeEdit = (EditText) findViewById(R.id.person_bunding_code_edit);
		mResendBtn = (TextView) findViewById(R.id.person_bunding_resend_btn);
		mResendBtn.setOnClickListener(mBtnOnClickListener);
		// The resend button starts enabled, and setResendEnable also clears any pending MSG_TIMER.
		setResendEnable();
		mPasswordLayout = (LinearLayout) findViewById(R.id.person_bunding_password_layout);
		mPasswordEdit = (EditText) findViewById(R.id.person_bunding_password_edit);
		mPasswordEdit.addTextChangedListener(mPasswordWatcher);
		mPasswordClear = (ImageView) findViewById(R.id.person_bunding_password_clear);
		mPasswordClear.setOnClickListener(mBtnOnClickListener);
		mCommitBtn = (Button) findViewById(R.id.person_bunding_commit_btn);
		mCommitBtn.setOnClickListener(mBtnOnClickListener);
		mCancelBtn = (Button) findViewById(R.id.person_bunding_cancel_btn);
		mCancelBtn.setOnClickListener(mBtnOnClickListener);
		// With type 0 the password row is hidden and bunding sends the intent's password; any
		// other type shows the row and validates what the user types.
		if (mType == 0)
		{
			// 密码布局隐藏
			mPasswordLayout.setVisibility(View.GONE);
		}
		else
		{
			mPasswordLayout.setVisibility(View.VISIBLE);
		}
	}

	// 开始计时
	private void startTimer()
	{
		// Reset to 60 so each new code request gets a full countdown, even if an earlier one was
		// still running.
		mTime = 60;
		setResendUnable(mTime);
	}

	// 设置重新发送不可用
	private void setResendUnable(int time)
	{
		// The pending tick is removed before a new one is posted, so at most one MSG_TIMER is
		// queued and a restart cannot make the count run twice as fast.
		mHandler.removeMessages(MSG_TIMER);
		mResendBtn.setText(new StringBuilder(getResources().getString(R.string.person_bunding_get_code)).append("(")
				.append(time).append(")").toString());
		mResendBtn.setTextColor(getResources().getColor(R.color.gray));
		mResendBtn.setClickable(false);
		mResendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_resend_unable_bg));
		mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
	}

	// 设置重新发送可用
	private void setResendEnable()
	{
		mResendBtn.setText(getResources().getString(R.string.person_bunding_get_code));
		mResendBtn.setTextColor(getResources().getColor(R.color.register_txt_color));
		mResendBtn.setClickable(true);
		// The listener is set again even though initContentView already attached the same one.
		mResendBtn.setOnClickListener(mBtnOnClickListener);
		mResendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_resend_able_bg));
		// Stopping the tick here ends the countdown whenever the button is re-enabled early, as
		// after a cancelled dialog or a failed bind.
		mHandler.removeMessages(MSG_TIMER);
	}
	
	// 绑定
	private void bunding()
	{
		// 手机号
		String phone = mPhoneEdit.getText().toString().trim();
		// Checks run in order: phone, then non-empty code, then the password when type is nonzero.
		// The first failure shows a toast and returns, so nothing is sent.
		boolean isChecked = verifyPhone(phone);
		if (isChecked)
		{
			// 验证码
			String code = mCodeEdit.getText().toString().trim();
			if (StringUtil.isEmpty(code))
			{
				showToast(getString(R.string.forget_code_not_null), this);
			}
			else
			{
				String password = "";
				if (mType != 0)
				{
					password = mPasswordEdit.getText().toString().trim();
					isChecked = verifyPassword(password);
					if (!isChecked)
					{
						return;
					}
				}
				else
				{
					// For type 0 the password comes from the intent extra and is null when that
					// extra was absent.
					password = mPassword;
				}
				// 开始绑定
				startBundingPhone(phone, code, password);
			}
		}
	}

	// 验证密码
	private boolean verifyPassword(String password)
	{
		// Emptiness is tested before format so an empty field gets its own message; true is
		// returned only when both checks pass.
		if (StringUtil.isEmpty(password))
		{
			showToast(getString(R.string.error_null_password), this);
		}
		else if (!StringUtil.isPasswordFormat(password))
		{
			showToast(getString(R.string.error_password_format), this);
		}
		else
		{
			return true;
		}
		return false;
	}

	// 验证手机号
	private boolean verifyPhone(String phone)
	{
		if (StringUtil.isEmpty(phone))
		{
			showToast(getString(R.string.person_bunding_phone_null_err), this);
		}
		else if (!StringUtil.isPhoneNumFormat(phone))
		{
			showToast(getString(R.string.person_bunding_phone_format_err), this);
		}
		else
		{
			return true;
		}
		return false;
	}

	// 计时
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		// MSG_TIMER is the countdown tick. It decrements until 0 and then restores the button.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_TIMER:
				// From startTimer the button reads "(60)", each tick lowers the number by one down
				// to "(0)", and the tick after that re-enables the button, about 61 seconds in
				// all.
				if (mTime > 0)
				{
					mTime--;
					setResendUnable(mTime);
				}
				else
				{
					setResendEnable();
				}
				break;
			default:
				break;
			}
		}
	};

	// 绑定用户
	@Override
	public void bundingResult(boolean isChecked)
	{
		// On success a toast is shown and the screen is left; on failure the resend button is
		// re-enabled at once so a new code can be requested.
		if (isChecked)
		{
			showToast(getString(R.string.person_bunding_phone_success), this);
			gotoMainActivity();
		}
		else
		{
			setResendEnable();
		}
	}

	@Override
	protected void responseCodeResult(String phone, boolean isChecked)
	{
		// Only a failed code request opens the retry dialog; on success the countdown started
		// alongside the request keeps running.
		if (!isChecked)
		{
			showCodeDialog(phone);
		}
	}

	@Override
	protected void setVerifyResult(String phone, int responseCode)
	{
		// Code 1 requests the SMS code and starts the countdown straight away. Code 2 only shows
		// the registered warning. Code 3 asks for confirmation first, and any other value is
		// ignored.
		switch (responseCode)
		{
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
		default:
			break;
		}
	}

	// 手机号提示
	private void showVerifyDialog(final String phone)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.person_bunding_phone_warning));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The code is requested and then the countdown is started, the same pair used for
				// response code 1.
				requestCode(phone);
				startTimer();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				setResendEnable();
			}
		});
		builder.show();
	}

	// 电话被注册
	private void showRegisteredDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.person_bunding_register_warning));
		// This dialog only dismisses; no code is requested and the resend button is left as it
		// was.
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 获取验证码失败
	private void showCodeDialog(final String phone)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.register_get_code_error));
		builder.setPositiveButton(R.string.register_again, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				requestCode(phone);
				startTimer();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				setResendEnable();
			}
		});
		builder.show();
	}

	// 清空手机号
	private TextWatcher mPhoneWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
			// The clear icon is visible only while the phone field holds text.
			if (arg0.length() == 0)
			{
				mPhoneClear.setVisibility(View.GONE);
			}
			else
			{
				mPhoneClear.setVisibility(View.VISIBLE);
			}
		}
	};
	// 清空密码
	private TextWatcher mPasswordWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
			if (arg0.length() == 0)
			{
				mPasswordClear.setVisibility(View.GONE);
			}
			else
			{
				mPasswordClear.setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// 重新发送验证码
			case R.id.person_bunding_resend_btn:
				// The trimmed phone is not checked locally here; verifyPhoneUsable's answer comes
				// back through setVerifyResult.
				String phone = mPhoneEdit.getText().toString().trim();
				// 验证手机号是否可用
				verifyPhoneUsable(phone);
				break;
			case R.id.person_bunding_commit_btn:
				bunding();
				break;
			case R.id.person_bunding_cancel_btn:
				gotoMainActivity();
				break;
			case R.id.person_bunding_phone_clear:
				mPhoneEdit.setText("");
				break;
			case R.id.person_bunding_password_clear:
				mPasswordEdit.setText("");
				break;
			default:
				break;
			}
		}
	};

	private void gotoMainActivity()
	{
		// A false hasIntention opens PersonCVCreateActivity, and a true one opens
		// VPinPersonActivity with "is_new_login" set to true; both paths finish this screen.
		if (!mIsCreateCV)
		{
			gotoCreateCV();
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(mContext, VPinPersonActivity.class);
			intent.putExtra("is_new_login", true);
			startActivity(intent);
			finish();
		}
	}

	private void gotoCreateCV()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, PersonCVCreateActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		ConfigUtil.operActivityList.remove(this);
		// The queued tick is removed so the handler does not update the resend button after the
		// activity is destroyed.
		mHandler.removeMessages(MSG_TIMER);
		super.onDestroy();
	}

}
