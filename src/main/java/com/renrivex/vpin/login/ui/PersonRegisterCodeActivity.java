/*
 * Second step of phone registration: the user enters the SMS code sent to the number passed in as
 * the "phone" extra, plus a password, and the inherited commitRegister and requestCode calls do
 * the network work. Their answers return through setRegisterResult and responseCodeResult. On
 * success the activity finishes with the phone and password as an OK result; on failure it offers
 * a retry dialog. A 60-second countdown driven by MSG_TIMER messages on mHandler keeps the resend
 * button disabled, with each tick posting the next one. The activity joins ConfigUtil.activityList
 * on create and leaves it on destroy.
 */
package com.renrivex.vpin.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.control.PersonRegisterCodeControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

/**
 * 注册页面
 * 
 */
public class PersonRegisterCodeActivity extends PersonRegisterCodeControl {

	/**
	 * Seconds left before resend is allowed; startTimer resets it to 60 and each handler tick
	 * lowers it by one.
	 */
	private int mTime = 60;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick lowers mTime and repaints, which posts the next tick; once mTime is
			// already 0 the button is enabled and no tick is posted. Trace: the button shows (60),
			// later ticks show 59 down to (0), and the tick after that enables it, about 61
			// seconds in all.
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

	private EditText mCodeEdit;
	private TextView mResendBtn;
	private Button mCommitBtn;
	private ImageView mPasswordClear;
	private EditText mPasswordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is added to the shared list here and removed in onDestroy, so the two calls
		// must stay paired.
		ConfigUtil.activityList.add(this);

		Intent intent = getIntent();
		// Without an intent or a non-empty phone extra the screen finishes before initView runs,
		// so none of the view fields are set.
		if (intent == null)
			finish();
		else {
			mPhone = intent.getStringExtra("phone");

			if (StringUtil.isEmpty(mPhone))
				finish();
			else
				initView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end uses the same class name that onPageStart uses in onResume, so the analytics
		// page opened there is closed here.
		MobclickAgent.onPageEnd(PersonRegisterCodeActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonRegisterCodeActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the handler does not repaint views after the activity is
		// destroyed.
		mHandler.removeMessages(MSG_TIMER);
		ConfigUtil.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		setContentView(R.layout.register_person_code_layout);
		initTopView();
		initContentView();
		// The countdown starts as soon as the views are built, so resend is disabled from the
		// first frame.
		startTimer();
	}

	/**
	 * 初始化点击事件
	 */
	private View.OnClickListener mTopOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 初始化顶部
	 */
	private void initTopView() {
		ViewGroup top = (ViewGroup) findViewById(R.id.register_person_code_top);

		TextView titleTxt = (TextView) top.findViewById(R.id.top_title_text);
		titleTxt.setText(getResources().getString(
				R.string.register_commit_label));

		ImageView backBtn = (ImageView) top
				.findViewById(R.id.top_back_imageview);
		backBtn.setOnClickListener(mTopOnClickListener);

		ImageView sureBtn = (ImageView) top
				.findViewById(R.id.top_sure_imageview);
		sureBtn.setVisibility(View.GONE);
	}

	/**
	 * 初始化页面内容
	 */
	private void initContentView() {
		mCodeEdit = (EditText) findViewById(R.id.register_person_code_edit);

		// No click listener is attached here; the resend button gets one only in setResendEnable,
		// so it cannot send a request until the first countdown ends.
		mResendBtn = (TextView) findViewById(R.id.register_person_resend_btn);

		mPasswordEdit = (EditText) findViewById(R.id.register_person_password_edit);
		mPasswordEdit.addTextChangedListener(mPasswordTextWatcher);

		mPasswordClear = (ImageView) findViewById(R.id.register_person_password_clear);
		mPasswordClear.setOnClickListener(mBtnOnClickListener);

		TextView clauseTxt = (TextView) findViewById(R.id.register_person_clause);
		String clauseStr = getResources().getString(
				R.string.register_vpin_clause);
		// Wrapping the string in u tags and parsing it with Html.fromHtml underlines the clause
		// text.
		clauseTxt.setText(Html.fromHtml("<u>" + clauseStr + "</u>"));
		clauseTxt.setOnClickListener(mBtnOnClickListener);

		mCommitBtn = (Button) findViewById(R.id.register_person_commit_btn);
		mCommitBtn.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Resend asks for a new code for the same phone; the outcome comes back in
			// responseCodeResult.
			case R.id.register_person_resend_btn:
				requestCode(mPhone);
				break;
			case R.id.register_person_password_clear:
				mPasswordEdit.setText("");
				break;
			case R.id.register_person_clause:
				gotoReadClause();
				break;
			case R.id.register_person_commit_btn:
				commit();
				break;
			}

		}
	};

	/**
	 * 输入框输入监听
	 */
	private TextWatcher mPasswordTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the password field holds text.
			if (s.length() == 0)
				mPasswordClear.setVisibility(View.GONE);
			else
				mPasswordClear.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 开始计时
	 */
	private void startTimer() {
		mTime = 60;
		setResendUnable(mTime);
	}

	/**
	 * 设置重新发送按钮不可用
	 * 
	 * @param time 剩余秒数
	 */
	private void setResendUnable(int time) {
		// Removing any queued tick before posting keeps exactly one MSG_TIMER pending, so a
		// restart from responseCodeResult does not run two countdowns at once.
		mHandler.removeMessages(MSG_TIMER);

		// The label reads as the resend string followed by the seconds in brackets, for example
		// (42).
		StringBuilder builder = new StringBuilder(getResources().getString(
				R.string.register_resend_btn)).append("(").append(time)
				.append(")");
		mResendBtn.setText(builder.toString());
		mResendBtn.setTextColor(getResources().getColor(R.color.gray));
		mResendBtn.setClickable(false);
		mResendBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.register_resend_unable_bg));

		mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
	}

	/**
	 * 设置重新发送按钮可用
	 */
	private void setResendEnable() {
		mResendBtn.setText(getResources().getString(R.string.register_resend_btn));
		mResendBtn.setTextColor(getResources().getColor(
				R.color.register_txt_color));
		mResendBtn.setClickable(true);
		mResendBtn.setOnClickListener(mBtnOnClickListener);
		mResendBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.register_resend_able_bg));

		// No tick is left queued, so the countdown stays stopped until startTimer runs again.
		mHandler.removeMessages(MSG_TIMER);
	}

	/**
	 * 验证框框中数据
	 */
	private void commit() {

		// Both fields are trimmed, so input made only of spaces counts as empty.
		String code = mCodeEdit.getText().toString().trim();
		if (StringUtil.isEmpty(code)) {
			showToast(getResources().getString(R.string.forget_code_not_null),
					this);
			return;
		}

		String password = mPasswordEdit.getText().toString().trim();
		// A non-empty password must also pass StringUtil.isPasswordFormat; either failure shows
		// the same format message and nothing is sent.
		if (StringUtil.isEmpty(password) || !StringUtil.isPasswordFormat(password)) {
			showToast(
					getResources().getString(
							R.string.error_register_password_format), this);
			return;
		}

		commitRegister(code, password);
	}

	@Override
	protected void setRegisterResult(boolean isSuccess, String password) {
		// On success the phone and the submitted password go back to the caller as the username
		// and password extras, with RESULT_OK.
		if (isSuccess) {
			Intent intent = new Intent();
			intent.putExtra("username", mPhone);
			intent.putExtra("password", password);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else
			showFailDialog();
	}

	@Override
	protected void responseCodeResult(boolean isSuccess) {
		// A confirmed resend restarts the countdown at 60; a failed one offers to request the code
		// again.
		if (isSuccess)
			startTimer();
		else
			showCodeDialog();
	}

	/**
	 * 显示注册失败dialog
	 */
	private void showFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.register_fail_error));
		builder.setPositiveButton(R.string.register_again,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Retry calls commit again, so the current field contents are checked and
						// sent anew rather than the earlier values.
						commit();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void showCodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.register_get_code_error));
		builder.setPositiveButton(R.string.register_again,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Retry requests a code for the same phone, and the result again arrives
						// in responseCodeResult.
						requestCode(mPhone);
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 跳转阅读条款页面
	 */
	private void gotoReadClause() {
		Intent intent = new Intent();
		intent.setClass(this, ReadClauseActivity.class);
		startActivity(intent);
	}
}
