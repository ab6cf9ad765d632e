/*
 * Shows one education entry, read from the "education_item" intent extra, as a read-only form:
 * school type as one of two selected labels, plus the school, profession, time and background
 * fields. onCreate stores the entry in the inherited mPersonEducation, builds the views, then
 * calls initData. That override lets the superclass run first and then copies the inherited fields
 * into the views. The delete icon in the top bar is set up but kept hidden, so the screen only
 * displays data.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVEducationDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class CVEducationDetailActivity extends CVEducationDetailControl {

	private TextView mHomeSchoolControl;
	private TextView mLangSchoolControl;
	private EditText mSchoolEdit;
	private EditText mProfessionEdit;
	private EditText mTimeEdit;
	private EditText mBackEdit;

	private OnClickListener mBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// With no intent the screen closes before any view exists, so setContentLayout never runs
		// against null fields.
		if (intent == null) {
			finish();
		} else {
			mPersonEducation = intent.getParcelableExtra("education_item");
			initView();
			// initData must follow initView because it ends in setContentLayout, which writes into
			// the edit fields.
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVEducationDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVEducationDetailActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.company_cv_education_detail_layout);
		initTopView();
		initContentView();
	}

	@Override
	protected void initData() {
		// The superclass runs first. setContentLayout then reads the inherited fields such as
		// mSchoolType, mTime and mBack.
		super.initData();
		setContentLayout();
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initTopView() {
		View topView = findViewById(R.id.company_cv_education_top);

		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_education_title));

		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);

		ImageView deleteView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
		deleteView.setImageResource(R.drawable.vpin_education_delete_icon_selector);
		deleteView.setOnClickListener(mBtnOnClickListener);
		deleteView.setVisibility(View.GONE);
	}

	private void initContentView() {
		mHomeSchoolControl = (TextView) findViewById(R.id.company_cv_education_school_home);
		mLangSchoolControl = (TextView) findViewById(R.id.company_cv_education_school_lang);
		mSchoolEdit = (EditText) findViewById(R.id.company_cv_education_school_edit);
		mProfessionEdit = (EditText) findViewById(R.id.company_cv_education_profession_edit);
		mTimeEdit = (EditText) findViewById(R.id.company_cv_education_time_edit);
		mBackEdit = (EditText) findViewById(R.id.company_cv_education_back_edit);
	}

	private void setContentLayout() {
		// Only the school type "3" selects the second label. Any other value, null included,
		// selects the first.
		if (StringUtil.isEqually("3", mSchoolType)) {
			mHomeSchoolControl.setSelected(false);
			mLangSchoolControl.setSelected(true);
		} else {
			mHomeSchoolControl.setSelected(true);
			mLangSchoolControl.setSelected(false);
		}

		// The year unit string is added after the stored time, so a time of 4 is shown as 4
		// followed by the year text.
		mTimeEdit.setText(mTime + getResources().getString(R.string.year));
		mSchoolEdit.setText(mSchoolName);
		mProfessionEdit.setText(mProfessionName);

		String[] backArray = getResources().getStringArray(R.array.person_education_back);
		// mBack is a 1-based index into the background array, so 2 shows backArray[1]. A value of
		// 0, a negative value, or one past the array length leaves the field unchanged.
		if (mBack > 0 && mBack <= backArray.length) {
			mBackEdit.setText(backArray[mBack - 1]);
		}
	}
}
