/*
 * Shows the company-side news list as one pull-to-refresh list per tab, with paging, a search
 * entry and read and collect tracking. notifyContentData builds one adapter, list view and no-data
 * layout per tab. These three lists share the tab index, so mCusTabIndex picks the matching set in
 * every refresh, load and notify method. Tapping an item opens its detail screen for a result,
 * using a request code per tab. On return, the collect state is updated for the item at the
 * remembered position.
 */
package com.renrivex.vpin.company.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.company.control.CompanyInfoControl;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.renrivex.vpin.person.ui.PersonInfoDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.InfoBean;
import com.dranebex.widget.PullToRefreshListView;
import com.dranebex.widget.PullToRefreshListView.IOnLoadMoreListener;
import com.dranebex.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业端，资讯页面
 * 
 * @FileName com.renrivex.vpin.company.fragment.CompanyInfoFragment.java
 */
public class CompanyInfoFragment extends CompanyInfoControl implements IClickItemListener {

	/**
	 * Page index returned from getCurIndex.
	 */
	private static final int CURINDEX = 5;
	/**
	 * Position of the last tapped item, used in onActivityResult to find it again in the current
	 * tab.
	 */
	private int mPosition;
	/**
	 * Parallel to mNoDataLayoutArgs and mAdapterList: entry i belongs to tab i, in the order
	 * notifyContentData creates them.
	 */
	private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
	private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();

	@Override
	protected int getCurIndex() {
		return CURINDEX;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ImageView rightView = (ImageView) view.findViewById(R.id.person_show_right_imageview);
		// The right header icon from the inherited layout is hidden here.
		rightView.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The search flag is set before the super call, so it is already in place while the
		// inherited setup runs.
		setHaveSearch(true);
		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.vpin_info_title));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked; any OK result that carries data is handled.
		if (resultCode == Activity.RESULT_OK && data != null) {
			InfoBean bean = data.getParcelableExtra("info_bean");
			// Returns early if the bean is missing or not every tab has a data list yet, since the
			// current tab's list is read from mDataList next.
			if (bean == null || mDataList.size() != mTabCount)
				return;
			// isStow defaults to false when the detail screen did not send it.
			boolean isStow = data.getBooleanExtra("isStow", false);
			dealCollectList(bean.getId(), isStow, bean, mPosition);
			notifyListData(mDataList.get(mCusTabIndex));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyInfoFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyInfoFragment");
	}

	@Override
	protected void notifyContentData() {
		List<View> mViewList = new ArrayList<View>();
		// Each adapter is added in the same iteration as its view, which keeps tab indices aligned
		// across the lists.
		for (int count = 0; count < mTabCount; count++) {
			PersonInfoAdapter adapter = new PersonInfoAdapter(mActivity, this);
			mViewList.add(getItemView(adapter));
			mAdapterList.add(adapter);
		}
		notifyDataSetChanged(mViewList);
		// Read states and collect state are loaded only after all tab views are bound.
		queryReadStateTask();
		notifyCollect();
	}

	@SuppressLint("InflateParams")
	private View getItemView(PersonInfoAdapter adapter) {
		// Inflated with no parent; the lint warning for that is suppressed above.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.vpin_info_list_layout, null);
		PullToRefreshListView pullListView = (PullToRefreshListView) view.findViewById(R.id.person_content_listview);
		pullListView.setAdapter(adapter);
		LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.person_list_nodata_layout);
		TextView noDataView = (TextView) view.findViewById(R.id.person_list_nodata_txt);
		noDataView.setText(R.string.vpin_no_data);
		pullListView.setOnRefreshListener(mOnRefreshListener);
		pullListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListViewArgs.add(pullListView);
		mNoDataLayoutArgs.add(noDataLayout);
		return view;
	}

	@Override
	public void clickItem(int position) {
		mPosition = position;
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonInfoDetailActivity.class);
		// The item id is used both for the collect lookup and for the read mark below.
		String id = mDataList.get(mCusTabIndex).get(position).getId();
		intent.putExtra("info_bean", mDataList.get(mCusTabIndex).get(position));
		intent.putExtra("isStow", mCollectMap.containsKey(id));
		// Tabs 0 to 3 map to request codes 102 to 105. Any other tab index opens nothing, but the
		// item is still marked read.
		switch (mCusTabIndex) {
		case 0:
			startActivityForResult(intent, 102);
			break;
		case 1:
			startActivityForResult(intent, 103);
			break;
		case 2:
			startActivityForResult(intent, 104);
			break;
		case 3:
			startActivityForResult(intent, 105);
			break;

		default:
			break;
		}
		insertReadMap(id);
	}

	@Override
	protected void onSearch() {
		Intent intent = new Intent();
		intent.setClass(mActivity, FragSearchActivity.class);
		// Search type 4 is passed to the shared search screen.
		intent.putExtra("search_type", 4);
		startActivity(intent);
	}

	@Override
	protected void refreshList(boolean isHasMore) {
		// The footer is shown only while more pages remain, then the current tab's data is
		// rebound.
		if (isHasMore) {
			mListViewArgs.get(mCusTabIndex).addFooterView();
		} else {
			mListViewArgs.get(mCusTabIndex).removeFooterView();
		}
		List<InfoBean> dataList = mDataList.get(mCusTabIndex);
		notifyListData(dataList);

	}

	@Override
	protected void notifyListData(List<InfoBean> dataList) {
		// A null or empty list shows the tab's no-data layout; otherwise it is hidden. The adapter
		// also receives the tab index.
		if (dataList != null && dataList.size() > 0) {
			mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
		} else {
			mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
		}
		mAdapterList.get(mCusTabIndex).setData(dataList, mCusTabIndex);
		mAdapterList.get(mCusTabIndex).notifyDataSetChanged();
	}

	@Override
	protected void loadList(boolean isEnd) {
		// When loading has ended, the list shows the load_finish text; otherwise a refresh is
		// triggered on the current tab's list.
		if (isEnd) {
			mListViewArgs.get(mCusTabIndex).onRefreshComplete(mActivity.getString(R.string.load_finish));

		} else {
			mListViewArgs.get(mCusTabIndex).clickRefresh();
		}
	}

	@Override
	protected void loadMoreResult(boolean isEnd) {
		mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isEnd);
	}

	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pulling down reloads through notifyDataTask, and loading more calls notifyMoreData;
			// both act on the inherited current-tab state.
			notifyDataTask();
		}
	};

	private IOnLoadMoreListener mOnLoadMoreListener = new IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			notifyMoreData();
		}
	};

}
