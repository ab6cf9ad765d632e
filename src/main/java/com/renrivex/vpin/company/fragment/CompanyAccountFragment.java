/*
 * Fragment for the company account page: company name, audit state, audit failure reason, avatar
 * signing expiry and a renew button. While it is attached, a receiver for "company_audit_change"
 * refreshes the audit label and the reason. onActivityCreated reports sliding rules for this page
 * and calls the inherited initData. The overrides setDataView and renewResult fill the views from
 * the inherited fields and react to a finished renewal. Tapping renew opens a confirm dialog that
 * calls renewTask. The success dialog then disables the button.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyAccountControl;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.StringUtil;

public class CompanyAccountFragment extends CompanyAccountControl {

	/**
	 * 当前fragment标记
	 */
	private static final int CURINDEX = 4;

	/**
	 * 公司姓名
	 */
	private TextView mAccountName;

	/**
	 * 公司审核状态
	 */
	private TextView mAccountAudit;

	/**
	 * 审核失败原因
	 */
	private TextView mAuditError;

	/**
	 * 头像签约到期时间
	 */
	private TextView mHeadEndTime;

	/**
	 * 续签按钮
	 */
	private TextView mRenewBtn;

	/**
	 * 滑动坐标
	 */
	float mStartX;
	float mStartY;

	/**
	 * 标题按钮事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity) mActivity).toggle();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 续签按钮点击事件
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.company_account_renew_btn:
				showRenewDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 滑动监听
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// If no DOWN was recorded, the first MOVE sets the start point instead of
				// measuring.
				if (mStartX != 0 && mStartY != 0) {
					float disX = event.getX() - mStartX;
					float disY = event.getY() - mStartY;
					// Example: a start of (100, 200) and a move to (112, 204) give disX 12 and
					// disY 4. That is past the 5-pixel threshold and more horizontal than
					// vertical, so left sliding is enabled and false is returned without passing
					// the event to the view.
					if ((disX > 5.0F)
							|| (disX < -5.0F)) {
						if (Math.abs(disY) < Math.abs(disX)) {
							((VPinCompanyActivity) mActivity)
									.updateSlidingParams(true, false, CURINDEX);
							return false;
						}
					}
				} else {
					mStartX = event.getX();
					mStartY = event.getY();
				}
				break;
			}

			// Every other event goes to the view's own onTouchEvent, whose result is returned.
			return v.onTouchEvent(event);
		}
	};

	/**
	 * 公司审核状态变更
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String[] auditArray = mActivity.getResources()
						.getStringArray(R.array.person_audit_state);
				// The audit state is used directly as an index into the person_audit_state array,
				// so it must lie within that array's bounds.
				mAccountAudit.setText(auditArray[ConfigUtil.getAuditState()]);
				// The reason is shown only for state 2 with a non-empty mError, and hidden
				// otherwise.
				if (ConfigUtil.getAuditState() == 2
						&& StringUtil.isNotEmpty(mError)) {
					mAuditError.setVisibility(View.VISIBLE);
					mAuditError.setText(mError);
				} else {
					mAuditError.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("company_audit_change");
		// The receiver is registered here and unregistered in onDetach, so it gets broadcasts only
		// while the fragment is attached.
		mActivity.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		mActivity.unregisterReceiver(mReceiver);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 布局对象
		View convertView = inflater.inflate(R.layout.company_account_layout,
				container, false);

		// 顶部导航
		View topLayout = convertView.findViewById(R.id.pay_top_layout);
		TextView mTitleText = (TextView) topLayout
				.findViewById(R.id.person_info_title);
		mTitleText.setText(mActivity.getResources().getString(
				R.string.person_account_title));
		ImageView mLeftBtn = (ImageView) topLayout
				.findViewById(R.id.person_show_left_imageview);
		mLeftBtn.setOnClickListener(mOnClickListener);
		ImageView mRightBtn = (ImageView) topLayout
				.findViewById(R.id.person_show_right_imageview);
		// This page has no right-hand title button.
		mRightBtn.setVisibility(View.GONE);

		// 设置布局
		initContentView(convertView);

		// 滑动监听
		convertView.setOnTouchListener(mTouchListener);

		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((VPinCompanyActivity) mActivity).updateSlidingParams(true, false,
				CURINDEX);
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyAccountFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyAccountFragment");
	}

	/**
	 * 初始化视图
	 * 
	 * @param convertView
	 */
	private void initContentView(View convertView) {

		// 公司姓名
		mAccountName = (TextView) convertView
				.findViewById(R.id.company_account_name_txt);
		// 公司审核状态
		mAccountAudit = (TextView) convertView
				.findViewById(R.id.company_account_audit_state_txt);
		// 审核失败原因
		mAuditError = (TextView) convertView.findViewById(R.id.account_error);
		// 头像到期时间
		mHeadEndTime = (TextView) convertView
				.findViewById(R.id.company_account_head_time_txt);
		// 续签按钮
		mRenewBtn = (TextView) convertView
				.findViewById(R.id.company_account_renew_btn);

		// The button starts enabled and clickable until setDataView applies the sign state.
		setRenewBtn(true);
	}

	/**
	 * 续签成功dialog
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(
				R.string.company_account_renew_success));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming the success message greys the button and switches it to the
						// unable background. It stays that way until setRenewBtn is called again.
						mRenewBtn.setEnabled(false);
						mRenewBtn.setTextColor(getResources().getColor(
								R.color.gray));
						mRenewBtn.setBackgroundResource(R.drawable.register_resend_unable_bg);
					}
				});
		builder.show();
	}

	/**
	 * 续签Dialog
	 */
	private void showRenewDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(
				R.string.company_account_renew_message));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The button is disabled before the request starts, so repeated taps
						// cannot send a second renewal while it runs.
						mRenewBtn.setEnabled(false);
						mRenewBtn.setTextColor(getResources().getColor(
								R.color.gray));
						renewTask();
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

	@Override
	protected void setDataView() {
		mAccountName.setText(mCompanyName);

		String[] auditArray = mActivity.getResources().getStringArray(
				R.array.person_audit_state);
		mAccountAudit.setText(auditArray[ConfigUtil.getAuditState()]);

		// This branch only ever shows the reason. Unlike the receiver, setDataView has no else
		// that hides mAuditError.
		if (ConfigUtil.getAuditState() == 2
				&& StringUtil.isNotEmpty(mError)) {
			mAuditError.setVisibility(View.VISIBLE);
			mAuditError.setText(mError);
		}

		mHeadEndTime.setVisibility(View.VISIBLE);

		// mSignState 1 shows the un-signed text with the button disabled, and 3 shows the
		// out-of-sign text with it enabled. Any other state with a non-empty mHeadTime shows
		// DateUtil.formatDate(mHeadTime, 3, 2) with the button enabled. Otherwise it shows the
		// signed text with the button disabled.
		if (mSignState == 1) {
			setRenewBtn(false);
			mHeadEndTime.setText(getResources().getString(
					R.string.company_account_un_sign));
		} else if (mSignState == 3) {
			setRenewBtn(true);
			mHeadEndTime.setText(getResources().getString(
					R.string.company_account_out_sign));
		} else {
			if (StringUtil.isNotEmpty(mHeadTime)) {

				setRenewBtn(true);

				mHeadEndTime.setText(DateUtil.formatDate(mHeadTime, 3, 2));
			} else {
				mHeadEndTime.setText(getResources().getString(
						R.string.company_account_signed));
				setRenewBtn(false);
			}
		}
	}

	@Override
	protected void renewResult() {
		showDialog();
	}

	/**
	 * 设置按钮样式
	 */
	private void setRenewBtn(boolean isEnable) {

		// Enabled state, text colour, background and click listener change together. The disabled
		// style also removes the listener, so the button cannot open the renew dialog.
		mRenewBtn.setEnabled(isEnable);

		if (isEnable) {
			mRenewBtn.setTextColor(getResources().getColor(
					R.color.register_txt_color));
			mRenewBtn
					.setBackgroundResource(R.drawable.register_resend_able_bg);
			mRenewBtn.setOnClickListener(mBtnClickListener);
		} else {
			mRenewBtn.setTextColor(getResources().getColor(
					R.color.gray_text));
			mRenewBtn
					.setBackgroundResource(R.drawable.register_resend_unable_bg);
			mRenewBtn.setOnClickListener(null);
		}
	}
}
