/*
 * Shows a score ranking in a plain ListView with a back button in the top bar. Rows reach the
 * adapter only through the overridden notifyData, while initData is inherited. Tapping a row opens
 * nothing.
 */
package com.renrivex.vpin.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonGroupRankAdapter;
import com.renrivex.vpin.person.control.PersonGroupRankControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonRankBean;
import com.dranebex.utils.ConfigUtil;

import java.util.List;

/**
 * 小组——积分排行
 * 
 */
public class PersonGroupRankActivity extends PersonGroupRankControl implements IClickItemListener{
	
	private ListView mListView;
	private PersonGroupRankAdapter mAdapter;
	private LinearLayout mNoDataLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the shared activity list here and removed again in onDestroy before
		// super.onDestroy.
		ConfigUtil.operActivityList.add(this);
		initView();
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page end and pause pair with page start and resume in onResume, keyed by the
		// simple class name.
		MobclickAgent.onPageEnd(PersonGroupRankActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonGroupRankActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		// The group-add layout is reused, so the ids looked up below must exist in it; only its
		// title is changed to the rank title.
		setContentView(R.layout.person_group_add_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		View topView = findViewById(R.id.group_add_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_group_rank_title));
		
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mListView = (ListView) findViewById(R.id.person_content_listview);
		// The second argument is null here, where the collect screen passes itself.
		mAdapter = new PersonGroupRankAdapter(this,null);
		mListView.setAdapter(mAdapter);
		
		mNoDataLayout = (LinearLayout) findViewById(R.id.person_list_nodata_layout);
		TextView noDataText = (TextView) findViewById(R.id.person_list_nodata_txt);
		noDataText.setText(getResources().getString(R.string.vpin_no_data));
		mNoDataLayout.setVisibility(View.GONE);
	}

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
	protected void notifyData(List<PersonRankBean> list) {
		// Null or empty input shows the no-data layout; unlike the collect screen, the list, even
		// when null, is always passed to setData and the adapter redrawn.
		if(list != null && list.size() > 0){
			mNoDataLayout.setVisibility(View.GONE);
		}else{
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void clickItem(int position) {
		
	}
	
}
