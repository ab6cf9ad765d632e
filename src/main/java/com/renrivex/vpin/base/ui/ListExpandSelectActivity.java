/*
 * Multi-select screen over a two-level expandable list. onCreate reads the search type, any
 * earlier selection and the selection limit from the launching intent, builds the title bar and
 * list, then calls initData. notigyData hands the parent and child lists to the adapter, child
 * taps toggle entries in the selection, and the sure button returns the selection as a result.
 * mSelectList and mSelectCodes are kept in step: the code at each index belongs to the model at
 * the same index.
 */
package com.renrivex.vpin.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.adapter.VPinExpandSelectAdapter;
import com.renrivex.vpin.base.control.ListExpandSelectControl;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListExpandSelectActivity extends ListExpandSelectControl implements VPinExpandSelectAdapter.OnExpandChildClickListener{
	//TOP
	private TextView mTitleView;
	//MAIN
	private ExpandableListView mListView;
	private VPinExpandSelectAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the shared activity list here and removed in onDestroy, so the list stops
		// referencing this screen once it is destroyed.
		ConfigUtil.operActivityList.add(this);
		Intent intent=getIntent();
		if(intent==null){
			finish();
		}else{
			mSearchType=intent.getIntExtra("search_type", 0);
			// A missing search_type extra reads as 0, so the screen closes before any view is
			// built, and the return also skips initData.
			if(mSearchType==0){
				finish();
				return;
			}
			mSelectList=intent.getParcelableArrayListExtra("select_list");
			// Defaults to 1 when the caller gives no limit; it is passed on to the adapter with
			// each data update.
			mMaxCount=intent.getIntExtra("max_count", 1);
			String title=intent.getStringExtra("title");
			initView(title);
			initData();
		}
	}
	/**
	 * 所有view
	 */
	private void initView(String title) {
		setContentView(R.layout.vpin_expandlist_select_layout);
		initTopView(title);
		mListView=(ExpandableListView) findViewById(R.id.expand_select_list);
		mAdapter=new VPinExpandSelectAdapter(ListExpandSelectActivity.this, this);
		mListView.setAdapter(mAdapter);
	}
	/**
	 * top view
	 */
	private void initTopView(String title) {
		View topView=findViewById(R.id.person_expand_select_top);
		mTitleView=(TextView) topView.findViewById(R.id.top_title_text);
		mTitleView.setText(title);
		ImageView backView=(ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mOnClickListener);
		TextView sureView=(TextView) topView.findViewById(R.id.top_sure_textview);
		sureView.setVisibility(View.VISIBLE);
		sureView.setOnClickListener(mOnClickListener);
	}
	/**
	 * 更新数据
	 */
	@Override
	protected void notigyData(Map<String, Object> dataMap) {
		@SuppressWarnings("unchecked")
		List<BaseCodeModel> parentList=(List<BaseCodeModel>) dataMap.get("parent");
		@SuppressWarnings("unchecked")
		List<List<BaseCodeModel>> childList=(List<List<BaseCodeModel>>) dataMap.get("child");
		// Expects the map to hold "parent" and "child", with the child list at index i holding the
		// children of parent i.
		mAdapter.setData(parentList, childList,mMaxCount);
		mAdapter.notifyDataSetChanged();
	}
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.top_sure_textview:
				Intent intent=new Intent();
				// Every assignment in this class stores an ArrayList, which this cast relies on.
				intent.putParcelableArrayListExtra("select_list", (ArrayList<? extends Parcelable>) mSelectList);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void OnExpandChildClick(int groupPosition, int childPosition) {
		// A childPosition of -1 is ignored, so only calls that name a child alter the selection.
		if(childPosition!=-1){
			BaseCodeModel model=(BaseCodeModel) mAdapter.getChild(groupPosition, childPosition);
			if(mSelectList==null){
				mSelectList=new ArrayList<BaseCodeModel>();
				mSelectCodes=new ArrayList<String>();
			}
			if(mSelectCodes.contains(model.code)){
				// Removes by the code's index so the model and its code leave both lists together;
				// with codes [A, B], a tap on B removes index 1 from each.
				mSelectList.remove(mSelectCodes.indexOf(model.code));
				mSelectCodes.remove(model.code);
			}else{
				mSelectList.add(model);
				mSelectCodes.add(model.code);
			}
		}
	}
	@Override
	public void clearSelected() {
		if(mSelectList==null){
			mSelectList=new ArrayList<BaseCodeModel>();
			mSelectCodes=new ArrayList<String>();
		}
		// Both lists are cleared together so they stay the same length.
		mSelectList.clear();
		mSelectCodes.clear();
	}
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
