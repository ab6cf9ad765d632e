/*
 * Shows one employee's course records, with pull-to-refresh and load-more paging. The employee
 * bean comes from saved state if present, otherwise from the intent extra, and it is saved again
 * in onSaveInstanceState. requestList sends a CompanyCourseListAPI request. A refresh uses query
 * type 1 with a fixed time string, and load-more uses type 2 with the addTime of the last loaded
 * item. Results replace or extend the list, and a page of exactly 20 means more may follow.
 * requestComplete then updates the footer, the empty view and the list widget's refresh or
 * load-more state. Tapping a row opens the course detail screen.
 */
package com.renrivex.vpin.company.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonCourseAdapter;
import com.dranebex.hs.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.CompanyCourseListAPI;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.CourseBean;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CompanyEmployeeCourseActivity extends BaseActivity implements IClickItemListener {
	/**
	 * One key serves both the launch extra and the saved-state entry, so both paths restore the
	 * bean the same way.
	 */
	public static final String KEY_BEAN = "bean";
	/**
	 * True after a full page of 20 came back; it decides whether the load-more footer is shown.
	 */
	boolean hasMore;
	/**
	 * Blocks overlapping requests. It is set once a request is queued and cleared at the end of
	 * onComplete.
	 */
	private boolean isLoading;
	private PullToRefreshListView listView;
	private LinearLayout noDataLayout;
	protected PersonCourseAdapter mCourseAdapter;
	private List<CourseBean> list = new ArrayList<CourseBean>();
	private String queryTime;
	private int queryType;
	private CompanyEmployBean mBean;

	/**
	 * Launches the screen with the employee bean under KEY_BEAN, which processIntent reads back.
	 */
	public static void startActivity(Activity context, CompanyEmployBean bean) {
		Intent intent = new Intent(context, CompanyEmployeeCourseActivity.class);
		intent.putExtra(KEY_BEAN, bean);
		context.startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bean is saved so a recreated screen restores it through processIntent without
		// relying on the intent.
		outState.putParcelable(KEY_BEAN, mBean);
		super.onSaveInstanceState(outState);

	}

	private void processIntent(Intent intent, Bundle savedInstanceState) {
		// Saved state wins over the intent when the screen is recreated.
		if (savedInstanceState != null) {
			mBean = (CompanyEmployBean) savedInstanceState.getParcelable(KEY_BEAN);
		} else if (intent != null) {
			mBean = (CompanyEmployBean) intent.getParcelableExtra(KEY_BEAN);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processIntent(getIntent(), savedInstanceState);
		setContentView(R.layout.company_employee_test_list_layout);

		initTopView();
		listView = (PullToRefreshListView) findViewById(R.id.person_content_listview);
		// The activity serves as both the context and the row click listener, which calls back
		// into clickItem.
		mCourseAdapter = new PersonCourseAdapter(this, this, 1);
		listView.setAdapter(mCourseAdapter);
		noDataLayout = (LinearLayout) findViewById(R.id.person_list_nodata_layout);
		((TextView) findViewById(R.id.person_list_nodata_txt)).setText(R.string.person_assess_grade_no_data);
		listView.setOnRefreshListener(mOnRefreshListener);
		listView.setOnLoadMoreListener(mOnLoadMoreListener);
		// The first load is a refresh, so the list starts empty and is filled from the first page.
		requestList(false);
	}

	/**************************************************************************************************
	 * Description: 初始化顶部 Parameters:
	 **************************************************************************************************/
	private void initTopView() {
		View topView = findViewById(R.id.top);

		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_course_result));

		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);

		TextView txtView = (TextView) topView.findViewById(R.id.top_sure_textview);
		// INVISIBLE hides the top-right text but keeps its space in the top bar.
		txtView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CompanyEmployeeCourseActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CompanyEmployeeCourseActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	// ******************************************************************************************************************************************************
	/**************************************************************************************************
	 * Description: 监听点击 Parameters:
	 **************************************************************************************************/
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				CompanyEmployeeCourseActivity.this.finish();
				break;
			}
		}
	};

	protected void notifyListData() {
		// The no-data layout is shown only when the list is empty.
		if (list != null && list.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}

		// The adapter is given the same list object each time, so later adds and clears are what
		// it shows.
		mCourseAdapter.setData(list);
		mCourseAdapter.notifyDataSetChanged();
	}

	protected void refreshList(boolean isHasMore) {
		if (isHasMore) {
			// The footer for loading more is present only when more pages may exist.
			listView.addFooterView();
		} else {
			listView.removeFooterView();
		}
		notifyListData();
	}

	public void requestList(final boolean isMore) {
		// While a request is in flight, a new call returns at once without touching the widget
		// state.
		if (isLoading) {
			return;
		}
		// When offline, a toast is shown and requestComplete runs with the current hasMore, so the
		// widget leaves its refreshing or loading state.
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			requestComplete(isMore, hasMore);
			return;
		}
		if (isMore) {
			hasMore = true;
			queryType = 2;
			// Load-more needs a non-empty list: the cursor is the addTime of the last item, and an
			// empty list would make list.get(-1) throw.
			queryTime = list.get(list.size() - 1).getAddTime();
		} else {
			hasMore = false;
			queryType = 1;
			// A refresh always starts from this fixed time string with query type 1.
			queryTime = "19790101120101";
		}
		CompanyCourseListAPI api = new CompanyCourseListAPI(this, mBean.getUserId(), queryType, queryTime, new BasicResponse.RequestListener() {

			@Override
			public void onComplete(BasicResponse request) {
				if (request.code == BasicResponse.SUCCESS) {
					CompanyCourseListAPI.CompanyCourseListAPIResponse res = (CompanyCourseListAPI.CompanyCourseListAPIResponse) request;
					// A refresh clears the old rows before adding the new ones; load-more appends.
					if (!isMore) {
						list.clear();
					}
					list.addAll(res.list);
                    LogUtil.i("debug","res.list:"+res.list.size()+"  list:"+list.size());
					mCourseAdapter.notifyDataSetChanged();
					// The page size is 20: e.g. 20 rows returned leaves the footer for another
					// page, while 7 rows marks the end.
					if (res.list.size() == 20) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				} else {
					// On failure the footer is removed and the message is shown; rows already
					// loaded are kept.
					hasMore = false;
					refreshList(false);
					toastIfActive(request.msg);
				}
				requestComplete(isMore, hasMore);
				// isLoading is cleared only after requestComplete has updated the widget, so a new
				// request cannot start mid-update.
				isLoading = false;
			}
		});
		isLoading = true;
		// The flag is set before the request is queued, so a second pull or scroll during the call
		// is ignored.
		addRequest(api, this);
	}

	private void requestComplete(boolean isMore, boolean hasMore) {
		// The footer and empty view are updated first. Load-more then tells the widget whether the
		// end was reached (isEnd = !hasMore), and a refresh always ends through loadList(true).
		refreshList(hasMore);
		if (isMore) {
			loadMoreResult(!hasMore);
		} else {
			loadList(true);
		}
	}

	protected void loadMoreResult(boolean isEnd) {
		listView.onLoadMoreComplete(isEnd);
	}

	protected void loadList(boolean isEnd) {
		if (isEnd) {
			// requestComplete always passes true, so a refresh ends by showing the load-finished
			// text.
			listView.onRefreshComplete(getString(R.string.load_finish));
		} else {
			listView.clickRefresh();
		}
	}

	// ******************************************************************************************************************************************************
	/**************************************************************************************************
	 * Class: mOnRefreshListener Description: 刷新
	 **************************************************************************************************/
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A pull restarts from the first page.
			requestList(false);
		}
	};

	private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			// Scrolling to the footer requests the page after the last loaded item.
			requestList(true);
		}
	};

	@Override
	public void clickItem(final int position) {
		// Opens the detail for the tapped course of this employee; the position indexes the same
		// list the adapter shows.
		CompanyEmployeeCourseDetailActivity.startActivityForResult(this, mBean.getUserId(), list.get(position));
	}

}
