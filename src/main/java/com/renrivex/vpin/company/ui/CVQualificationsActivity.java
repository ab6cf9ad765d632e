/*
 * Shows a person's qualification tags and, after a network call, a second group of course and
 * certificate tags. onCreate builds mTagList from three parallel intent strings (ids, codes,
 * names), builds the views, calls initData and then starts request. request fetches
 * CompanyCourseCertAPI data for mUserId. Its callback fills mSchoolTagList and the school group,
 * or hides the group on failure. isLoading blocks overlapping requests and is cleared in the
 * callback, which also dismisses the loading indicator.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVQualificationsControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.CompanyCourseCertAPI;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.LineBreakLayout;

public class CVQualificationsActivity extends CVQualificationsControl{
	private LinearLayout mSchoolLinearLayout;
	private LineBreakLayout mLineBreakLayout;
	private LineBreakLayout mSchoolLineBreakLayout;
	/**
	 * True from the moment a request is queued until its callback runs; request returns early
	 * while it is set.
	 */
	private boolean isLoading; // 是否正在请求网络
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if(intent == null){
			finish();
		}else{
			mUserId = intent.getStringExtra("userId");
			String ids = intent.getStringExtra("qualification_id");
			String names = intent.getStringExtra("qualification_name");
			String codes = intent.getStringExtra("qualification_code");
			// Combines the three parallel extras through the inherited getModelList into the list
			// that notifyData displays.
			mTagList = getModelList(ids, codes, names);
			initView();
			initData();
			// The request starts after the views exist so its callback can fill the school group.
			request();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVQualificationsActivity.class.getSimpleName());  
		MobclickAgent.onPause(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVQualificationsActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 捕获监听返回按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initView(){
		setContentView(R.layout.company_cv_qualifications_edit_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView(){
		View topView = findViewById(R.id.company_cv_qualifications_top);
		TextView titleTextView = (TextView)topView.findViewById(R.id.top_title_text);
		titleTextView.setText(getResources().getString(R.string.person_qualifications_title));
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView(){
		mSchoolLinearLayout = (LinearLayout)findViewById(R.id.ll_company_qualifications_school_tag_layout);
		mLineBreakLayout = (LineBreakLayout)findViewById(R.id.company_cv_qualifications_tag_layout);
		mSchoolLineBreakLayout = (LineBreakLayout)findViewById(R.id.company_cv_qualifications_school_tag_layout);
		mLineBreakLayout.setVisibility(View.VISIBLE);
		mSchoolLineBreakLayout.setVisibility(View.VISIBLE);
		// The school section stays hidden until a request returns a non-empty list.
		mSchoolLinearLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void notifyData() {
		// Unlike the skills screen, an empty or null list hides the tag layout rather than keeping
		// old rows.
		if(mTagList != null && mTagList.size() > 0){
			mLineBreakLayout.setVisibility(View.VISIBLE);
			mLineBreakLayout.removeAllViews();
			for(int i=0;i<mTagList.size();i++){
				createTagItemView(mLineBreakLayout, mTagList.get(i).name, i);
			}
		}else{
			mLineBreakLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 请求数据
	 */
	private void request(){
		// Drops the call while an earlier request is still pending.
		if(isLoading){
			return;
		}
		// With no network, a toast is shown and nothing else changes: no loading indicator and no
		// retry.
		if(!NetworkUtils.isNetworkAvaliable(this)){
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		CompanyCourseCertAPI api = new CompanyCourseCertAPI(this, mUserId, new BasicResponse.RequestListener() {
			
			@Override
			public void onComplete(BasicResponse response) {
				if(response.code == BasicResponse.SUCCESS){
					// A success code means the response is the API's own subclass, which carries
					// the list.
					CompanyCourseCertAPI.CompanyCourseCertAPIResponse res = (CompanyCourseCertAPI.CompanyCourseCertAPIResponse)response;
					mSchoolTagList = res.list;
					// A successful but empty list hides the school section.
					if(mSchoolTagList != null && mSchoolTagList.size() > 0){
						mSchoolLinearLayout.setVisibility(View.VISIBLE);
						mSchoolLineBreakLayout.removeAllViews();
						for(int i=0;i<mSchoolTagList.size();i++){
							createTagItemView(mSchoolLineBreakLayout, mSchoolTagList.get(i).name, i);
						}
					}else{
						mSchoolLinearLayout.setVisibility(View.GONE);
					}
				}else{
					// On failure the server message is toasted and the school section hidden.
					toastIfActive(response.msg);
					mSchoolLinearLayout.setVisibility(View.GONE);
				}
				// Both paths clear the flag and dismiss the loading indicator, so a later request
				// can run.
				isLoading = false;
				cancelLoading();
			}
		});
		// The flag is set before the request is queued, and the loading indicator is shown last.
		isLoading = true;
		addRequest(api, this);
		showLoading("");
	}
	
	/**
	 * 上面按钮监听器
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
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
		// Unregistered before super.onDestroy.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
	
	/**
	 * Inflates one tag with its delete icon hidden and appends it; the position argument does not
	 * affect the result.
	 */
	private void createTagItemView(LineBreakLayout layout, String tagContent, int position){
		View view = LayoutInflater.from(this).inflate(R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView)view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView delImg = (ImageView)view.findViewById(R.id.vpin_tag_item_delete);
		delImg.setVisibility(View.GONE);
		layout.addView(view);
		// Measures the wrapping layout again after each added tag.
		layout.requestLayout();
	}
}
