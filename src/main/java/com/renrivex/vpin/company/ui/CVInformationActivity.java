/*
 * Shows a read-only summary of a person's basic profile: photo, name, phone, sex, birthday,
 * experience, degree and work time. onCreate copies the user id, a parceled PersonUserBean and a
 * show-phone flag from the launching intent into inherited fields. It then builds the layout and
 * calls initData. setViewData copies inherited fields into the views, turning numeric codes into
 * entries of string-array resources. The activity is in ConfigUtil.operActivityList from creation
 * until onDestroy, and both the back key and the top back image simply finish it.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVInformationControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonUserBean;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

public class CVInformationActivity extends CVInformationControl{
	private RoundImageView mOwnIconView;
	private TextView mNameEdit;
	private TextView mPhoneEdit;
	private TextView mSexBoy;
	private TextView mSexGirl;
	private EditText mBirthdayEdit;
	private EditText mExpEdit;
	private EditText mDegreeEdit;
	private EditText mWorkTimeEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the shared list holds this activity only while
		// it is alive.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// With no intent there are no extras to show, so the screen closes without inflating its
		// layout.
		if(intent == null){
			finish();
		}else{
			mUserId = intent.getStringExtra("userId");
			mUserBean = (PersonUserBean)intent.getParcelableExtra("user_bean");
			isShowPhone = intent.getBooleanExtra("is_show_phone", false);
			
			// Layout and view lookups come first so the view fields are set before initData runs.
			initView();
			initData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVInformationActivity.class.getSimpleName());  
		MobclickAgent.onPause(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVInformationActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 捕获监听返回按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, finish() closes the screen directly and the superclass handler is skipped;
		// every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initView(){
		setContentView(R.layout.company_cv_information_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView(){
		View topView = findViewById(R.id.company_cv_information_top);
		TextView titleTextView = (TextView)topView.findViewById(R.id.top_title_text);
		titleTextView.setText(getResources().getString(R.string.person_information_title));
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView(){
		mOwnIconView = (RoundImageView)findViewById(R.id.company_cv_information_own_icon_view);
		mOwnIconView.setVisibility(View.VISIBLE);
		mNameEdit = (TextView)findViewById(R.id.company_cv_information_name_edit);
		mPhoneEdit = (TextView)findViewById(R.id.company_cv_information_phone_edit);
		mSexBoy = (TextView)findViewById(R.id.company_cv_information_sex_boy);
		mSexGirl = (TextView)findViewById(R.id.company_cv_information_sex_girl);
		mBirthdayEdit = (EditText)findViewById(R.id.company_cv_information_birthday_edit);
		mExpEdit = (EditText)findViewById(R.id.company_cv_information_exprience_edit);
		mDegreeEdit = (EditText)findViewById(R.id.company_cv_information_degree_edit);
		mWorkTimeEdit = (EditText)findViewById(R.id.company_cv_information_work_time_edit);
	}
	
	private void setIcon(){
		try{
			// A cached file at ImageUtil.getPhotoPath(mIconUrl) is decoded first. If decoding
			// yields null, the async loader fetches the URL with the default drawable as fallback.
			// An empty URL shows the default icon with default params.
			if (StringUtil.isNotEmpty(mIconUrl)) {
				Bitmap bitmap = BitmapFactory.decodeFile(ImageUtil.getPhotoPath(mIconUrl));
				if (bitmap == null) {
					AsyncImageLoader.getInstance().loadPortraits(mOwnIconView, 
							ConfigUtil.getLoginId(), 
							mIconUrl, 
							ImageUtil.getFileName(mIconUrl), 
							true, 
							R.drawable.person_invite_default_icon);
					
				} else {
					mOwnIconView.setImageDrawable(new BitmapDrawable(bitmap));
				}
				mOwnIconView.setVisibility(View.VISIBLE);
				mOwnIconView.setOwnParam();
			} else {
				mOwnIconView.setImageResource(R.drawable.person_invite_default_icon);
				mOwnIconView.setDefaultParams();
			}
		}catch(Exception e){
			mOwnIconView.setImageResource(R.drawable.person_invite_default_icon);
			mOwnIconView.setDefaultParams();
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setViewData() {
		setIcon();
		mNameEdit.setText(mName);
		// The phone number is shown only when the launching intent asked for it; otherwise the
		// field is cleared.
		if(isShowPhone){
			mPhoneEdit.setText(mPhone);
		}else{
			mPhoneEdit.setText("");
		}
		// Sex code 1 selects the boy label and 0 the girl label; any other value leaves both
		// unselected.
		if(mSex == 1){
			mSexBoy.setSelected(true);
			mSexGirl.setSelected(false);
		}else if(mSex == 0){
			mSexBoy.setSelected(false);
			mSexGirl.setSelected(true);
		}else{
			mSexBoy.setSelected(false);
			mSexGirl.setSelected(false);
		}
		
		mBirthdayEdit.setText(mBirthday);
		String[] expArgs = getResources().getStringArray(R.array.person_exp_menu);
		// mExp is offset by one, so -1 maps to index 0. With a 5-entry array, mExp -1 shows
		// expArgs[0], 3 shows expArgs[4], and 4 or -2 leaves the field empty.
		if(mExp >= -1 && (mExp < expArgs.length - 1)){
			mExpEdit.setText(expArgs[mExp + 1]);
		}else{
			mExpEdit.setText("");
		}
		
		String[] arrs = getResources().getStringArray(R.array.person_education_back);
		// mDegree is one-based: with 6 entries, 1 shows arrs[0] and 6 shows arrs[5], while 0 or 7
		// leaves the field empty.
		if(mDegree > 0 && (mDegree < (arrs.length + 1))){
			mDegreeEdit.setText(arrs[mDegree - 1]);
		}else{
			mDegreeEdit.setText("");
		}
		
		String[] workTimeArrs = getResources().getStringArray(R.array.person_work_time);
		// mWorkTime is zero-based and must lie in 0..length-1; anything else clears the field.
		if(mWorkTime > -1 && (mWorkTime < workTimeArrs.length)){
			mWorkTimeEdit.setText(workTimeArrs[mWorkTime]);
		}else{
			mWorkTimeEdit.setText("");
		}
	}
	
	/**
	 * 上面按钮监听器
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the top back image is given this listener (in initTopView); other ids fall
			// through and do nothing.
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the shared list never holds a destroyed activity.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
