/*
 * Shows the account page inside a sliding-menu screen: the account type and VIP details, the phone
 * binding, and the student check. onCreateView finds the views. setDataView fills them from
 * ConfigUtil and from the parent controller's ENDTIME, isBunding and mBundingPhone. The student
 * flag is first read from the "login_user_info_data" preferences so the detail button shows at
 * once. request then queries the server, and its callback writes the result back under the same
 * key. Sub-screens are started for result with codes 100 and 101, and onActivityResult updates the
 * matching views.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonAccountController;
import com.renrivex.vpin.person.ui.PersonAccountBundingActivity;
import com.renrivex.vpin.person.ui.PersonEditBundingActivity;
import com.renrivex.vpin.person.ui.PersonSchoolActivity;
import com.renrivex.vpin.person.ui.PersonSchoolDetailActivity;
import com.renrivex.vpin.person.ui.PersonVipEditActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.StudentQueryAPI;
import com.dranebex.model.PersonUserBean;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;

public class PersonAccountFragment extends PersonAccountController {

	/**
	 * Index handed to updateSlidingParams both when the activity is created and on each horizontal
	 * swipe.
	 */
	private static final int CURINDEX = 6;

	private TextView mAccountType;

	private TextView mAccountOpenBtn;

	private LinearLayout mVipLayout;
	private TextView mVipEndTime;
	private TextView mVipState;
	private TextView mUpdateBtn;

	private TextView mAccountBunding;
	private TextView mAccountBundingBtn;

	private TextView mSchoolBtn;
	private TextView mSchoolDetailBtn;

	private String mName;
	private String mNum;
	private String mSchool;

	/**
	 * Keeps to one student query at a time: set just before addRequest and cleared in the callback
	 * on success or failure.
	 */
	private boolean isLoading;

	private PersonUserBean userBean;

	/**
	 * Builds the bean from stored preferences only, with no network call. A missing isStudent
	 * defaults to "0", so a user with no stored flag counts as a non-student.
	 */
	protected PersonUserBean getUserBean() {
		VPinPreferences preferences = VPinPreferences.getInstance(getActivity());
		preferences.openXml("login_user_info_data", "info");
		PersonUserBean userBean = new PersonUserBean();
		userBean.setId(preferences.getString("ID", ""));
		userBean.setIsStudent(preferences.getString("isStudent", "0"));
		return userBean;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_account_layout, container, false);

		View topView = view.findViewById(R.id.person_account_top_layout);
		TextView titleView = (TextView) topView.findViewById(R.id.person_info_title);
		titleView.setText(mActivity.getResources().getString(R.string.person_account_title));

		ImageView leftMenuView = (ImageView) topView.findViewById(R.id.person_show_left_imageview);
		leftMenuView.setOnClickListener(mOnClickListener);
		ImageView rightMenuView = (ImageView) topView.findViewById(R.id.person_show_right_imageview);
		rightMenuView.setOnClickListener(mOnClickListener);

		initContentView(view);
		
		// Lets the root view watch for horizontal swipes and pass them on to the sliding menu.
		view.setOnTouchListener(mTouchListener);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs once mActivity is attached, and casts it to VPinPersonActivity to register this
		// page's index before loading data.
		super.onActivityCreated(savedInstanceState);
		((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Code 100 comes from gotoVIPEditActivity. The audit state is read again from
			// ConfigUtil and used as an index into person_audit_state, so it must stay within that
			// array.
			if (requestCode == 100) {
				String[] states = mActivity.getResources().getStringArray(R.array.person_audit_state);
				mVipState.setText(states[ConfigUtil.getVIPState()]);
			}
			else if (requestCode == 101) {
				// Code 101 comes from gotoBundingActivity. The returned phone gets the same colour
				// and button label that setDataView uses for a bound account.
				if (data != null) {
					String phone = data.getStringExtra("phone");
					mAccountBunding.setTextColor(mActivity.getResources().getColor(R.color.text_label_color));
					mAccountBunding.setText(phone);
					mAccountBundingBtn.setText(mActivity.getResources().getString(R.string.person_account_edit_bunding));
				}
			}
		}
		else if (resultCode == 100) {
			// Result code 100 is not RESULT_OK (-1), so it gets its own branch. data is read
			// without a null check. Filling mName here lets a later detail click open the page
			// directly instead of querying.
			Bundle bundle = data.getExtras();
			mName = bundle.getString("name");
			mNum = bundle.getString("num");
			mSchool = bundle.getString("school");
			mSchoolDetailBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageEnd("PersonAccountFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonAccountFragment");
	}

	private void initContentView(View view) {
		mAccountType = (TextView) view.findViewById(R.id.person_account_type_txt);

		mAccountOpenBtn = (TextView) view.findViewById(R.id.person_account_vip_open_btn);
		mAccountOpenBtn.setOnClickListener(mBtnClickListener);

		mAccountBunding = (TextView) view.findViewById(R.id.person_account_bunding_txt);
		mAccountBundingBtn = (TextView) view.findViewById(R.id.person_account_bunding_btn);
		mAccountBundingBtn.setOnClickListener(mBtnClickListener);

		mSchoolBtn = (TextView) view.findViewById(R.id.person_account_school_btn);
		mSchoolDetailBtn = (TextView) view.findViewById(R.id.person_account_school_detail_btn);
		mSchoolBtn.setOnClickListener(mBtnClickListener);
		mSchoolDetailBtn.setOnClickListener(mBtnClickListener);
		// Hidden by default and shown only when the stored flag is exactly "1". request(false)
		// below may change this once the server answers.
		mSchoolDetailBtn.setVisibility(View.GONE);
		userBean = getUserBean();
		if (userBean.getIsStudent().equals("1")) {
			mSchoolDetailBtn.setVisibility(View.VISIBLE);
		}
		else {
			mSchoolDetailBtn.setVisibility(View.GONE);
		}
		// Refreshes the student data in the background. Passing false means success updates the
		// fields but does not open the detail page.
		request(false);

		initVipView(view);
	}

	private void initVipView(View view) {
		mVipLayout = (LinearLayout) view.findViewById(R.id.person_account_vip_layout);
		mVipEndTime = (TextView) view.findViewById(R.id.person_account_vip_end_txt);
		mVipState = (TextView) view.findViewById(R.id.person_account_code_state_txt);
		mUpdateBtn = (TextView) view.findViewById(R.id.person_account_code_state_btn);
		mUpdateBtn.setOnClickListener(mBtnClickListener);
	}

	/**
	 * The VIP state number from ConfigUtil picks the label from person_audit_state.
	 */
	protected void setDataView() {
		String[] states = mActivity.getResources().getStringArray(R.array.person_audit_state);
		if (ConfigUtil.isVIP()) {
			mAccountType.setText(mActivity.getResources().getString(R.string.person_account_vip_user));
			
			mAccountOpenBtn.setVisibility(View.GONE);
			mVipLayout.setVisibility(View.VISIBLE);
			
			mVipEndTime.setText(mActivity.getResources().getString(R.string.person_education_space_label) + ENDTIME);
			mVipState.setText(states[ConfigUtil.getVIPState()]);
			// In state 3 the update button is disabled and greyed. In any other VIP state it is
			// enabled.
			if (ConfigUtil.getVIPState() == 3) {
				mUpdateBtn.setEnabled(false);
				mUpdateBtn.setTextColor(mActivity.getResources().getColor(R.color.gray_text));
				mUpdateBtn.setBackgroundResource(R.drawable.register_resend_unable_bg);
			}
			else {
				mUpdateBtn.setEnabled(true);
				mUpdateBtn.setTextColor(mActivity.getResources().getColor(R.color.register_txt_color));
				mUpdateBtn.setBackgroundResource(R.drawable.register_resend_able_bg);
			}
		}
		else {
			mAccountType.setText(mActivity.getResources().getString(R.string.person_account_general_user));
			
			mAccountOpenBtn.setVisibility(View.VISIBLE);
			mVipLayout.setVisibility(View.GONE);
			
			// Non-VIP users also get a disabled update button, even though its layout is hidden.
			mUpdateBtn.setEnabled(false);
			mUpdateBtn.setTextColor(mActivity.getResources().getColor(R.color.gray_text));
			mUpdateBtn.setBackgroundResource(R.drawable.register_resend_unable_bg);
		}
		
		if (isBunding) {
			mAccountBunding.setTextColor(mActivity.getResources().getColor(R.color.text_label_color));
			mAccountBunding.setText(mBundingPhone);
			mAccountBundingBtn.setText(mActivity.getResources().getString(R.string.person_account_edit_bunding));
		}
		else {
			mAccountBunding.setTextColor(mActivity.getResources().getColor(R.color.gray_text));
			mAccountBunding.setText(mActivity.getResources().getString(R.string.person_account_un_bunding));
			mAccountBundingBtn.setText(mActivity.getResources().getString(R.string.person_account_bunding_label));
		}
	}

	/**
	 * Header icons: the left one toggles the sliding menu and the right one opens the secondary
	 * menu.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_show_left_imageview: {
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			}
			case R.id.person_show_right_imageview: {
				((SlidingFragmentActivity) mActivity).showSecondaryMenu();
				break;
			}
			default:
				break;
			}
		}
	};

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_account_vip_open_btn:
				openVIPState();
				break;
			case R.id.person_account_bunding_btn: {
				gotoBundingActivity();
				break;
			}
			case R.id.person_account_code_state_btn: {
				gotoVIPEditActivity();
				break;
			}
			case R.id.person_account_school_btn: {
				Intent intent = new Intent(getActivity(), PersonSchoolActivity.class);
				// Started through the host activity with request code 0, not through the fragment
				// like codes 100 and 101.
				getActivity().startActivityForResult(intent, 0);
				break;
			}
			case R.id.person_account_school_detail_btn: {
				// No student data loaded yet: query it first, then open the detail page
				if (TextUtils.isEmpty(mName)) {
					// On success the callback opens the detail page because isClick is true.
					request(true);
				}
				else {
					PersonSchoolDetailActivity.startActivity(getActivity(), mName, mNum, mSchool);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void gotoVIPEditActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonVipEditActivity.class);
		startActivityForResult(intent, 100);
	}

	private void gotoBundingActivity() {
		Intent intent = new Intent();
		// The bind screen opens only when no phone is bound and the login type is not 0. For
		// example, if unbound with login type 0, the edit screen opens instead.
		if (!isBunding && ConfigUtil.getPersonLoginType() != 0) {
			intent.setClass(mActivity, PersonAccountBundingActivity.class);
		}
		else {
			intent.setClass(mActivity, PersonEditBundingActivity.class);
		}
		startActivityForResult(intent, 101);
	}

	/**
	 * Start point of the current gesture. A value of 0 on either axis counts as "no start
	 * recorded".
	 */
	float mStartX;
	float mStartY;

	// A mainly horizontal swipe hands control back to the sliding menu
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// If no ACTION_DOWN set a start point, this move records one instead of measuring.
				// A touch that starts exactly at x=0 or y=0 is handled the same way.
				if (mStartX != 0 && mStartY != 0) {
					float dx = event.getX() - mStartX;
					float dy = event.getY() - mStartY;
					// Example: start (100,200), move to (110,203): dx=10 is past the 5-pixel
					// threshold and |dy|=3 < 10, so the sliding menu is refreshed and false leaves
					// the event unconsumed. A move to (103,250) has dx=3, so it falls through to
					// the view.
					if (dx > 5 || dx < -5) {
						if (Math.abs(dy) < Math.abs(dx)) {
							((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
							return false;
						}
					}
				}
				else {
					mStartX = event.getX();
					mStartY = event.getY();
				}
				break;
			}
			default:
				break;
			}
			// Any other event, or a move that is not clearly horizontal, is handled by the view
			// itself.
			return v.onTouchEvent(event);
		}
	};

	/**
	 * isClick decides whether a successful answer also opens the detail page. When isLoading is
	 * already set, the call returns without doing anything.
	 */
	public void request(final boolean isClick) {
		if (isLoading) {
			return;
		}
		// When offline it shows a toast and returns before isLoading is set, so a later call can
		// retry.
		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		StudentQueryAPI api = new StudentQueryAPI(getActivity(), new BasicResponse.RequestListener() {
			@Override
			public void onComplete(BasicResponse bResp) {
				// Only SUCCESS fills the student fields. Every other code stores "0" and hides the
				// detail button.
				if (bResp.code == BasicResponse.SUCCESS) {
					StudentQueryAPI.StudentQueryAPIResponse res = (StudentQueryAPI.StudentQueryAPIResponse) bResp;
					mName = res.name;
					mNum = res.studentNo;
					mSchool = res.univName;
					mSchoolDetailBtn.setVisibility(View.VISIBLE);
					// Stores "1" so the next getUserBean shows the detail button before any query.
					saveUserData(1);
					if (isClick) {
						PersonSchoolDetailActivity.startActivity(getActivity(), mName, mNum, mSchool);
					}
				}else{
					saveUserData(0);
					mSchoolDetailBtn.setVisibility(View.GONE);
				}
				// Cleared on both outcomes so the next request is not blocked.
				isLoading = false;
			}
		});
		// Set after the listener is built but before the request is queued, so a second tap while
		// waiting returns early.
		isLoading = true;
		addRequest(api, this);
	}
	
	/**
	 * tag + "" writes "1" or "0", the same strings getUserBean reads and compares.
	 */
	private void saveUserData(int tag) {
		VPinPreferences mVPinPreferences = VPinPreferences.getInstance(getActivity());
		mVPinPreferences.openXml("login_user_info_data", "info");
		mVPinPreferences.putString("isStudent", tag + "");
	}
}
