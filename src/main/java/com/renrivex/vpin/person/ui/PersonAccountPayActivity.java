/*
 * Shows a screen with a back control and a pay button: back finishes the activity, and the pay
 * button calls payTask from PersonAccountPayControl. The activity stays in
 * ConfigUtil.operActivityList from onCreate until onDestroy. onResume and onPause report the page
 * start and end to MobclickAgent under the class's simple name.
 */
package com.renrivex.vpin.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonAccountPayControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;

public class PersonAccountPayActivity extends PersonAccountPayControl {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before MobclickAgent.onPause, mirroring onResume, where page start
		// comes before MobclickAgent.onResume.
		MobclickAgent.onPageEnd(PersonAccountPayActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonAccountPayActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initView() {
		setContentView(R.layout.person_account_pay_layout);
		initTopView();
		
		Button payBtn = (Button) findViewById(R.id.account_pay_btn);
		payBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initTopView() {
		View layout = findViewById(R.id.account_pay_top);
		TextView titleTxt = (TextView) layout.findViewById(R.id.top_title_text);
		titleTxt.setText(getResources().getString(R.string.person_invite_report_title));
		ImageView imageView = (ImageView) layout.findViewById(R.id.top_back_imageview);
		imageView.setOnClickListener(mBtnOnClickListener);
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.account_pay_btn:
				payTask();
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
