/*
 * Displays a person's skills in two lists, core skills and language skills. Each row shows a tag
 * name, a progress bar and the value as a percentage. onCreate takes the user id and a parceled
 * PersonKnowledgeBean from the intent into inherited fields, inflates the layout and calls
 * initData. notifyData then rebuilds both lists from the inherited mCoreDataList and
 * mLanguageDataList. Registration in ConfigUtil.operActivityList and back handling match the other
 * profile screens.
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

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVKnowledgeControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonKnowledge;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.SkillProgressView;

public class CVKnowledgeActivity extends CVKnowledgeControl{
	private LinearLayout mCoreListLayout;
	private LinearLayout mLanguageListLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the shared list only holds live activities.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// Without an intent there is no bean to show, so the screen closes before any views exist.
		if(intent == null){
			finish();
		}else{
			mUserId = intent.getStringExtra("userId");
			mKnowledgeBean = (PersonKnowledgeBean)intent.getParcelableExtra("knowledge_bean");
			// Views are found before initData so the list containers are set when data arrives.
			initView();
			initData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVKnowledgeActivity.class.getSimpleName());  
		MobclickAgent.onPause(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVKnowledgeActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 捕获监听返回按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly instead of going through the superclass key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initView(){
		setContentView(R.layout.company_cv_knowledge_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView(){
		View topView = findViewById(R.id.company_cv_knowledge_top);
		TextView titleTextView = (TextView)topView.findViewById(R.id.top_title_text);
		titleTextView.setText(getResources().getString(R.string.person_knowledge_title));
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView(){
		mCoreListLayout = (LinearLayout)findViewById(R.id.company_cv_knowledge_core_list_layout);
		mCoreListLayout.setVisibility(View.VISIBLE);
		mLanguageListLayout = (LinearLayout)findViewById(R.id.company_cv_knowledge_language_list_layout);
		mLanguageListLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void notifyData() {
		// Core skills are built first, then languages; each list fills only its own container.
		initCoreData();
		initLanguageData();
	}
	/**
	 * 初始化核心技能列表数据
	 */
	private void initCoreData(){
		// A null or empty list leaves the container untouched, so rows already in it stay. A
		// non-empty list clears the container and rebuilds it from scratch.
		if(mCoreDataList != null && mCoreDataList.size() > 0){
			mCoreListLayout.removeAllViews();
			for(int i=0;i<mCoreDataList.size();i++){
				PersonKnowledge item = mCoreDataList.get(i);
				createTagView(mCoreListLayout, item.getTagName(), item.getProgress(),i);
			}
		}
	}
	/**
	 * 初始化语言技能列表数据
	 */
	private void initLanguageData(){
		// Same rule as the core list: only a non-empty list replaces the language rows.
		if(mLanguageDataList != null && mLanguageDataList.size() > 0){
			mLanguageListLayout.removeAllViews();
			for(int i=0;i<mLanguageDataList.size();i++){
				PersonKnowledge item = mLanguageDataList.get(i);
				createTagView(mLanguageListLayout, item.getTagName(), item.getProgress(),i);
			}
		}
	}
	/**
	 * 创建知识点item
	 * @param layout	知识点列表
	 * @param tagContent	知识点名称
	 * @param tagProgress	进度
	 * @param position	知识点item索引
	 */
	private void createTagView(LinearLayout layout,String tagContent, int tagProgress, int position){
		// Each call inflates a fresh row and appends it last, so rows appear in list order.
		View itemView = LayoutInflater.from(this).inflate(R.layout.person_knowledge_tag_view, null);
		createTagItemView(layout, itemView, tagContent, position);
		SkillProgressView mProgressView = (SkillProgressView)itemView.findViewById(R.id.knowledge_progress);
		mProgressView.setProgress(tagProgress);
		TextView progressTxt = (TextView)itemView.findViewById(R.id.knowledge_progress_txt);
		// The raw progress value is shown with a percent sign, e.g. 75 becomes "75%".
		progressTxt.setText(new StringBuilder(String.valueOf(tagProgress)).append("%").toString());
		layout.addView(itemView);
	}
	/**
	 * 创建知识点item中标签
	 */
	private void createTagItemView(LinearLayout layout, View itemView, String tagContent, int position){
		View view = itemView.findViewById(R.id.knowledge_tag_view);
		TextView textView = (TextView)view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView delImg = (ImageView)view.findViewById(R.id.vpin_tag_item_delete);
		// The delete icon is hidden because tags here are only shown, with no way to remove them.
		delImg.setVisibility(View.GONE);
	}
	
	/**
	 * 上面按钮监听器
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the top back image uses this listener; any other id is ignored.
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
		// Unregistered before super.onDestroy so the shared list drops this activity first.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
