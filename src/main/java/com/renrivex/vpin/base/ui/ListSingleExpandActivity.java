/*
 * Single-choice screen over an expandable list. onCreate checks the search type, builds the title
 * bar and list, and calls initData, and notigyData then passes the parent and child lists to the
 * adapter. Tapping a child ends the screen at once with that one model as the result, so there is
 * no sure button and no selection state kept between taps.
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
import com.renrivex.vpin.base.adapter.SingleExpandSelectAdapter;
import com.renrivex.vpin.base.control.ListSingleExpandControl;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 展开列表单选
 */
public class ListSingleExpandActivity extends ListSingleExpandControl implements SingleExpandSelectAdapter.OnExpandChildClickListener {
	//TOP
	private TextView mTitleView;
	//MAIN
	private ExpandableListView mListView;
	private SingleExpandSelectAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list and removed in onDestroy, so the list drops this
		// screen once it is destroyed.
		ConfigUtil.operActivityList.add(this);
		Intent intent=getIntent();
		if(intent==null){
			finish();
		}else{
			mSearchType=intent.getIntExtra("search_type", 0);
			// A search_type of 0, which is also what a missing extra reads as, closes the screen
			// before any view is built.
			if(mSearchType==0){
				finish();
				return;
			}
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
		mAdapter=new SingleExpandSelectAdapter(ListSingleExpandActivity.this, this);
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
		// Hidden because a child tap already returns the choice.
		sureView.setVisibility(View.GONE);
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
		// Unlike the multi-select variant, no selection limit is passed to the adapter.
		mAdapter.setData(parentList, childList);
		mAdapter.notifyDataSetChanged();
	}
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Finishing without setResult gives the caller RESULT_CANCELED.
			case R.id.top_back_imageview:
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void OnExpandChildClick(int groupPosition, int childPosition) {
		// A position of -1 is skipped, so only a real child position produces a result.
		if(childPosition!=-1){
			// The result uses the same "select_list" ArrayList extra as the multi-select screens,
			// holding just one model, so callers can read both the same way.
			List<BaseCodeModel> selectList=new ArrayList<BaseCodeModel>();
			BaseCodeModel model=(BaseCodeModel) mAdapter.getChild(groupPosition, childPosition);
			selectList.add(model);
			Intent intent=new Intent();
			intent.putParcelableArrayListExtra("select_list", (ArrayList<? extends Parcelable>) selectList);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
