/*
 * Multi-select screen over a flat list. onCreate reads the search type, limit, earlier selection,
 * title and a post code from the intent, builds the views, then calls initData. notityData shows
 * either the list or a no-data message. Item taps toggle models in mSelectList and mSelectCodes,
 * and the sure button returns the selection with RESULT_OK. For a few search types a footer row
 * opens AddFragActivity.
 */
package com.renrivex.vpin.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.adapter.VPinSelectListAdapter;
import com.renrivex.vpin.base.control.ListSelectControl;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用选择列表
 */
public class ListSelectActivity extends ListSelectControl implements IClickItemListener{
	//TOP
	private TextView mTitleView;
	//MAIN
	private ListView mListView;
	private VPinSelectListAdapter mAdapter;
	//nodata
	private LinearLayout mNoDataLayout;
	private TextView mNoDataText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list and removed again in onDestroy, so the list drops
		// this screen once it is destroyed.
		ConfigUtil.operActivityList.add(this);
		Intent intent=getIntent();
		if(intent==null){
			finish();
		}else{
			mSearchType=intent.getIntExtra("search_type", 0);
			// A missing search_type reads as 0; the screen closes and the return skips view setup
			// and initData.
			if(mSearchType==0){
				finish();
				return;
			}
			mMaxCount=intent.getIntExtra("max_count", 1);
			mSelectList=intent.getParcelableArrayListExtra("select_list");
			String title=intent.getStringExtra("title");
			// Forwarded only when the footer opens the add screen for search type 107.
			mPostCode=intent.getStringExtra("object_post");
			initView(title);
			initData();
		}
	}
	/**
	 * 所有view
	 */
	private void initView(String title) {
		setContentView(R.layout.vpin_list_select_layout);
		initTopView(title);
		mListView=(ListView) findViewById(R.id.select_list);
		// The footer is added before setAdapter, because ListView on older platform versions
		// accepts footers only before an adapter is set.
		addFootView();
		mAdapter=new VPinSelectListAdapter(ListSelectActivity.this, this);
		mListView.setAdapter(mAdapter);
		mNoDataLayout=(LinearLayout) findViewById(R.id.list_no_data_layout);
		mNoDataText=(TextView) findViewById(R.id.list_no_data_txt);
	}
	/**
	 * top view
	 */
	private void initTopView(String title) {
		View topView=findViewById(R.id.person_select_top);
		mTitleView=(TextView) topView.findViewById(R.id.top_title_text);
		mTitleView.setText(title);
		ImageView backView=(ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mOnClickListener);
		TextView sureView=(TextView) topView.findViewById(R.id.top_sure_textview);
		sureView.setVisibility(View.VISIBLE);
		sureView.setOnClickListener(mOnClickListener);
	}
	private void addFootView(){
		LayoutInflater inflater=LayoutInflater.from(mContext);
		View footView=inflater.inflate(R.layout.vpin_search_list_foot_view, null);
		footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoAddActivity(mSearchType);
			}
		});
		// Only types 104, 113, 107 and 110 get the footer, and any other type shows the plain
		// list. Passing isSelectable false keeps the footer out of item selection, while its own
		// click listener still opens the add screen.
		switch (mSearchType) {
		case 104:
		case 113:
			mListView.addFooterView(footView, null, false);
			break;
		case 107:
			mListView.addFooterView(footView, null, false);
			break;
		case 110:
			mListView.addFooterView(footView, null, false);
			break;
		default:
			break;
		}
	}
	/**
	 * 更新数据
	 */
	@Override
	protected void notityData(List<BaseCodeModel> dataList) {
		// Null and empty data both take the no-data branch, which hides the list and shows the
		// message text.
		if(dataList==null||dataList.size()==0){
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mNoDataText.setText(getResources().getString(R.string.select_no_data));
		}else{
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mAdapter.setData(dataList,mMaxCount);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * goto list add
	 */
	private void gotoAddActivity(int searchType){
		Intent intent=new Intent();
		intent.setClass(ListSelectActivity.this, AddFragActivity.class);
		intent.putExtra("search_type", searchType);
		if(mSearchType==107){
			intent.putExtra("object_post",mPostCode);
		}
		startActivity(intent);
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
	public void clickItem(int position) {
		BaseCodeModel baseModel=(BaseCodeModel) mAdapter.getItem(position);
		if(mSelectList==null){
			mSelectList=new ArrayList<BaseCodeModel>();
		}
		// Each list is checked and created on its own, so a selection passed in by the intent
		// never leaves mSelectCodes null here.
		if(mSelectCodes==null){
			mSelectCodes=new ArrayList<String>();
		}
		if(mSelectCodes.contains(baseModel.code)){
			// Removes by the code's index so the model and its code leave together; with codes [A,
			// B, C], tapping B removes index 1 from both lists.
			mSelectList.remove(mSelectCodes.indexOf(baseModel.code));
			mSelectCodes.remove(baseModel.code);
		}else{
			mSelectList.add(baseModel);
			mSelectCodes.add(baseModel.code);
		}
		// Re-setting the current data and notifying makes the rows redraw after the selection
		// changes.
		mAdapter.setData(mDataList,mMaxCount);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
