/*
 * Shows a company's newest activity as three pull-to-refresh list pages: issued posts, selections
 * and successful hires. The pages are handed to the superclass as view pager pages. The
 * superclass's mCusTabIndex picks the current page, and mListViewArgs and mNoDataLayoutArgs are
 * indexed by that same value because the pages are built in tab order. Pull-to-refresh and
 * load-more call into the superclass, which answers through refreshList, loadList and
 * loadMoreResult. Tapping a row opens a detail screen for tabs 0 and 1, and returning with
 * RESULT_OK reloads the current tab. On first creation a hint overlay appears after one second.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.adapter.CompanyIssueAdapter;
import com.renrivex.vpin.company.adapter.CompanySelectedAdapter;
import com.renrivex.vpin.company.control.CompanyNewestActionControl;
import com.renrivex.vpin.company.ui.CompanyEmployeeListActivity;
import com.renrivex.vpin.company.ui.CompanyIssueDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.widget.PullToRefreshListView;
import com.dranebex.widget.PullToRefreshListView.IOnLoadMoreListener;
import com.dranebex.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CompanyNewestActionFragment extends CompanyNewestActionControl implements
		IClickItemListener {
	/**
	 * Index returned to the superclass through getCurIndex.
	 */
	private static final int CURINDEX = 0;

	/**
	 * Lists are kept in the order getItemView builds them, so entry i belongs to tab i: 0 is
	 * issues, 1 is selected and 2 is success.
	 */
	private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
	/**
	 * Parallel to mListViewArgs and indexed the same way.
	 */
	private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();// 无数据

	/**
	 * Hint overlay, which stays null until the delayed message has shown it.
	 */
	private PopupWindow mPopupWindow;

	@Override
	protected int getCurIndex() {
		return CURINDEX;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// 菜单
		ImageView indexIcon = (ImageView) view.findViewById(R.id.person_show_right_imageview);
		// The right-hand icon in the inherited header is hidden on this page.
		indexIcon.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setHaveSearch(false);
		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.vpin_newest_action_title));
		setData();
		//popup window
		if (mFirstCreate) {
			// The overlay appears one second later through popupHandler, and onDestroy removes the
			// message if the fragment goes away first.
			popupHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void notifyContentData() {
		// Pages are added in tab order, and this order fixes the indexes used by every
		// mCusTabIndex lookup below. The boolean passed to each adapter is the only thing that
		// tells the two CompanySelectedAdapter instances apart.
		List<View> list = new ArrayList<View>();
		mIssueAdapter = new CompanyIssueAdapter(mActivity, this, true);
		list.add(getItemView(mIssueAdapter));
		mSelectedAdapter = new CompanySelectedAdapter(mActivity, this, false);
		list.add(getItemView(mSelectedAdapter));
		mSuccessAdapter = new CompanySelectedAdapter(mActivity, this, true);
		list.add(getItemView(mSuccessAdapter));
		//view pager 数据源
		notifyDataSetChanged(list);
		//new pin信息
		notifyState();
		//查询对于综合精选与录用信息，是否已阅读过
		queryReadStateTask();
		//关注
		notifyCare();
	}

	/**
	 * Inflates one page, binds the adapter to its list and wires the shared refresh and load-more
	 * listeners. It then appends the list and its empty layout to the two parallel lists, so pages
	 * must be built in tab order.
	 */
	private View getItemView(BaseAdapter adapter) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.vpin_info_list_layout, null);
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.person_content_listview);
		listView.setAdapter(adapter);
		LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.person_list_nodata_layout);
		TextView noDataTxt = (TextView) view.findViewById(R.id.person_list_nodata_txt);
		noDataTxt.setText(R.string.vpin_no_data);
		listView.setOnRefreshListener(mOnRefreshListener);
		listView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListViewArgs.add(listView);
		mNoDataLayoutArgs.add(noDataLayout);
		return view;
	}

	@Override
	protected void refreshList(boolean isHasMore) {
		// A footer is shown only while more rows are reported, and then the current tab is
		// re-bound.
		if (isHasMore) {
			mListViewArgs.get(mCusTabIndex).addFooterView();
		} else {
			mListViewArgs.get(mCusTabIndex).removeFooterView();
		}
		notifyListData();
	}

	@Override
	protected boolean notifyListData() {
		boolean result = false;
		// Each branch shows the empty layout when its list is null or empty, and still hands the
		// list to the adapter. It returns true only when the current tab has rows. For example,
		// tab 1 with an empty mSelectedList shows the no-data view and returns false. An index
		// outside 0 to 2 changes nothing and returns false.
		switch (mCusTabIndex) {
		case 0:
			if (mIssueList != null && mIssueList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}
			mIssueAdapter.setData(mIssueList);
			mIssueAdapter.notifyDataSetChanged();
			break;
		case 1:
			if (mSelectedList != null && mSelectedList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}
			mSelectedAdapter.setData(mSelectedList);
			mSelectedAdapter.notifyDataSetChanged();
			break;
		case 2:
			if (mSuccessList != null && mSuccessList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}
			mSuccessAdapter.setData(mSuccessList);
			mSuccessAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected void loadList(boolean isEnd) {
		// When isEnd is true, the running refresh is closed with the load-finished text; when it
		// is false, a refresh of the current tab's list is started.
		if (isEnd) {
			mListViewArgs.get(mCusTabIndex).onRefreshComplete(
					mActivity.getString(R.string.load_finish));
		} else {
			mListViewArgs.get(mCusTabIndex).clickRefresh();
		}
	}

	@Override
	protected void loadMoreResult(boolean isEnd) {
		// Ends load-more on the current tab's list, passing isEnd through.
		mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isEnd);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd("CompanyNewestActionFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("CompanyNewestActionFragment");
	}

	/**
	 * Bound to the looper of the thread that creates the fragment. Only message 0 is used, and it
	 * shows the hint anchored on mViewPager.
	 */
	private Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showPopWindow(mViewPager);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示提示弹出窗口
	 */
	private void showPopWindow(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.vpin_popup_window_layout2, null, true);
		TextView topDesc = (TextView) popupView.findViewById(R.id.top_popup_content);
		topDesc.setText(R.string.vpin_popup_company_newest);// 提示
		LinearLayout slideLayout = (LinearLayout) popupView.findViewById(R.id.slide_popup_layout);
		slideLayout.setVisibility(View.GONE);
		ImageView rightIcon = (ImageView) popupView.findViewById(R.id.right_popup_icon);
		rightIcon.setImageResource(R.drawable.vpin_popup_right_icon);
		TextView rightDesc = (TextView) popupView.findViewById(R.id.right_popup_content);
		rightDesc.setText(R.string.vpin_popup_slide_right);
		// 弹出半透明层
		popupView.setBackgroundColor(Color.parseColor("#56000000"));
		popupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopupWindow();
			}
		});
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// A background drawable together with setFocusable lets the back key dismiss the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 关闭弹出框
	 */
	private void closePopupWindow() {
		// Does nothing if the overlay was never created or is already dismissed, so onDestroy can
		// call it unconditionally.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Shared by all three pages; the actual request is made by notifyDataTask.
			notifyDataTask();
		}
	};

	private IOnLoadMoreListener mOnLoadMoreListener = new IOnLoadMoreListener() {
		@Override
		public void OnLoadMore() {
			notifyMoreData();
		}
	};

	/**
	 * 企业综合模块查看每条明细
	 */
	@Override
	public void clickItem(int position) {
		// position indexes the current tab's list. Tab 0 opens the issue detail with request code
		// 100. Tab 1 opens the employee list with code 101, passing the post id, accept count,
		// status and care list. Tab 2 loads success data in place.
		Intent intent = new Intent();
		switch (mCusTabIndex) {
		case 0:
			// new pin 发布
			intent.setClass(mActivity, CompanyIssueDetailActivity.class);
			CompanyIssueBean bean = mIssueList.get(position);
			intent.putExtra("issue_bean", bean);
			startActivityForResult(intent, 100);
			break;
		case 1:
			// 等待录用人员列表
			intent.setClass(mActivity, CompanyEmployeeListActivity.class);
			String positionId = mSelectedList.get(position).getId();
			intent.putExtra("positionId", positionId);
			intent.putExtra("acceptNum", mSelectedList.get(position).getAcceptNum());
			intent.putExtra("status", mSelectedList.get(position).getStatus());
			intent.putExtra("index", 0);
			// No collect_list extra is sent for a post that has no entry in mCollectMap.
			if (mCollectMap.containsKey(positionId)) {
				intent.putStringArrayListExtra("collect_list",
						(ArrayList<String>) mCollectMap.get(positionId));
			}
			intent.putStringArrayListExtra("care_list", (ArrayList<String>) mCareList);
			startActivityForResult(intent, 101);
			break;
		case 2:
			loadSuccessData(position);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSearch() {

	}

	@Override
	protected void refreshSucList(List<CompanyEmployBean> list) {
		// A null or empty result leaves the success adapter's child data unchanged.
		if (list != null && list.size() > 0) {
			mSuccessAdapter.setChildData(list);
			mSuccessAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Removing the pending message first stops the overlay from appearing after the fragment
		// is destroyed.
		popupHandler.removeMessages(0);
		closePopupWindow();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whether from request 100 or 101, ends with loadList(false) to refresh the
		// current tab.
		if (resultCode == Activity.RESULT_OK) {
			// 企业精选
			if (requestCode == 101 && data != null) {
				// 返回收藏与关注的人员id
				String pid = data.getStringExtra("position_id");
				List<String> resultList = data.getStringArrayListExtra("collect_list");
				List<String> careList = data.getStringArrayListExtra("care_list");
				// The post's entry is replaced even when the returned list is null.
				mCollectMap.put(pid, resultList);

				if (mCareList == null) {
					mCareList = new ArrayList<String>();
				}
				// mCareList is refilled in place rather than replaced, and it is left empty when
				// no care_list came back.
				mCareList.clear();
				if (careList != null) {
					mCareList.addAll(careList);
				}
			}
			loadList(false);
		}
	}
}
