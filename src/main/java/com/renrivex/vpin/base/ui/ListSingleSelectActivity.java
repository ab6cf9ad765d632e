/*
 * Single-choice screen over a flat list. onCreate reads the search type and title, builds the
 * views and calls initData, and notigyData shows either the data or a no-data message. Tapping a
 * row finishes the screen with that one model as the result. For some search types a footer row
 * opens AddFragActivity instead.
 */
package com.renrivex.vpin.base.ui;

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
import com.renrivex.vpin.base.adapter.SingleSelectListAdapter;
import com.renrivex.vpin.base.control.ListSingleSelectControl;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表单选
 */
public class ListSingleSelectActivity extends ListSingleSelectControl implements IClickItemListener{
	//TOP
	private TextView mTitleView;
	//MAIN
	private ListView mListView;
	private SingleSelectListAdapter mAdapter;
	//nodata
	private LinearLayout mNoDataLayout;
	private TextView mNoDataText;
	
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
			// A missing search_type reads as 0; the screen closes and the return skips view setup
			// and initData.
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
		setContentView(R.layout.vpin_list_select_layout);
		initTopView(title);
		mListView=(ListView) findViewById(R.id.select_list);
		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		addFootView();
		mAdapter=new SingleSelectListAdapter(ListSingleSelectActivity.this, this);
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
		// Hidden because a row tap returns the choice directly.
		sureView.setVisibility(View.GONE);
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
		// The same four search types as the multi-select list get the footer. It is not selectable
		// as a list item, but its own click listener opens the add screen.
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
	protected void notigyData(List<BaseCodeModel> dataList) {
		// Null and empty data both hide the list and show the no-data text.
		if(dataList==null||dataList.size()==0){
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mNoDataText.setText(getResources().getString(R.string.select_no_data));
		}else{
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mAdapter.setData(dataList);
			mAdapter.notifyDataSetChanged();
		}
	}
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void clickItem(int position) {
		// The tapped model is wrapped in a one-element ArrayList under "select_list", the same
		// extra the multi-select screens return, so callers read both alike.
		List<BaseCodeModel> selectList=new ArrayList<BaseCodeModel>();
		BaseCodeModel codeModel=(BaseCodeModel) mAdapter.getItem(position);
		selectList.add(codeModel);
		Intent intent=new Intent();
		intent.putParcelableArrayListExtra("select_list",(ArrayList<? extends Parcelable>) selectList);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
	/**
	 * goto list add
	 */
	private void gotoAddActivity(int searchType){
		Intent intent=new Intent();
		intent.setClass(ListSingleSelectActivity.this, AddFragActivity.class);
		// Only the search type is forwarded; this screen neither reads nor passes a post code.
		intent.putExtra("search_type", searchType);
		startActivity(intent);
	}
}
