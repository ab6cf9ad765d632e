/*
 * Shows the user's saved group topics in a pull-to-refresh list and keeps that list in step with
 * the topic detail screen. The rows live in the inherited mDataList and mCollectMap, which this
 * class reads and edits. Loading runs through inherited methods, and the overridden refreshList,
 * loadList, loadMoreResult and notifyListData turn their results into footer, refresh-state and
 * adapter updates. A tap records the row index and opens the detail screen for a result. If that
 * screen reports the topic as no longer stowed, the row is dropped here.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonGroupTopicAdapter;
import com.renrivex.vpin.person.control.PersonGroupCollectControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.PullToRefreshListView;

import java.util.List;

/**
 * 小组——话题收藏
 * 
 */
public class PersonGroupCollectActivity extends PersonGroupCollectControl implements IClickItemListener{

	private PullToRefreshListView mListView;
	private PersonGroupTopicAdapter mAdapter;
	private LinearLayout mNoDataLayout;
	/**
	 * Index of the last tapped row, set in clickItem and read in onActivityResult to pick the row
	 * to drop, so it only points at the right row if mDataList is unchanged while the detail
	 * screen is open.
	 */
	private int mPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance in the shared static activity list; onDestroy removes it before
		// super.onDestroy, so the two calls must stay paired.
		ConfigUtil.operActivityList.add(this);
		// Views are built before initData so the list, adapter and no-data layout exist for any
		// overridden callback it triggers.
		initView();
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonGroupCollectActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonGroupCollectActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.person_group_collect_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		View topView = findViewById(R.id.group_collect_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_group_topic_menu4));
		
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mListView = (PullToRefreshListView) findViewById(R.id.person_content_listview);
		mAdapter = new PersonGroupTopicAdapter(this,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		// Pull-to-refresh calls the inherited loadGroupTopicTask and the load-more listener calls
		// the inherited loadMoreTopic.
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		
		mNoDataLayout = (LinearLayout) findViewById(R.id.person_list_nodata_layout);
		TextView noDataText = (TextView) findViewById(R.id.person_list_nodata_txt);
		noDataText.setText(getResources().getString(R.string.person_group_no_item));
		mNoDataLayout.setVisibility(View.GONE);
		
	}
	
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			loadGroupTopicTask();
		}
	};
	
	private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			loadMoreTopic();
		}
	};
	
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Handles an OK result that carries data; a false "isStow" flag (also the default when
		// absent) means the topic was un-stowed, so its id leaves mCollectMap and its row is
		// removed.
		if(resultCode == Activity.RESULT_OK && data != null){
			boolean isCollect = data.getBooleanExtra("isStow", false);
			String topicId = data.getStringExtra("topic_id");
			if(!isCollect){
				if(mCollectMap.containsKey(topicId)){
					mCollectMap.remove(topicId);
				}
				// Example: tapping row 2 sets mPosition to 2; un-stowing there removes index 2,
				// and if it was the last row notifyListData shows the no-data layout.
				mDataList.remove(mPosition);
				notifyListData(mDataList);
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
	
	@Override
	protected void refreshList(boolean isHasMore) {
		if(isHasMore){
			mListView.addFooterView();
		}else{
			mListView.removeFooterView();
		}
		notifyListData(mDataList);
	}

	@Override
	protected void loadList(boolean isEnd) {
		// A finished load ends the refresh state with the load-finish text; otherwise clickRefresh
		// is called on the list.
		if(isEnd){
			mListView.onRefreshComplete(getResources().getString(R.string.load_finish));
		}else{
			mListView.clickRefresh();
		}
	}

	@Override
	protected void loadMoreResult(boolean isEnd) {
		mListView.onLoadMoreComplete(isEnd);
	}

	@Override
	protected void notifyListData(List<PersonGroupTopicBean> list) {
		// Null or empty input shows the no-data layout. An empty list is still handed to the
		// adapter so removed rows are cleared.
		if(list != null && list.size() > 0){
			mNoDataLayout.setVisibility(View.GONE);
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		}else{
			mNoDataLayout.setVisibility(View.VISIBLE);
			if(list != null){
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void clickItem(int position) {
		mPosition = position;
		PersonGroupTopicBean bean = mDataList.get(position);
		String topicId = bean.getId();
		// Topics without an id open nothing. The detail screen gets the id, the bean and, as
		// "isStow", whether mCollectMap holds the id, and is started with request code 100 so its
		// result can report an un-stow.
		if(!StringUtil.isEmpty(topicId)){
			Intent intent = new Intent();
			intent.setClass(this, PersonGroupTopicDetailActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_bean", bean);
			intent.putExtra("isStow",mCollectMap.containsKey(topicId));
			startActivityForResult(intent,100);
		}
	}
}
