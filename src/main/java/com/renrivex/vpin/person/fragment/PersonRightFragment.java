/*
 * Shows a person's resume sections as an expandable list whose header holds the user icon. Each
 * section has a completion value in mProgresses. When a section is chosen through the
 * OnResumeItemSelectListener callback, the matching edit screen in classes opens for a result,
 * carrying the current data. onActivityResult stores the returned data, sets that section's
 * progress to 0 or 100, and calls updateTreeData. The controller then calls notifyTreeData, which
 * rebuilds the list. A broadcast receiver for "person_phone_change" is registered in onAttach and
 * unregistered in onDestroy.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AsyncLoadImage;
import com.renrivex.vpin.base.picture.ImageCache;
import com.renrivex.vpin.person.adapter.PersonRightAdapter;
import com.renrivex.vpin.person.control.PersonRightController;
import com.renrivex.vpin.person.ui.AccessoryActivity;
import com.renrivex.vpin.person.ui.EducationListActivity;
import com.renrivex.vpin.person.ui.KnowledgeActivity;
import com.renrivex.vpin.person.ui.ObjectiveActivity;
import com.renrivex.vpin.person.ui.PersonInformationActivity;
import com.renrivex.vpin.person.ui.QualificationsActivity;
import com.renrivex.vpin.person.ui.WorkExperienceListActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.OnResumeItemSelectListener;
import com.dranebex.model.PersonEducation;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;
import com.dranebex.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonRightFragment extends PersonRightController implements OnResumeItemSelectListener{

	private ExpandableListView mListView;
	
	private PersonRightAdapter mAdpater;
	/**
	 * Overlay shown when mFirstCreate is set and hidden by a tap on it.
	 */
	private FrameLayout mPopupWindows;
	
	private RoundImageView mUserOwnIcon;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This registration is paired with unregisterReceiver in onDestroy. Unregistering a
		// receiver that is not registered throws IllegalArgumentException, so the pair must stay
		// balanced.
		IntentFilter itf = new IntentFilter();
		itf.addAction("person_phone_change");
		mActivity.registerReceiver(mReceiver, itf);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Header and footer are inflated with no parent; the list gives them their layout params
		// when they are added.
		View view = inflater.inflate(R.layout.person_right_list_headview, null);
		
		mUserOwnIcon = (RoundImageView) view.findViewById(R.id.user_own_icon);
		
		mUserOwnIcon.setOnClickListener(mOnClickListener);
		
		View view1 = inflater.inflate(R.layout.person_right_list_footview, null);
		
		RoundProgressBar mProgressBar = (RoundProgressBar) view1.findViewById(R.id.foot_progress);
		// The footer progress ring starts at 0.
		mProgressBar.setProgress(0);
		
		View mView = inflater.inflate(R.layout.person_right_layout, container, false);
		mListView = (ExpandableListView) mView.findViewById(R.id.expand_listview);
		// isSelectable is false, so the header and footer take no item clicks. Both are added
		// before initListData sets the adapter.
		mListView.addHeaderView(view, null, false);
		mListView.setHeaderDividersEnabled(false);
		mListView.addFooterView(view1, null, false);
		mListView.setFooterDividersEnabled(false);
		
		mPopupWindows = (FrameLayout) mView.findViewById(R.id.first_create_window);
		mPopupWindows.setOnClickListener(mOnClickListener);
		
		// A null child list builds the section groups before any tree data has arrived.
		initListData(null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// setIcon reads mUserBean, so it runs after initData().
		initData();
		setIcon(mUserBean.getIconUrl());
		
		if (mFirstCreate) {
			mPopupWindows.setVisibility(View.VISIBLE);
		} else {
			mPopupWindows.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonRightFragment"); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonRightFragment");
	}
	
	/**
	 * A cached bitmap is shown at once; on a cache miss the image loads asynchronously with
	 * vpin_user_default_icon as placeholder. An empty URL or any exception shows the logo with
	 * default params.
	 */
	private void setIcon(String url){
		if (StringUtil.isNotEmpty(url)) {
			Bitmap mBmp = null;
			try {
				ImageCache mCache = ImageCache.from(mActivity);
				if (mCache.containsKey(url)) {
					mBmp = mCache.get(url);
				}
				
				if(mBmp == null){
					// setOwnParam is applied before the async load, so the view is set up before
					// the bitmap arrives.
					mUserOwnIcon.setOwnParam();;
					AsyncLoadImage.getInstance(mActivity).loadPortraits(mUserOwnIcon, url, ImageUtil.getFileName(url), true, R.drawable.vpin_user_default_icon);
				}else{
					mUserOwnIcon.setImageBitmap(mBmp);
					mUserOwnIcon.setOwnParam();
				}
			} catch (Exception e) {
				mUserOwnIcon.setImageResource(R.drawable.logo);
				mUserOwnIcon.setDefaultParams();
			}
		}else{
			mUserOwnIcon.setImageResource(R.drawable.logo);
			mUserOwnIcon.setDefaultParams();
		}
	}
	
	@Override
	protected void notifyTreeData(List<List<Map<String, String>>> list) {
		initListData(list);
	}
	
	private void initListData(List<List<Map<String, String>>> list){
		// A new adapter is made on each call, which collapses every group. The loop then expands
		// all groups again, and setSelection scrolls back to mPosition, which onItemSelect
		// records.
		mAdpater = new PersonRightAdapter(mActivity, this);
		mListView.setAdapter(mAdpater);
		String[] mGroupArray = mActivity.getResources().getStringArray(R.array.person_resume_item);
		
		mAdpater.setGroupData(mGroupArray);
		mAdpater.setProgress(mProgresses);
		mAdpater.setChildrenData(list);
		mAdpater.notifyDataSetChanged();
		for (int i = 0; i < mGroupArray.length; i++) {
			mListView.expandGroup(i);
		}
		mListView.setSelection(mPosition);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 101:
				PersonObjectiveBean mObjectiveBean = data.getParcelableExtra("objective");
				boolean isChangePost = data.getBooleanExtra("isChangePost", false);
				if (mObjectiveBean != null) {
					this.mObjectiveBean = mObjectiveBean;
					// Index 0 is the objective section; a returned objective marks it complete.
					mProgresses[0] = 100;
					// A changed post clears the knowledge core fields and resets knowledge
					// progress (index 4). Knowledge depends on the objective's position code, as
					// onItemSelect case 4 requires.
					if (isChangePost) {
						mKnowledgeBean.setCoreCode("");
						mKnowledgeBean.setCoreName("");
						mKnowledgeBean.setCoreProgress("");
						mProgresses[4] = 0;
					}
					updateTreeData();
				}
				
				break;
			case 102:
				// The user bean is reloaded through getUserBean, not taken from the intent, and
				// the header icon is refreshed from it.
				mUserBean = getUserBean();
				mProgresses[1] = 100;
				setIcon(mUserBean.getIconUrl());
				updateTreeData();
				break;
			case 103:
				List<PersonEducation> tempEducationList = data.getParcelableArrayListExtra("education");
				if (tempEducationList != null) {
					mEducationList = tempEducationList;
					// An empty returned list sets progress to 0 and a non-empty one to 100. A null
					// extra leaves both the list and the progress as they were.
					if(this.mEducationList.size() == 0){
						mProgresses[2] = 0;
					}else{
						mProgresses[2] = 100;
					}
					updateTreeData();
				}
				break;
			case 104:
				List<PersonWorkExperience> mWorkPeriencelist = data.getParcelableArrayListExtra("work_exprience");
				if (mWorkPeriencelist != null) {
					mWorkExperienceList = mWorkPeriencelist;
					if (mWorkExperienceList.size() == 0) {
						mProgresses[3] = 0;
					} else {
						mProgresses[3] = 100;
					}
					updateTreeData();
				}
				break;
			case 105:
				PersonKnowledgeBean mKnowledgeBean = data.getParcelableExtra("knowledge_bean");
				if(mKnowledgeBean != null){
					this.mKnowledgeBean = mKnowledgeBean;
					mProgresses[4] = 100;
					updateTreeData();
				}
				break;
			case 107:
				String mIds = data.getStringExtra("qualification_id");
				String mNames = data.getStringExtra("qualification_name");
				String mCodes = data.getStringExtra("qualification_code");
				// The map is created on first use. Progress is 100 only when id, name and code are
				// all non-empty.
				if(mQuaqlificationMap == null){
					mQuaqlificationMap = new HashMap<String, String>();
				}
				mQuaqlificationMap.put("ID", mIds);
				mQuaqlificationMap.put("q_qualification", mNames);
				mQuaqlificationMap.put("q_qualification_code", mCodes);
				
				if(StringUtil.isNotEmpty(mIds) && StringUtil.isNotEmpty(mCodes) && StringUtil.isNotEmpty(mNames)){
					mProgresses[5] = 100;
				}else{
					mProgresses[5] = 0;
				}
				updateTreeData();
				break;
			case 110:
				String mId = data.getStringExtra("assessory_id");
				String mEduBackUrl = data.getStringExtra("assessory_edu_back");
				String mDegreeUrl = data.getStringExtra("assessory_degree");
				String mOtherUrl = data.getStringExtra("assessory_other");
				String mVividUrl = data.getStringExtra("assessory_vivid");
				String mVideoUrl = data.getStringExtra("assessory_video");
				String mLinkUrl = data.getStringExtra("assessory_link");
				// Progress depends only on edu_back, degree and other: any one non-empty gives
				// 100. Vivid, video and link are stored but do not change progress.
				if(StringUtil.isEmpty(mEduBackUrl) && StringUtil.isEmpty(mDegreeUrl) && StringUtil.isEmpty(mOtherUrl)){
					mProgresses[6] = 0;
				}else{
					mProgresses[6] = 100;
				}
				
				if(mAssessoryMap == null){
					mAssessoryMap = new HashMap<String, String>();
				}
				mAssessoryMap.put("ID", mId);
				mAssessoryMap.put("a_edu_back", mEduBackUrl);
				mAssessoryMap.put("a_degree", mDegreeUrl);
				mAssessoryMap.put("a_other", mOtherUrl);
				mAssessoryMap.put("a_vivid", mVividUrl);
				mAssessoryMap.put("a_video", mVideoUrl);
				mAssessoryMap.put("a_link", mLinkUrl);
				updateTreeData();
				break;
			default:
				break;
			}
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first_create_window: 
				mPopupWindows.setVisibility(View.GONE);
				break;
			case R.id.user_own_icon: 
				Intent intent = new Intent();
				intent.setClass(mActivity, PersonInformationActivity.class);
				intent.putExtra("user_bean", mUserBean);
				// The icon opens the same screen as section 1 with REQUEST_CODE[1], so its result
				// is handled like that section's.
				startActivityForResult(intent, REQUEST_CODE[1]);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Edit screens indexed by section position 0 to 6. onItemSelect indexes this array directly,
	 * so any other position throws ArrayIndexOutOfBoundsException.
	 */
	Class<?>[] classes = new Class[4 + 3 ];
	{
		classes[0] = ObjectiveActivity.class;
		classes[1] = PersonInformationActivity.class;
		classes[2] = EducationListActivity.class;
		classes[3] = WorkExperienceListActivity.class;
		classes[4] = KnowledgeActivity.class;
		classes[5] = QualificationsActivity.class;
		classes[6] = AccessoryActivity.class;
	}
	
	@Override
	public void onItemSelect(int position) {
		// The position is saved so initListData can scroll back to it after the list is rebuilt.
		mPosition = position;
		Intent intent = new Intent();
		intent.setClass(mActivity, classes[position]);
		switch (position) {
		case 0: 
			intent.putExtra("objective", mObjectiveBean);
			break;
		case 1: 
			intent.putExtra("user_bean", mUserBean);
			break;
		case 2: 
			// These casts need the lists to be ArrayList instances or null.
			intent.putParcelableArrayListExtra("education", (ArrayList<PersonEducation>) mEducationList);
			break;
		case 3: 
			intent.putParcelableArrayListExtra("work_exprience", (ArrayList<PersonWorkExperience>) mWorkExperienceList);
			break;
		case 4: 
			// Knowledge needs an objective with a position code; without one a warning toast shows
			// and no screen opens.
			if(mObjectiveBean == null || StringUtil.isEmpty(mObjectiveBean.getPositionCode())){
				Toast.makeText(mActivity, R.string.person_knowledge_wraning, Toast.LENGTH_SHORT).show();
				return;
			}
			
			intent.putExtra("object_post", mObjectiveBean.getPositionCode());
			intent.putExtra("knowledge_bean", mKnowledgeBean);
			break;
		case 5:
			// Before the first result these maps are null, and the extras are left out.
			if(mQuaqlificationMap !=  null){
				intent.putExtra("qualification_id", mQuaqlificationMap.get("ID"));
				intent.putExtra("qualification_name", mQuaqlificationMap.get("q_qualification"));
				intent.putExtra("qualification_code", mQuaqlificationMap.get("q_qualification_code"));
			}
			break;
		case 6:
			if(mAssessoryMap !=  null){
				intent.putExtra("assessory_id", mAssessoryMap.get("ID"));
				intent.putExtra("assessory_edu_back", mAssessoryMap.get("a_edu_back"));
				intent.putExtra("assessory_degree", mAssessoryMap.get("a_degree"));
				intent.putExtra("assessory_other", mAssessoryMap.get("a_other"));
				intent.putExtra("assessory_vivid", mAssessoryMap.get("a_vivid"));
				intent.putExtra("assessory_video", mAssessoryMap.get("a_video"));
				intent.putExtra("assessory_link", mAssessoryMap.get("a_link"));
			}
			break;
		default: 
			break;
		}
		// REQUEST_CODE[position] ties the result to this section in onActivityResult.
		startActivityForResult(intent, REQUEST_CODE[position]);
	}
	
	@Override
	public void onDestroy() {
		// The receiver from onAttach is unregistered before super.onDestroy().
		mActivity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
}
