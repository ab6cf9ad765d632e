/*
 * Shows a company's postings as a tabbed set of pull-to-refresh lists, built on the list data,
 * adapters, tab count and current tab index kept by CompanyIssueControl. notifyContentData creates
 * one adapter and one page per tab, and getItemView records each page's list view and empty-state
 * layout, so entry i of mAdapterList, mListViewArgs and mNoDataLayoutArgs all belong to tab i.
 * Tapping a row opens the detail screen with a request code tied to the tab, and the add button
 * leads through a type-picker dialog to the add screen with code 100. onActivityResult merges what
 * those screens return, and a hint popup appears one second after the first creation.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.company.adapter.CompanyIssueAdapter;
import com.renrivex.vpin.company.control.CompanyIssueControl;
import com.renrivex.vpin.company.ui.CompanyIssueAddActivity;
import com.renrivex.vpin.company.ui.CompanyIssueDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司职位功能模块Fragment
 */
public class CompanyIssueFragment extends CompanyIssueControl implements
		IClickItemListener {

	private static final int CURINDEX = 2;

	private PopupWindow mPopupWindow;

	private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
	private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();

	/**
	 * Row index from the last clickItem, read back in onActivityResult to update that row; it
	 * belongs to the tab that was current at the click, which the request code 101 to 103 also
	 * encodes.
	 */
	private int mPosition;

	@Override
	protected int getCurIndex() {
		return CURINDEX;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setHaveSearch(true);
		super.onActivityCreated(savedInstanceState);
		
		setTitle(getString(R.string.company_issue_title));

		initData();
		
		// On first creation only, message 0 is posted with a one-second delay; popupHandler then
		// shows the hint over the current tab's list.
		if(mFirstCreate) {
			popupHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		ImageView rightMenuView = (ImageView) view
				.findViewById(R.id.person_show_right_imageview);
		// The right-hand header image becomes the add button, and mOnClickListener checks the
		// audit state before anything opens.
		rightMenuView.setImageResource(R.drawable.person_add_btn_selector);
		rightMenuView.setOnClickListener(mOnClickListener);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an Intent are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			CompanyIssueBean bean = (CompanyIssueBean) data
					.getParcelableExtra("issue_bean");
			boolean isAdd = data.getBooleanExtra("isAdd", false);
			// A result counts as an addition when it comes from the add screen (code 100) or when
			// any screen sets isAdd; new postings always go to tab 0.
			if (requestCode == 100 || isAdd) {
				if (bean != null) {
					// Example: after adding from tab 2, the returned bean is inserted at index 0
					// of tab 0's data, that adapter is refreshed, tab 0's empty-state layout is
					// hidden, and the pager then switches to tab 0.
					mDataList.get(0).add(0, bean);
					mAdapterList.get(0).setData(mDataList.get(0));
					mAdapterList.get(0).notifyDataSetChanged();
					mNoDataLayoutArgs.get(0).setVisibility(View.GONE);
				} else {
					// Without a returned bean, the data is reloaded through notifyDataTask
					// instead.
					notifyDataTask();
				}
				if (mCusTabIndex != 0) {
					mViewPager.setCurrentItem(0);
				}
			} else if(bean != null && mDataList.size() == mTabCount) {
				switch (requestCode) {
				case 101:
					onResultHAS(bean, mPosition);
					break;
				case 102:
					onResultRevokeOrTimeOut(bean, mPosition, 1);
					break;
				case 103:
					onResultRevokeOrTimeOut(bean, mPosition, 2);
					break;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyIssueFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyIssueFragment");
	}

	@Override
	protected void notifyContentData() {
		// Each pass creates an adapter and, through getItemView, its page, appending both in the
		// same order so that page, adapter, list view and empty-state layout share the tab index;
		// read state and data are queried only after the pages are handed over.
		List<View> list = new ArrayList<View>();

		CompanyIssueAdapter adapter;
		for (int i = 0; i < mTabCount; i++) {
			adapter = new CompanyIssueAdapter(mActivity, this, false);
			list.add(getItemView(adapter));
			mAdapterList.add(adapter);
		}
		notifyDataSetChanged(list);

		queryReadStateTask();
		notifyDataTask();
	}

	/**
	 * Inflates one tab page, wires its list to the shared refresh and load-more listeners, and
	 * records the list view and empty-state layout for lookup by tab index.
	 */
	private View getItemView(CompanyIssueAdapter adapter) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.vpin_info_list_layout, null);
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.person_content_listview);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(mOnRefreshListener);
		listView.setOnLoadMoreListener(mOnLoadMoreListener);

		LinearLayout noDataLayout = (LinearLayout) view
				.findViewById(R.id.person_list_nodata_layout);
		TextView textView = (TextView) view
				.findViewById(R.id.person_list_nodata_txt);
		textView.setText(R.string.vpin_no_data);

		mListViewArgs.add(listView);
		mNoDataLayoutArgs.add(noDataLayout);

		return view;
	}

	/**
	 * Called with a row position; the bean comes from the current tab's adapter, and the request
	 * code chosen here is what onActivityResult later switches on. Tabs other than 0 to 2 start
	 * nothing.
	 */
	@Override
	public void clickItem(int position) {
		mPosition = position;
		Intent intent = new Intent();
		intent.setClass(mActivity, CompanyIssueDetailActivity.class);
		CompanyIssueBean bean = (CompanyIssueBean) mAdapterList.get(
				mCusTabIndex).getItem(position);
		intent.putExtra("issue_bean", bean);
		switch (mCusTabIndex) {
		case 0:
			startActivityForResult(intent, 101);
			break;
		case 1:
			startActivityForResult(intent, 102);
			break;
		case 2:
			startActivityForResult(intent, 103);
			break;
		}
	}

	@Override
	protected void onSearch() {
		Intent intent = new Intent();
		intent.setClass(mActivity, FragSearchActivity.class);
		intent.putExtra("search_type", 5);
		startActivity(intent);
	}

	/**
	 * Shown instead of the type picker when the audit state is not 1; OK only dismisses it.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(
				R.string.company_issue_add_warning));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	protected void refreshList(boolean isHasMore) {
		// A footer appears on the current tab's list only while the last load reported more data,
		// and notifyList then redraws the rows.
		if(isHasMore) {
			mListViewArgs.get(mCusTabIndex).addFooterView();
		} else {
			mListViewArgs.get(mCusTabIndex).removeFooterView();
		}
		notifyList();
	}

	@Override
	protected void notifyList() {
		// Null or empty data shows the empty-state layout and leaves the adapter as it was, so
		// rows set earlier are not cleared here.
		List<CompanyIssueBean> list = mDataList.get(mCusTabIndex);
		if (list != null && list.size() > 0) {
			mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
			mAdapterList.get(mCusTabIndex).setData(list);
			mAdapterList.get(mCusTabIndex).notifyDataSetChanged();
		} else {
			mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadList(boolean isEnd) {
		// Like refreshList and loadMoreResult, this acts on whichever tab is current when the
		// result arrives.
		if(isEnd) {
			mListViewArgs.get(mCusTabIndex).onRefreshComplete(mActivity.getString(R.string.load_finish));
		} else {
			mListViewArgs.get(mCusTabIndex).clickRefresh();
		}
	}

	@Override
	protected void loadMoreResult(boolean isEnd) {
		mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isEnd);
	}

	private Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The message runs a second after posting, so the fragment may be detached or its
				// activity closing by then; in that case no popup is shown.
				Activity activity = getActivity();
				if (activity != null && !activity.isFinishing()) {
					showPopWindow(mListViewArgs.get(mCusTabIndex));
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The popup fills the screen and closes on a tap anywhere on it; it is kept in mPopupWindow so
	 * that onDestroy can dismiss it.
	 */
	private void showPopWindow(View v) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.vpin_popup_window_layout,
				null, true);
		ImageView imageView = (ImageView) popupView
				.findViewById(R.id.popup_icon);
		imageView.setImageResource(R.drawable.vpin_popup_issue_icon);
		TextView textView = (TextView) popupView
				.findViewById(R.id.popup_content);
		textView.setText(R.string.vpin_popup_issue);
		popupView.setBackgroundColor(Color.parseColor("#56000000"));
		popupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopupWindow();
			}
		});
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	private void closePopupWindow() {
		if(mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		// Removing the pending message first stops the delayed handler from opening a popup after
		// destruction, and closePopupWindow then dismisses one already showing.
		popupHandler.removeMessages(0);
		closePopupWindow();
		super.onDestroy();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// An audit state other than 1 gets the warning dialog; state 1 gets the posting-type
			// picker from getDialog.
			if(ConfigUtil.getAuditState() != 1) {
				showDialog();
			} else {
				getDialog().show();
			}
		}
	};
	
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			notifyDataTask();
		}
	};
	
	private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {
		
		@Override
		public void OnLoadMore() {
			notifyMoreData();
		}
	};

	private Dialog mDialog;

	/**
	 * Builds the picker once and reuses it; its three type buttons and the back view all share
	 * mBtnOnClickListener.
	 */
	private Dialog getDialog() {
		if(mDialog == null) {
			View mDialogView = LayoutInflater.from(getActivity())
					.inflate(R.layout.company_issue_dialog_layout, null);
			
			View mBack = mDialogView.findViewById(R.id.back);
			TextView mButtonFullTime = (TextView) mDialogView.findViewById(R.id.btn_full_time);
			TextView mButtonInternship = (TextView) mDialogView.findViewById(R.id.btn_internship);
			TextView mButtonPartTimeJob = (TextView) mDialogView.findViewById(R.id.btn_part_time_job);
			
			mButtonFullTime.setOnClickListener(mBtnOnClickListener);
			mButtonInternship.setOnClickListener(mBtnOnClickListener);
			mButtonPartTimeJob.setOnClickListener(mBtnOnClickListener);
			mBack.setOnClickListener(mBtnOnClickListener);
			
			mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(mDialogView);
		}
		return mDialog;
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every click, back included, ends by dismissing mDialog, which is set because this
			// listener is attached only inside getDialog. Full-time, internship and part-time pass
			// type 1, 3 and 2, and code 100 makes the result count as an addition.
			if(v.getId() != R.id.back) {
				Intent intent = new Intent();
				intent.setClass(mActivity, CompanyIssueAddActivity.class);
				if(v.getId() ==  R.id.btn_full_time) {
					intent.putExtra("type", 1);
				} else if(v.getId() == R.id.btn_internship) {
					intent.putExtra("type", 3);
				} else if(v.getId() == R.id.btn_part_time_job) {
					intent.putExtra("type", 2);
				}
				startActivityForResult(intent, 100);
			}
			mDialog.dismiss();
		}
	};
}
