/*
 * Shows three tabbed lists of tests (new, in progress and ended), each page a pull-to-refresh list
 * with a no-data layout and a second layout shown to users whose stored isStudent flag is not "1".
 * notifyContentData builds one adapter and page per tab and records each page's list view and
 * layouts in parallel lists indexed by tab. The TestControl overrides then update whichever tab
 * mCusTabIndex points to. userBean is read from login preferences and decides layout visibility
 * and click handling. On first creation a delayed handler message shows a full-screen guide popup;
 * item clicks open PersonTestDetailActivity, and the result codes either refresh or switch tabs.
 */
package com.renrivex.vpin.person.fragment;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonTestAdapter;
import com.renrivex.vpin.person.control.TestControl;
import com.renrivex.vpin.person.ui.PersonTestDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.ListUtil;
import com.dranebex.hs.LogUtil;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.OnLeftMenuChangeListener;
import com.dranebex.model.PersonUserBean;
import com.dranebex.model.TestBean;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.widget.PullToRefreshListView;
import com.dranebex.widget.PullToRefreshListView.IOnLoadMoreListener;
import com.dranebex.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试
 */
public class PresonTestFragment extends TestControl implements
		IClickItemListener, OnClickListener {
	/**
	 * These are matched against resultCode in onActivityResult: CODE_REFRESH reloads tab 1, and
	 * the two pay-success codes jump to tab 1 and tab 2 respectively.
	 */
	public static final int CODE_REFRESH = 92;
	public static final int CODE_PAY_SUCCESS_1 = 101;
	public static final int CODE_PAY_SUCCESS_2 = 102;
	/**
	 * Also used as the popup message's what value, which handleMessage handles only as case 0, so
	 * the two must stay equal.
	 */
	private static final int CURINDEX = 0;
	/**
	 * Entries are appended by getItemView in the order notifyContentData builds the pages, so
	 * index i belongs to tab i and every lookup by mCusTabIndex depends on that order.
	 */
	private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
	private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
	private List<LinearLayout> mNoNumLayoutArgs = new ArrayList<LinearLayout>();

	@Override
	protected int getCurIndex() {
		return CURINDEX;
	}

	private OnLeftMenuChangeListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The cast throws ClassCastException at attach time unless the host activity implements
		// OnLeftMenuChangeListener.
		mListener = (OnLeftMenuChangeListener) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setHaveSearch(false);
		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.vpin_test_title));
		setData();
		// The guide popup is shown only on first creation, with message what 0 delivered after
		// 1000 ms.
		if (mFirstCreate) {
			popupHandler.sendEmptyMessageDelayed(CURINDEX, 1000);
		}
		LogUtil.d("onActivityCreated");
	}

	private String uid;
	private PersonUserBean userBean;

	/**
	 * Builds a new bean from the stored login info on every call; a missing ID becomes an empty
	 * string and a missing isStudent flag becomes "0".
	 */
	protected PersonUserBean getUserBean() {
		VPinPreferences pre = VPinPreferences.getInstance(getActivity());
		pre.openXml("login_user_info_data", "info");
		PersonUserBean bean = new PersonUserBean();
		bean.setId(pre.getString("ID", ""));
		bean.setIsStudent(pre.getString("isStudent", "0"));
		return bean;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode, so any returning activity that sets one of
		// these codes triggers the branch.
		switch (resultCode) {
		case CODE_REFRESH: // 刷新
			// The refresh acts only while tab 1 is current; the request is issued before
			// mTestEndList is cleared.
			if (mCusTabIndex == 1) {
				requestList(false, mCusTabIndex);
				mTestEndList.clear();
			}
			break;
		case CODE_PAY_SUCCESS_1:
			if (!ListUtil.isEmpty(mTestIngList))
				mTestIngList.clear();
			// Clears the old list, then moves the pager to the target tab and lets onPagerChange
			// react to the new index.
			mCusTabIndex = 1;
			mViewPager.setCurrentItem(mCusTabIndex);
			onPagerChange();
			break;
		case CODE_PAY_SUCCESS_2:
			if (!ListUtil.isEmpty(mTestEndList))
				mTestEndList.clear();
			mCusTabIndex = 2;
			mViewPager.setCurrentItem(mCusTabIndex);
			onPagerChange();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSearch() {

	}

	@Override
	protected void notifyContentData() {
		// userBean is assigned here, and onResume, notifyListData and onClick all dereference it.
		userBean = getUserBean();
		uid = userBean.getId();
		List<View> children = new ArrayList<View>();
		// The third argument matches the tab index, and the order of children.add fixes the page
		// order in the pager.
		mTestNewAdapter = new PersonTestAdapter(mActivity, this, 0);
		children.add(getItemView(mTestNewAdapter));
		mTestIngAdapter = new PersonTestAdapter(mActivity, this, 1);
		children.add(getItemView(mTestIngAdapter));
		mTestEndAdapter = new PersonTestAdapter(mActivity, this, 2);
		children.add(getItemView(mTestEndAdapter));
		notifyDataSetChanged(children);
		queryLocalData();
	}

	/**
	 * Inflates one page, fills in its empty-state texts, wires the shared refresh and load-more
	 * listeners, and appends the list view and both layouts to the per-tab lists.
	 */
	private View getItemView(BaseAdapter adapter) {
		View v = LayoutInflater.from(mActivity).inflate(
				R.layout.vpin_info_list_layout, null);
		PullToRefreshListView listView = (PullToRefreshListView) v
				.findViewById(R.id.person_content_listview);
		listView.setAdapter(adapter);
		LinearLayout mNoDataLayout = (LinearLayout) v
				.findViewById(R.id.person_list_nodata_layout);
		TextView noData = (TextView) v.findViewById(R.id.person_list_nodata_txt);
		noData.setText(R.string.vpin_no_data);

		LinearLayout mNoNumLayout = (LinearLayout) v
				.findViewById(R.id.person_list_no_num_layout);
		TextView noDataNum = (TextView) v
				.findViewById(R.id.person_list_no_num_txt);
		noDataNum.setText(R.string.person_course_no_data);
		mNoNumLayoutArgs.add(mNoNumLayout);
		mNoNumLayout.setOnClickListener(this);
		listView.setOnRefreshListener(mOnRefreshListener);
		listView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListViewArgs.add(listView);
		mNoDataLayoutArgs.add(mNoDataLayout);
		return v;
	}

	/**
	 * Both listeners read mCusTabIndex when the gesture fires, so they request data for the tab on
	 * screen; false means a fresh load and true means the next page.
	 */
	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			requestList(false, mCusTabIndex);
		}
	};
	private IOnLoadMoreListener mOnLoadMoreListener = new IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			requestList(true, mCusTabIndex);
		}
	};

	@Override
	protected void refreshList(boolean isHasMore) {
		// The footer is kept only while the result reports more pages, then the current tab is
		// repainted.
		if (isHasMore) {
			mListViewArgs.get(mCusTabIndex).addFooterView();
		} else {
			mListViewArgs.get(mCusTabIndex).removeFooterView();
		}
		notifyListData();
	}

	/**
	 * Returns true when the current tab's list has items. Example: on tab 2 with an empty
	 * mTestEndList, the no-data layout becomes visible and the method returns false. In every tab,
	 * any isStudent value other than "1" shows the second layout.
	 */
	@Override
	protected boolean notifyListData() {
		boolean result = false;

		switch (mCusTabIndex) {
		case 0:
			if (userBean.getIsStudent().equals("1")) {
				mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
			} else {
				mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
			}

			if (mTestNewList != null && mTestNewList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}

			mTestNewAdapter.setData(mTestNewList);
			mTestNewAdapter.notifyDataSetChanged();
			break;
		case 1:

			if (userBean.getIsStudent().equals("1")) {
				mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
			} else {
				mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
			}

			if (mTestIngList != null && mTestIngList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}

			mTestIngAdapter.setData(mTestIngList);
			mTestIngAdapter.notifyDataSetChanged();
			break;
		case 2:

			if (userBean.getIsStudent().equals("1")) {
				mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
			} else {
				mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
			}

			if (mTestEndList != null && mTestEndList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}

			mTestEndAdapter.setData(mTestEndList);
			mTestEndAdapter.notifyDataSetChanged();
			break;
		}
		return result;
	}

	@Override
	protected void loadList(boolean isEnd) {
		// When isEnd is true the refresh finishes with the load-finish text; otherwise the list
		// starts its refresh state through clickRefresh.
		if (isEnd) {
			mListViewArgs.get(mCusTabIndex).onRefreshComplete(
					mActivity.getString(R.string.load_finish));
		} else {
			mListViewArgs.get(mCusTabIndex).clickRefresh();
		}
	}

	@Override
	protected void loadMoreResult(boolean isEnd) {
		// Passes isEnd so the list can tell whether further loading is possible.
		mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isEnd);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PresonTestFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PresonTestFragment");
		LogUtil.i("onResume");
		// Preferences are re-read only while the cached flag is "0"; once it is "1" the cached
		// bean is kept and the current tab is repainted.
		if (userBean.getIsStudent().equals("0")) {
			userBean = getUserBean();
		}
		if (userBean.getIsStudent().equals("1")) {
			notifyListData();
		}
	}

	PopupWindow mPopupWindow;
	/**
	 * Only message what 0 is handled; it opens the guide popup anchored on mViewPager.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showPopWindow(mViewPager);
				break;
			}
		}
	};

	private void showPopWindow(View v) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contextView = inflater.inflate(
				R.layout.vpin_popup_window_layout2, null, true);
		TextView tv = (TextView) contextView
				.findViewById(R.id.top_popup_content);
		tv.setText(R.string.vpin_popup_newest);
		ImageView iv = (ImageView) contextView
				.findViewById(R.id.left_popup_icon);
		iv.setImageResource(R.drawable.vpin_popup_right_icon);
		tv = (TextView) contextView.findViewById(R.id.left_popup_content);
		tv.setText(R.string.vpin_popup_slide_right);
		iv = (ImageView) contextView.findViewById(R.id.right_popup_icon);
		iv.setImageResource(R.drawable.vpin_popup_left_icon);
		tv = (TextView) contextView.findViewById(R.id.right_popup_content);
		tv.setText(R.string.vpin_popup_slide_left);
		// A translucent black full-screen overlay; a tap anywhere on it dismisses the popup.
		contextView.setBackgroundColor(Color.parseColor("#56000000"));
		contextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopWindow();
			}
		});
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		mPopupWindow = new PopupWindow(contextView, width, height);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Making the popup focusable lets it take key input, such as the back key, while it is
		// shown.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private void closePopWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Drops a pending popup message so the popup is not opened after destruction, then
		// dismisses one that is already showing.
		popupHandler.removeMessages(CURINDEX);
		closePopWindow();
		super.onDestroy();
	}

	/**
	 * Each branch checks position against the current tab's list size before opening the detail
	 * screen with that tab index.
	 */
	@Override
	public void clickItem(int position) {
		Intent intent = new Intent();
		switch (mCusTabIndex) {
		case 0:
			if (mTestNewList.size() > position) {
				// On the new tab, the first bean whose assessId is "1" is searched for only while
				// mTestBean is null and is then cached. Its name is copied onto the clicked item
				// as firstAssessName. Example: if the second item has assessId "1", its name is
				// set on whatever item is clicked.
				if (mTestBean == null) {
					for (TestBean assessItemList : mTestNewList) {
						if (assessItemList.getAssessId().equals("1")) {
							mTestBean = assessItemList;
							break;
						}
					}
				}
				if (mTestBean != null) {
					LogUtil.d(mTestBean.getAssessName());
					mTestNewList.get(position).setFirstAssessName(
							mTestBean.getAssessName());
				}
				PersonTestDetailActivity.startActivityForResult(getActivity(),
						0, mTestNewList.get(position));
			}
			break;
		case 1:
			if (mTestIngList.size() > position) {
				PersonTestDetailActivity.startActivityForResult(getActivity(),
						1, mTestIngList.get(position));
			}
			break;
		case 2:
			if (mTestEndList.size() > position) {
				PersonTestDetailActivity.startActivityForResult(getActivity(),
						2, mTestEndList.get(position));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the second layout hides it for students; for anyone else it asks the host
		// activity to change the menu with (6, true).
		if (userBean.getIsStudent().equals("1")) {
			mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
		} else {
			mListener.onMenuChange(6, true);
		}
	}
}
