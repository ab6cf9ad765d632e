/*
 * Builds the company-side settings screen inside a sliding-menu activity and handles its rows: a
 * push-receive switch, feedback, about, a version row and a logout button. Row taps go through one
 * shared click listener. That listener opens the feedback or about screen, or asks the user to
 * confirm logout. When a newer version code is known, it instead starts a browser download and
 * then kills the process. Logout clears the stored login flag, the cached user file and the
 * ConfigUtil account fields, then either stops push work and hands off to deleteBindTask or goes
 * straight to the login screen. A touch listener on the root view re-applies the sliding-menu
 * parameters on horizontal drags.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyConfigControl;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.person.ui.PersonConfigAboutActivity;
import com.renrivex.vpin.person.ui.PersonConfigFeedBackActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.provider.CompanyQueryUtil;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.PreferenceUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.SwitchButton;
import com.dranebex.widget.SwitchButton.OnChangeListener;

import java.io.File;

/**
 * 企业端设置
 * 
 * @FileName com.renrivex.vpin.company.fragment.CompanyConfigFragment.java
 */
public class CompanyConfigFragment extends CompanyConfigControl  {

	/**
	 * Page index passed to updateSlidingParams, both when the activity is created and on each
	 * horizontal drag.
	 */
	private static final int CURINDEX = 5;
	private TextView mVersionTxt;
	private TextView mVersionTag;
	private SwitchButton mReceiveSwitch;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.company_config_layout, container, false);
		View topView = view.findViewById(R.id.company_config_top_layout);
		TextView title = (TextView) topView.findViewById(R.id.person_info_title);
		title.setText(mActivity.getResources().getString(R.string.person_config_title));
		ImageView leftView = (ImageView) topView.findViewById(R.id.person_show_left_imageview);
		// The left header icon toggles the sliding menu through mOnClickListener; the right icon
		// is hidden on this page.
		leftView.setOnClickListener(mOnClickListener);
		ImageView rightView = (ImageView) topView.findViewById(R.id.person_show_right_imageview);
		rightView.setVisibility(View.GONE);
		initContentView(view);
		// The root view gets the drag listener, so swipes anywhere on the page reach
		// mTouchListener.
		view.setOnTouchListener(mTouchListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((VPinCompanyActivity)mActivity).updateSlidingParams(true,false,CURINDEX);
		// mReceiveSwitch was assigned in onCreateView, and it is set from mIsReceive only after
		// initData has run.
		initData();
		mReceiveSwitch.setSwitchOn(mIsReceive);
	}

	/**
	 * 初始化内容布局
	 * 
	 * @method name: initContentView
	 *
	 * @return void
	 * @param view
	 */
	private void initContentView(View view) {
		mReceiveSwitch = (SwitchButton) view.findViewById(R.id.company_config_receive_switch);
		mReceiveSwitch.setOnChangeListener(mReceiveChangeListener);
		RelativeLayout feedbackLayout = (RelativeLayout) view.findViewById(R.id.company_config_feedback_layout);
		feedbackLayout.setOnClickListener(mLayoutOnClickListener);
		RelativeLayout aboutLayout = (RelativeLayout) view.findViewById(R.id.company_config_about_layout);
		aboutLayout.setOnClickListener(mLayoutOnClickListener);
		RelativeLayout versionLayout = (RelativeLayout) view.findViewById(R.id.company_config_about_vesion_layout);
		versionLayout.setOnClickListener(mLayoutOnClickListener);
		mVersionTxt = (TextView) view.findViewById(R.id.company_config_about_vesion_txt);
		// The version label is a fixed literal, not read from the package info.
		mVersionTxt.setText("v3.1.2");
		mVersionTag = (TextView) view.findViewById(R.id.company_config_about_vesion_tag);
		// The update tag shows only when ConfigUtil.mNewVersonCode exceeds 10; checkNewVersion
		// uses the same threshold, so the tag and the tap action agree.
		if (ConfigUtil.mNewVersonCode > 10) {
			mVersionTag.setVisibility(View.VISIBLE);
		} else {
			mVersionTag.setVisibility(View.GONE);
		}
		Button button = (Button) view.findViewById(R.id.company_config_login_out_btn);
		button.setOnClickListener(mLayoutOnClickListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and page start are reported to the analytics agent under the same name, so each
		// visit pairs up.
		MobclickAgent.onPageEnd("CompanyConfigFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyConfigFragment");
	}

	/**
	 * 跳转至意见建议页
	 * 
	 * @method name: gotoFeedBackActivity
	 *
	 * @return void
	 */
	private void gotoFeedBackActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonConfigFeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至关于页
	 * 
	 * @method name: gotoAboutActivity
	 *
	 * @return void
	 */
	private void gotoAboutActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonConfigAboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击登录退出按钮后，跳转至登录页
	 * 
	 * @method name: gotoLoginActivity
	 *
	 * @return void
	 */
	private void gotoLoginActivity() {
		// Logout runs in this order: mark the saved login state false, delete the cached user
		// file, destroy the query helper, then blank the ConfigUtil account, id, key and state
		// fields, all before any navigation.
		VPinPreferences reference = VPinPreferences.getInstance(mActivity);
		reference.openXml("login_state_name", "config");
		reference.putBoolean("is_login", false);
		deletePreFile("login_user_info_data");
		CompanyQueryUtil.getInstance(mActivity).destroy();
		ConfigUtil.setLoginAccount("");
		ConfigUtil.setLoginId("");
		ConfigUtil.setLoginKey("");
		ConfigUtil.setAuditState(0);
		ConfigUtil.setCVState(0);
		ConfigUtil.setISVIP(false);
		ConfigUtil.setVIPState(0);
		// 退出登录时，解除绑定用户标识，即用户不能再收到推送消息
		if (PushManager.isPushEnabled(mActivity.getApplicationContext())) {
			PushManager.stopWork(mActivity.getApplicationContext());
			deleteBindTask(true);
		} else {
			gotoActivity();
		}
	}

	@Override
	protected void gotoActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, LoginActivity.class);
		intent.putExtra("change_login", true);
		intent.putExtra("login_type", 2);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	/**
	 * 检测版本
	 * 
	 * @method name: checkNewVersion
	 *
	 * @return void
	 */
	private void checkNewVersion() {
		// Nothing happens unless both a version code above 10 and a non-empty download URL are
		// present; otherwise the tap is ignored.
		if (ConfigUtil.mNewVersonCode > 10 && StringUtil.isNotEmpty(ConfigUtil.mUploadURL)) {
			Intent intent = new Intent();
			Uri uri = Uri.parse(ConfigUtil.mUploadURL);
			intent.setData(uri);
			intent.setAction(Intent.ACTION_VIEW);
			// The URL goes to whichever app can view it, and exitClient then ends the whole
			// process right after that activity is started.
			startActivity(intent);
			exitClient();
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @method name: showDialog
	 *
	 * @return void
	 */
	private void showDialog() {
		// In the confirm dialog, the positive button dismisses and runs gotoLoginActivity; the
		// negative button only dismisses.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setMessage(getResources().getString(R.string.vpin_exit_tip));
		dialog.setPositiveButton(R.string.vpin_login_out_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
				gotoLoginActivity();
			}
		});
		dialog.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Deletes the preferences file name + ".xml" under PreferenceUtil.getDataPath for this
	 * package, e.g. "login_user_info_data" becomes login_user_info_data.xml. A missing file is
	 * skipped, and any exception is printed and swallowed, so the caller carries on.
	 */
	public void deletePreFile(String name) {
		try {
			File file = new File(PreferenceUtil.getDataPath(this.mActivity.getPackageName().toString()), name
					+ ".xml");
			if (file.exists())
				file.delete();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出应用程序
	 * 
	 * @method name: exitClient
	 * 
	 *              void
	 */
	private void exitClient() {
		// Finishes every non-null activity held in ConfigUtil.activityList, lets the analytics
		// agent record the shutdown, then kills the process and exits the VM.
		for (int i = 0; i < ConfigUtil.activityList.size(); i++) {
			if (null != ConfigUtil.activityList.get(i)) {
				ConfigUtil.activityList.get(i).finish();
			}
		}
		MobclickAgent.onKillProcess(mActivity);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 左标题栏点击事件
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the left header icon is handled; other ids do nothing.
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			}
		}
	};
	/**
	 * 接收开关切换事件
	 */
	private OnChangeListener mReceiveChangeListener = new OnChangeListener() {

		@Override
		public void onChange(SwitchButton sb, boolean state) {
			// Each switch change goes straight to saveReceive with the new state.
			saveReceive(state);
		}
	};
	private OnClickListener mLayoutOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.company_config_feedback_layout:
				gotoFeedBackActivity();
				break;
			case R.id.company_config_about_layout:
				gotoAboutActivity();
				break;
			case R.id.company_config_login_out_btn:
				showDialog();
				break;
			case R.id.company_config_about_vesion_layout:
				// After checkNewVersion, control falls through into default, which only breaks.
				checkNewVersion();
			default:
				break;
			}
		}
	};
	/**
	 * Start point of the current gesture, set on ACTION_DOWN; both values at zero mean no start
	 * point is recorded.
	 */
	float mStartX, mStartY;
	private OnTouchListener mTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// If both start values are zero, as when the down event was not seen, the first
				// move becomes the start point instead.
				if (mStartX != 0 && mStartY != 0) {
					float moveX = event.getX() - mStartX;
					float moveY = event.getY() - mStartY;
					// A drag counts as horizontal when x moves more than 5 px and more than y
					// does. For example, down at (100,200) and move to (108,203) gives dx 8 and dy
					// 3, so the sliding params are re-applied and false is returned. A move to
					// (103,220) has dx 3 and falls through.
					if ((moveX > 5 || moveX < -5) && Math.abs(moveY) < Math.abs(moveX)) {
						((VPinCompanyActivity)mActivity).updateSlidingParams(true,false,CURINDEX);
						return false;
					}
				} else {
					mStartX = event.getX();
					mStartY = event.getY();
				}
				break;

			}
			// All other events go to the view's own onTouchEvent, whose result becomes this
			// listener's result.
			return v.onTouchEvent(event);
		}
	};
}
