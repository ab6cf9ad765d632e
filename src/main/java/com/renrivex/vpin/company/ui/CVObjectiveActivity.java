/*
 * Shows a person's job objective: three tag groups (business, post and city), a pay text and a
 * message. onCreate reads the user id and the parceled "objective" bean into inherited fields,
 * builds the views and calls initData. setViewData fills each tag group through setItemData and
 * copies the inherited pay and message strings as they are. Registration in
 * ConfigUtil.operActivityList and back handling match the other profile screens.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVObjectiveControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.List;

public class CVObjectiveActivity extends CVObjectiveControl{
	private LineBreakLayout mBusiLineBreak;
	private LineBreakLayout mPostLineBreak;
	private LineBreakLayout mAddrLineBreak;
	private TextView mPayEdit;
	private TextView mContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// No intent means no bean, so the screen closes before inflating anything.
		if(intent == null){
			finish();
		}else{
			mUserId = intent.getStringExtra("userId");
			mBean = (PersonObjectiveBean)intent.getParcelableExtra("objective");
			initView();
			initData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVObjectiveActivity.class.getSimpleName());  
		MobclickAgent.onPause(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVObjectiveActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 捕获监听返回按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly, skipping the superclass key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initView(){
		setContentView(R.layout.company_cv_objective_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView(){
		View topView = findViewById(R.id.company_cv_objective_top);
		TextView titleTextView = (TextView)topView.findViewById(R.id.top_title_text);
		titleTextView.setText(getResources().getString(R.string.objective_title));
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView(){
		mBusiLineBreak = (LineBreakLayout)findViewById(R.id.company_cv_objective_busi_tag_layout);
		mPostLineBreak = (LineBreakLayout)findViewById(R.id.company_cv_objective_post_tag_layout);
		mAddrLineBreak = (LineBreakLayout)findViewById(R.id.company_cv_objective_city_tag_layout);
		mPayEdit = (TextView)findViewById(R.id.company_cv_objective_pay_edit);
		mContent = (TextView)findViewById(R.id.company_cv_objective_message_edit);
	}
	
	@Override
	protected void setViewData() {
		// Each group is cleared and refilled, and a group with no tags is hidden.
		setItemData(mBusiLineBreak, mBusiList);
		setItemData(mPostLineBreak, mPostList);
		setItemData(mAddrLineBreak, mAddrList);
		mPayEdit.setText(mPayTag);
		mContent.setText(mMessge);
	}
	
	/**
	 * 为LineBreakLayout 设置数据
	 */
	private void setItemData(LineBreakLayout breakLayout, List<String> dataList){
		// A null layout is skipped. Otherwise the layout is always cleared first, so repeated
		// calls never duplicate tags. A null or empty list hides the group instead of leaving an
		// empty box.
		if(breakLayout != null){
			breakLayout.removeAllViews();
			if(dataList != null && dataList.size()>0){
				for(int i=0;i<dataList.size();i++){
					createTagItemView(breakLayout, dataList.get(i));
				}
				breakLayout.setVisibility(View.VISIBLE);
			}else{
				breakLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 向LineBreakLayout添加标签
	 */
	private void createTagItemView(LineBreakLayout layout, String tagContent){
		// Each tag is a fresh copy of the shared tag item layout with its delete icon hidden,
		// since tags here cannot be removed.
		View view = LayoutInflater.from(this).inflate(R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView)view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView delImg = (ImageView)view.findViewById(R.id.vpin_tag_item_delete);
		delImg.setVisibility(View.GONE);
		layout.addView(view);
		// Asks the wrapping layout to measure again after every added tag.
		layout.requestLayout();
	}
	
	/**
	 * 上面按钮监听器
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the top back image is wired to this listener.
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
}
