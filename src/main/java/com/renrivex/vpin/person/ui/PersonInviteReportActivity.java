/*
 * Lets the user report the post named by the "p_id" extra: pick one of four reasons, optionally
 * add text, and submit. changeState and report build mContent from the parent's mRadioArray entry
 * plus the typed text, and report hands off to the parent's reportTask. The parent's goBack hook
 * is overridden to show a success dialog that finishes the activity. Back, whether key or arrow,
 * finishes at once when mContent is empty and otherwise asks before discarding.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonInviteReportControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class PersonInviteReportActivity extends PersonInviteReportControl {
	private EditText mEnterEdit;
	private TextView mError;
	private ImageView mImageTag1, mImageTag2, mImageTag3, mImageTag4;
	/**
	 * Text of the selected reason; it stays "" until a row is chosen.
	 */
	private String mReason = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if(intent == null) {
			finish();
		} else {
			// Without a "p_id" the activity finishes before any view is created.
			mPostId = intent.getStringExtra("p_id");
			if(StringUtil.isEmpty(mPostId)) {
				finish();
			} else {
				initView();
				initData();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonInviteReportActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonInviteReportActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * Returns false for every key and never calls super. In this class mContent is set only by
	 * changeState and report, so typed text alone does not trigger the discard dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEmpty(mContent)) {
				finish();
			} else {
				showDialog();
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.person_invite_report_layout);
		initTopView();
		initContentView();
	}

	private void initTopView() {
		View topView = findViewById(R.id.invite_report_top);
		TextView titleView = (TextView) topView
				.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(
				R.string.person_invite_report_title));
		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		RelativeLayout radioBtn1 = (RelativeLayout) findViewById(R.id.person_invite_report_content1);
		mImageTag1 = (ImageView) findViewById(R.id.person_invite_report_img1);
		mImageTag1.setImageResource(R.drawable.radio_button_selector);
		RelativeLayout radioBtn2 = (RelativeLayout) findViewById(R.id.person_invite_report_content2);
		mImageTag2 = (ImageView) findViewById(R.id.person_invite_report_img2);
		mImageTag2.setImageResource(R.drawable.radio_button_selector);
		RelativeLayout radioBtn3 = (RelativeLayout) findViewById(R.id.person_invite_report_content3);
		mImageTag3 = (ImageView) findViewById(R.id.person_invite_report_img3);
		mImageTag3.setImageResource(R.drawable.radio_button_selector);
		RelativeLayout radioBtn4 = (RelativeLayout) findViewById(R.id.person_invite_report_content4);
		mImageTag4 = (ImageView) findViewById(R.id.person_invite_report_img4);
		mImageTag4.setImageResource(R.drawable.radio_button_selector);

		radioBtn1.setOnClickListener(mRadioClickListener);
		radioBtn2.setOnClickListener(mRadioClickListener);
		radioBtn3.setOnClickListener(mRadioClickListener);
		radioBtn4.setOnClickListener(mRadioClickListener);

		mEnterEdit = (EditText) findViewById(R.id.person_invite_report_content_edit);
		mEnterEdit.addTextChangedListener(mTextWatcher);
		mError = (TextView) findViewById(R.id.person_invite_report_error);
		Button btn = (Button) findViewById(R.id.person_invite_report_save_btn);
		btn.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * Builds the reason plus a space plus the typed text. Example: reason "R" and text "abc" give
	 * "R abc"; no reason and "abc" give " abc", which still passes the check below.
	 */
	private void report() {
		String content = mEnterEdit.getText().toString();
		mContent = mReason;
		if (StringUtil.isNotEmpty(content)) {
			mContent = new StringBuilder().append(mContent).append(" ").append(content).toString();
		}
		// The trim check rejects content that is only whitespace, in which case the error shows
		// and nothing is sent.
		if (StringUtil.isEmpty(mContent) || StringUtil.isEmpty(mContent.trim())) {
			mError.setVisibility(View.VISIBLE);
			mError.setText(getResources().getString(R.string.person_invite_report_error));
		} else {
			reportTask();
		}
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				if (StringUtil.isEmpty(mContent)) {
					finish();
				} else {
					showDialog();
				}
				break;
			case R.id.person_invite_report_save_btn:
				report();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener mRadioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_invite_report_content1:
				changeState(0);
				break;
			case R.id.person_invite_report_content2:
				changeState(1);
				break;
			case R.id.person_invite_report_content3:
				changeState(2);
				break;
			case R.id.person_invite_report_content4:
				changeState(3);
				break;
			default:
				break;
			}
			// Any reason tap clears a visible error.
			mError.setVisibility(View.GONE);
		}
	};

	/**
	 * Confirming drops the input and finishes; cancelling just closes the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 返回上一页
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 关闭对话框
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void showBackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.person_invite_report_success));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 返回上一页
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}
	
	@Override
	protected void goBack() {
		showBackDialog();
	}

	/**
	 * Clears all four rows and then selects one, so at most one is ever selected. selectState is 0
	 * to 3 and indexes mRadioArray, so that array needs at least four entries.
	 */
	private void changeState(int selectState) {
		mCurSelect = selectState;
		mImageTag1.setSelected(false);
		mImageTag2.setSelected(false);
		mImageTag3.setSelected(false);
		mImageTag4.setSelected(false);
		switch (selectState) {
		case 0:
			mImageTag1.setSelected(true);
			break;
		case 1:
			mImageTag2.setSelected(true);
			break;
		case 2:
			mImageTag3.setSelected(true);
			break;
		case 3:
			mImageTag4.setSelected(true);
			break;
		default:
			break;
		}
		mReason = mRadioArray[selectState];
		// Resets mContent to the reason alone, dropping any text joined by an earlier report until
		// report runs again.
		mContent = mReason;
	}

	/**
	 * Only afterTextChanged does anything: it hides the error on every edit.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			mError.setVisibility(View.GONE);
		}
	};
}
