/*
 * Shows the education records passed in the "education" extra and opens EducationActivity to add
 * or edit them. The add button starts the editor with request code ADD; tapping an item records
 * mPosition and starts it with EDIT. onActivityResult merges each returned record into
 * mPersonEducations and sets isUpdate, and notifyDataList then shows either the list or the empty
 * view. On leaving, the whole list is returned only when isUpdate is set.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonEducationDetailAdapter;
import com.renrivex.vpin.person.control.EducationDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonEducation;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;

public class EducationListActivity extends EducationDetailControl implements IClickItemListener{
	
	private PersonEducationDetailAdapter mAdapter;
	private ListView mDetailListView;
	
	private LinearLayout mNoDataLayout;
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				// Only a changed list is sent back; otherwise no result is set and the caller gets
				// no RESULT_OK.
				if (isUpdate) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("education",
							(ArrayList<? extends Parcelable>) mPersonEducations);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
				break;
			case R.id.top_sure_imageview:// 新增按钮
				gotoEducationEdit(null, ADD);
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			mPersonEducations = intent
					.getParcelableArrayListExtra("education");
			initView();
			initData();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(EducationListActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(EducationListActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isUpdate) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("education",
						(ArrayList<? extends Parcelable>) mPersonEducations);
				setResult(Activity.RESULT_OK, intent);
			}
			// Unlike the top back icon, the back key closes the screen through mBackHandler after
			// DELAYED_TIME instead of finishing directly.
			mBackHandler.sendEmptyMessageDelayed(1, DELAYED_TIME);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		this.setContentView(R.layout.person_education_detail_layout);
		initTopView();
		mDetailListView = (ListView)findViewById(R.id.person_education_detail_list);
		mAdapter = new PersonEducationDetailAdapter(this, this);
		mDetailListView.setAdapter(mAdapter);
		mDetailListView.setOnItemClickListener(null);
		mNoDataLayout = (LinearLayout)findViewById(R.id.person_education_list_nodata);
		// Stays hidden until notifyDataList chooses between the list and the empty view.
		mNoDataLayout.setVisibility(View.GONE);
	}

	private void initTopView(){
		View topView = findViewById(R.id.person_education_detail_top);
		TextView textText= (TextView) topView.findViewById(R.id.top_title_text);//标题
		textText.setText(getResources().getString(R.string.person_education_title));
		ImageView backIcon = (ImageView) topView.findViewById(R.id.top_back_imageview);//返回按钮
		backIcon.setOnClickListener(mBtnOnClickListener);
		ImageView addBtn = (ImageView)topView.findViewById(R.id.top_sure_imageview);
		addBtn.setImageResource(R.drawable.person_add_btn_selector);
		addBtn.setOnClickListener(mBtnOnClickListener);
		addBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void notifyDataList() {
		// The adapter is only given data when there is some; a null or empty list just swaps in
		// the no-data layout.
		if (mPersonEducations == null || mPersonEducations.size() == 0) {
			mDetailListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mDetailListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mAdapter.setData(mPersonEducations);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			isUpdate = true;
			PersonEducation education = data.getParcelableExtra("education_item");
			if(education != null){
				// New records go to the front, and the list is created first if the caller passed
				// none.
				if(requestCode == ADD){
					if(mPersonEducations == null){
						mPersonEducations = new ArrayList<PersonEducation>();
					}
					mPersonEducations.add(0, education);
				}else if(requestCode == EDIT){
					boolean isDelete = data.getBooleanExtra("isDelete", false);
					//移除要编辑的项
					mPersonEducations.remove(mPosition);
					if(!isDelete){
						mPersonEducations.add(mPosition,education);
					}else{
						deleteEducation(education);
					}
				}
				notifyDataList();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void gotoEducationEdit(PersonEducation education, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(EducationListActivity.this, EducationActivity.class);
		if(education != null){
			intent.putExtra("education_item", education);
		}
		intent.putExtra("education_type", requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void clickItem(int position) {
		// Out-of-range positions are ignored, so mPosition always indexes an existing entry when
		// the editor opens.
		if(mPersonEducations != null && mPersonEducations.size() > position){
			mPosition = position;
			gotoEducationEdit(mPersonEducations.get(position), EDIT);
		}
	}
}
