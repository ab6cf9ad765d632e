/*
 * Static about screen: onCreate registers the activity in ConfigUtil.operActivityList, inflates
 * the layout, and wires the back button and privacy row to one click listener. It then fills the
 * two description texts from string resources. The privacy row opens ReadClauseActivity and the
 * back button finishes the activity. onDestroy undoes the registration.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.ui.ReadClauseActivity;
import com.renrivex.vpin.person.control.PersonConfigAboutControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class PersonConfigAboutActivity extends PersonConfigAboutControl {
	private TextView mDescContent1, mDescContent2;
	private RelativeLayout mPrivacyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		initView();
		// initData must follow initView, because it writes into the TextViews that initContentView
		// looks up.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonConfigAboutActivity.class
				.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonConfigAboutActivity.class
				.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.person_config_about_layout);
		initTopView();
		initContentView();
	}

	private void initTopView() {
		View topView = (View) findViewById(R.id.config_about_top);
		TextView titleView = (TextView) topView
				.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(
				R.string.person_config_about_title));

		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		mDescContent1 = (TextView) findViewById(R.id.config_about_desc_content1);
		mDescContent2 = (TextView) findViewById(R.id.config_about_desc_content2);

		mPrivacyLayout = (RelativeLayout) findViewById(R.id.config_about_privacy_layout);
		mPrivacyLayout.setOnClickListener(mBtnOnClickListener);
	}

	private void initData() {
		// Each description is passed through StringUtil.ToSBC and prefixed with two full-width
		// spaces, which indent the start of the paragraph.
		mDescContent1.setText("　　"+StringUtil.ToSBC((getResources()
				.getString(R.string.vpin_desc_content1))));
		mDescContent2.setText("　　"+StringUtil.ToSBC((getResources()
				.getString(R.string.vpin_desc_content2))));
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The top back image and the privacy row share this listener and are told apart by
			// view id.
			switch (v.getId()) {
			case R.id.config_about_privacy_layout:
				gotoReadClause();
				break;
			case R.id.top_back_imageview:
				finish();
				break;
			}
		}
	};

	private void gotoReadClause() {
		Intent intent = new Intent();
		intent.setClass(this, ReadClauseActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
