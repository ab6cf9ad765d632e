/*
 * Shows four pull-to-refresh lists, one page per tab, and keeps each page in step with the data
 * lists and tab index held by the inherited CompanySelectedControl. notifyContentData builds the
 * pages in a fixed order, so the tab index mCusTabIndex (0 to 3) also selects the matching list
 * view and no-data layout. The base class calls back into refreshList, notifyList, loadList,
 * loadMoreResult and refreshSucList, and each acts only on the current tab. Tapping a row on tabs
 * 0, 1 or 3 opens another screen for a result. On return, onActivityResult merges the changed
 * collect and care lists back in, using the row saved in mPosition.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.company.adapter.CompanyCareEmployeeAdapter;
import com.renrivex.vpin.company.adapter.CompanySelectedAdapter;
import com.renrivex.vpin.company.control.CompanySelectedControl;
import com.renrivex.vpin.company.ui.CompanyEmployeeListActivity;
import com.renrivex.vpin.company.ui.CompanyUserCVActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.CompanySelectedBean;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CompanySelectedFragment extends CompanySelectedControl
		implements CompanyCareEmployeeAdapter.OnSelectCareListner,IClickItemListener {

	/**
	 * Row last tapped on tab 0 or 1, saved by clickItem so onActivityResult can find the same bean
	 * when the employee-list screen returns; taps on tabs 2 and 3 leave it unchanged.
	 */
	private int mPosition;
	
	/**
	 * 我关注的
	 */
	private static final int CURINDEX = 3;
	
	/**
	 * 列表
	 */
	private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
	
	/**
	 * 无数据显示
	 */
	private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
	
	/**
	 * Hands CURINDEX (3) to the inherited control class.
	 */
	@Override
	protected int getCurIndex() {
		return CURINDEX;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set ahead of super.onActivityCreated, so the flag is already in place while the base
		// class handles this callback.
		setHaveSearch(true);
		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.company_selected_title));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The base layout's right title icon is hidden on this page.
		ImageView imageView=(ImageView) view.findViewById(R.id.person_show_right_imageview);
		imageView.setVisibility(View.GONE);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply with non-null data is merged; the collect, care and position
		// extras are read even when the sender left them out.
		if (resultCode == Activity.RESULT_OK) {
			if(data!=null){
				List<String> resultList=data.getStringArrayListExtra("collect_list");
				List<String> careList = data.getStringArrayListExtra("care_list");
				String pid=data.getStringExtra("position_id");
				CompanySelectedBean mBean=null;
				// mBean is set only on tabs 0 and 1; on tabs 2 and 3 refreshCollectList receives
				// null. Example: tapping row 2 on tab 1 sets mPosition to 2, so on return mBean is
				// mStowDataList.get(2).
				if(mCusTabIndex==0){
					mBean=mAllDataList.get(mPosition);
				}else if(mCusTabIndex==1){
					mBean=mStowDataList.get(mPosition);
				}
				refreshCollectList(resultList, pid, mBean);
				refreshCareList(careList);
				notifyList();
			}
		}
		// The super call runs for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanySelectedFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanySelectedFragment");
	}

	@Override
	protected void notifyContentData() {
		// Pages are added in the order all, stow, success, special, giving indices 0, 1, 2 and 3.
		// Only the success adapter is built with true. getItemView appends to mListViewArgs and
		// mNoDataLayoutArgs in this same order.
		List<View> mViews = new ArrayList<View>();
		mAllAdapter = new CompanySelectedAdapter(mActivity, this,false);
		mViews.add(getItemView(mAllAdapter));
		mStowAdapter = new CompanySelectedAdapter(mActivity, this,false);
		mViews.add(getItemView(mStowAdapter));
		mSuccessAdapter = new CompanySelectedAdapter(mActivity, this,true);
		mViews.add(getItemView(mSuccessAdapter));
		mSpecialAdapter = new CompanyCareEmployeeAdapter(mActivity, this, this);
		mViews.add(getItemView(mSpecialAdapter));
		notifyDataSetChanged(mViews);
		
		// Sleeps 500 ms on the calling thread before notifyCare. An interrupt skips notifyCare and
		// only prints the trace.
		try {
			Thread.sleep(500);
			notifyCare();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化下拉刷新列表
	 */
	private View getItemView(BaseAdapter adapter){
		// Each call inflates one page, binds the given adapter, and registers the list and its
		// no-data layout at the next index of the two parallel lists.
		View mBaseInfoView = LayoutInflater.from(mActivity).inflate(R.layout.vpin_info_list_layout, null);
		PullToRefreshListView mListView = (PullToRefreshListView) mBaseInfoView.findViewById(R.id.person_content_listview);
		mListView.setAdapter(adapter);
		LinearLayout mNoDataLayout = (LinearLayout) mBaseInfoView.findViewById(R.id.person_list_nodata_layout);
		TextView mNoDataText = (TextView) mBaseInfoView.findViewById(R.id.person_list_nodata_txt);
		mNoDataText.setText(R.string.vpin_no_data);
		// All four lists share these two listeners, which call the base class's data methods
		// rather than targeting a specific list.
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListViewArgs.add(mListView);
		mNoDataLayoutArgs.add(mNoDataLayout);
		return mBaseInfoView;
	}
	
	/** 刷新实现接口 */
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			notifyDataTask();
		}
	};
	
	/** 加载更多接口 */
	private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {
		@Override
		public void OnLoadMore() {
			notifyMoreData();
		}
	};
	
	@Override
	public void clickItem(int position) {
		// Tab 2 loads detail for the tapped row in place, tab 3 opens the CV screen for that
		// employee, and tabs 0 and 1 open the employee list for the tapped position.
		if(mCusTabIndex==2){
			loadSuccessData(position);
		}else if (mCusTabIndex==3) {
			Intent intent=new Intent();
			intent.setClass(mActivity, CompanyUserCVActivity.class);
			CompanyEmployBean bean = mSpecialDataList.get(position);
			intent.putExtra("userBean", bean);
			intent.putExtra("is_hide_collect", true);
			intent.putExtra("is_care", true);
			// Request code 100 is also used for tabs 0 and 1, and onActivityResult ignores the
			// code, so a return from the CV screen runs the same merge with a null bean.
			startActivityForResult(intent, 100);
		}else{
			mPosition=position;
			Intent intent=new Intent();
			intent.setClass(mActivity, CompanyEmployeeListActivity.class);
			if(mCusTabIndex==0){
				String id=mAllDataList.get(position).getId();
				intent.putExtra("positionId",id);
				intent.putExtra("acceptNum", mAllDataList.get(position).getAcceptNum());
				intent.putExtra("status", mAllDataList.get(position).getStatus());
				intent.putExtra("index", mCusTabIndex);
				// The collect list is sent only when the map holds an entry for this id, while the
				// care list is always sent. Both casts require the stored lists to actually be
				// ArrayList instances.
				if(mCollectMap.containsKey(id)){
					intent.putStringArrayListExtra("collect_list", (ArrayList<String>) mCollectMap.get(id));
				}
				intent.putStringArrayListExtra("care_list", (ArrayList<String>) mCareList);
			}else if(mCusTabIndex==1){
				String id=mStowDataList.get(position).getId();
				intent.putExtra("positionId",id);
				intent.putExtra("acceptNum", mStowDataList.get(position).getAcceptNum());
				intent.putExtra("status", mStowDataList.get(position).getStatus());
				intent.putExtra("index", mCusTabIndex);
				if(mCollectMap.containsKey(id)){
					intent.putStringArrayListExtra("collect_list", (ArrayList<String>) mCollectMap.get(id));
				}
				intent.putStringArrayListExtra("care_list", (ArrayList<String>) mCareList);
			}
			startActivityForResult(intent, 100);
		}
	}
	
	@Override
	protected void onSearch() {
		Intent mIntent=new Intent();
		mIntent.setClass(mActivity, FragSearchActivity.class);
		// Opens the search screen with search_type 6; it is not started for a result.
		mIntent.putExtra("search_type", 6);
		startActivity(mIntent);
	}
	
	@Override
	public void onSelectCare(int position) {
		// A null list or an out-of-range position is ignored, so no cancel request is sent.
		if(mSpecialDataList!=null&&mSpecialDataList.size()>position){
			String userId=mSpecialDataList.get(position).getUserId();
			cancelCareTask(userId);
		}
	}

	@Override
	protected void refreshList(boolean isHasMore) {
		// The footer is shown only while more pages exist; notifyList then redraws the current
		// tab.
		if(isHasMore){
			mListViewArgs.get(mCusTabIndex).addFooterView();
		}else{
			mListViewArgs.get(mCusTabIndex).removeFooterView();
		}
		notifyList();
	}

	@Override
	protected boolean notifyList() {
		// Returns true when the current tab has rows. A null or empty list shows the no-data
		// layout and returns false, but the list is still handed to the adapter. A tab index
		// outside 0 to 3 returns false and changes nothing.
		boolean isShowStatus = false;
		switch (mCusTabIndex) {
		case 0:
			if(mAllDataList!=null&&mAllDataList.size()>0){
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				isShowStatus = true;
			}else{
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				isShowStatus = false;
			}
			mAllAdapter.setData(mAllDataList);
			mAllAdapter.notifyDataSetChanged();
			break;
		case 1:
			if(mStowDataList!=null&&mStowDataList.size()>0){
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				isShowStatus = true;
			}else{
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				isShowStatus = false;
			}
			mStowAdapter.setData(mStowDataList);
			mStowAdapter.notifyDataSetChanged();
			break;
		case 2:
			if(mSuccessDataList!=null&&mSuccessDataList.size()>0){
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				isShowStatus = true;
			}else{
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				isShowStatus = false;
			}
			mSuccessAdapter.setData(mSuccessDataList);
			mSuccessAdapter.notifyDataSetChanged();
			break;
		case 3:
			if(mSpecialDataList!=null&&mSpecialDataList.size()>0){
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				isShowStatus = true;
			}else{
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				isShowStatus = false;
			}
			mSpecialAdapter.setData(mSpecialDataList);
			mSpecialAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return isShowStatus;
	}

	@Override
	protected void loadList(boolean isLoadFinish) {
		// A finished load ends the refresh with the load-finish text. Otherwise clickRefresh is
		// called on the current tab's list.
		if(isLoadFinish){
			mListViewArgs.get(mCusTabIndex).onRefreshComplete(mActivity.getString(R.string.load_finish));
		}else{
			mListViewArgs.get(mCusTabIndex).clickRefresh();
		}
	}

	@Override
	protected void loadMoreResult(boolean isHasMore) {
		mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isHasMore);
	}

	@Override
	protected void refreshSucList(List<CompanyEmployBean> childRequestList) {
		// A null or empty child list leaves the success adapter unchanged.
		if(childRequestList!=null&&childRequestList.size()>0){
			mSuccessAdapter.setChildData(childRequestList);
			mSuccessAdapter.notifyDataSetChanged();
		}
	}
}
