/*
 * Shows four assessment grades and a pull-to-refresh list of assessment entries for the user id
 * passed in the launching intent. Loading is done by the inherited control class: the list's
 * refresh and load-more gestures call its loadAssessData and notifyMoreData, startup calls
 * loadGradeData, and results come back through the overridden callbacks notifyGradeResult,
 * notifyData, refreshList, loadList and loadMoreResult. The inherited mDataList is both what the
 * adapter shows and what goBack returns to the caller. initView runs before initData, so every
 * view field is set before any load callback can touch it.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVAssessListControl;
import com.renrivex.vpin.person.adapter.PersonAssessAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.PullToRefreshListView;
import com.dranebex.widget.PullToRefreshListView.IOnLoadMoreListener;
import com.dranebex.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;

public class CVAssessListActivity extends CVAssessListControl {

	/**
	 * Request code checked in onActivityResult; only a RESULT_OK reply with this code clears the
	 * list and reloads the grades.
	 */
	private static final int ADD_GRADE_REQUEST = 100;

	/**
	 * The four grade labels are filled by notifyGradeResult from array indexes 0 to 3 in this
	 * order.
	 */
	private TextView mGradeTxt1;
	private TextView mGradeTxt2;
	private TextView mGradeTxt3;
	private TextView mGradeTxt4;

	private ImageView mRightView;
	private PullToRefreshListView mListView;
	private PersonAssessAdapter mAdapter;
	private LinearLayout mNoDataLayout;

	/**
	 * Pull-to-refresh hands a full reload to the inherited loadAssessData.
	 */
	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			loadAssessData();
		}
	};

	/**
	 * Reaching the end of the list asks the inherited notifyMoreData for the next page. The
	 * outcome is reported back through loadMoreResult.
	 */
	private IOnLoadMoreListener mOnLoadMoreListener = new IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			notifyMoreData();
		}
	};

	/**
	 * The back arrow is the only id handled here, and it goes through goBack so the caller still
	 * gets the list back.
	 */
	private OnClickListener mBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				goBack();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared ConfigUtil.operActivityList; onDestroy removes it so the list
		// does not keep a finished activity.
		ConfigUtil.operActivityList.add(this);
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVAssessListActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVAssessListActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same goBack path as the back arrow, so the caller gets the
		// current list as the result instead of an empty cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		setContentView(R.layout.company_cv_assess_list_layout);
		initTopView();
		initContentView();
	}

	private void initTopView() {
		View topView = findViewById(R.id.company_cv_assess_list_top);

		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.company_assess_list_title));

		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);

		mRightView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
		mRightView.setVisibility(View.GONE);
	}

	private void initContentView() {
		mGradeTxt1 = (TextView) findViewById(R.id.company_cv_assess_grade_1);
		mGradeTxt2 = (TextView) findViewById(R.id.company_cv_assess_grade_2);
		mGradeTxt3 = (TextView) findViewById(R.id.company_cv_assess_grade_3);
		mGradeTxt4 = (TextView) findViewById(R.id.company_cv_assess_grade_4);

		mListView = (PullToRefreshListView) findViewById(R.id.company_cv_assess_list_view);
		mAdapter = new PersonAssessAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);

		mNoDataLayout = (LinearLayout) findViewById(R.id.company_cv_assess_list_nodata_layout);
		// Hidden until notifyData finds the list empty.
		mNoDataLayout.setVisibility(View.GONE);
	}

	private void initData() {
		Intent intent = getIntent();
		// With no intent there is no user id to load for, so the screen closes without loading.
		if (intent == null) {
			finish();
		} else {
			mUserId = intent.getStringExtra("userId");

			// The list is emptied or created before loading, so later pages append to a fresh list
			// and goBack never sees null.
			if (mDataList != null) {
				mDataList.clear();
			} else {
				mDataList = new ArrayList<>();
			}

			loadGradeData();
		}
	}

	@Override
	protected void notifyData(boolean result) {
		// A false result leaves both the list and the no-data layout exactly as they were.
		if (result) {
			// A null or empty list swaps in the no-data layout and hides the list view.
			if (mDataList != null && mDataList.size() > 0) {
				mNoDataLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				mAdapter.setData(mDataList);
				mAdapter.notifyDataSetChanged();
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A finished load is treated as a success and redrawn from mDataList.
	 */
	@Override
	protected void sendResult() {
		notifyData(true);
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void goBack() {
		Intent intent = new Intent();
		// The raw cast needs mDataList to be an ArrayList of Parcelable items. initData creates an
		// ArrayList when none exists yet.
		intent.putParcelableArrayListExtra("assess_list", (ArrayList) mDataList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void refreshList(boolean isHasMore) {
		// The footer is shown only while the loader says more pages remain. The list is redrawn in
		// both cases.
		if (isHasMore) {
			mListView.addFooterView();
		} else {
			mListView.removeFooterView();
		}

		notifyData(true);
	}

	@Override
	protected void loadList(boolean isEnd) {
		// isEnd ends the refresh with the "load finish" text. Otherwise clickRefresh is called on
		// the list.
		if (isEnd) {
			mListView.onRefreshComplete(getString(R.string.load_finish));
		} else {
			mListView.clickRefresh();
		}
	}

	@Override
	protected void loadMoreResult(boolean isEnd) {
		mListView.onLoadMoreComplete(isEnd);
	}

	@Override
	protected void notifyGradeResult(String[] assessGrade) {
		// Only a four-entry array is read. A null array, or one with 3 or 5 entries, puts the
		// no-data text in all four labels, even for values that are valid.
		if (assessGrade != null && assessGrade.length == 4) {

			// A grade that string2Double turns into 0 (for example "0" or "0.0") shows the no-data
			// text. A value such as "4.5" is shown as it was received.
			if (StringUtil.string2Double(assessGrade[0], 0) == 0) {
				mGradeTxt1.setText(getResources().getString(R.string.person_assess_grade_no_data));
			} else {
				mGradeTxt1.setText(assessGrade[0]);
			}

			if (StringUtil.string2Double(assessGrade[1], 0) == 0) {
				mGradeTxt2.setText(getResources().getString(R.string.person_assess_grade_no_data));
			} else {
				mGradeTxt2.setText(assessGrade[1]);
			}

			if (StringUtil.string2Double(assessGrade[2], 0) == 0) {
				mGradeTxt3.setText(getResources().getString(R.string.person_assess_grade_no_data));
			} else {
				mGradeTxt3.setText(assessGrade[2]);
			}

			if (StringUtil.string2Double(assessGrade[3], 0) == 0) {
				mGradeTxt4.setText(getResources().getString(R.string.person_assess_grade_no_data));
			} else {
				mGradeTxt4.setText(assessGrade[3]);
			}
		} else {
			mGradeTxt1.setText(getResources().getString(R.string.person_assess_grade_no_data));
			mGradeTxt2.setText(getResources().getString(R.string.person_assess_grade_no_data));
			mGradeTxt3.setText(getResources().getString(R.string.person_assess_grade_no_data));
			mGradeTxt4.setText(getResources().getString(R.string.person_assess_grade_no_data));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is emptied and the grades reloaded, so changes made on the screen that returned
		// are shown.
		if (resultCode == RESULT_OK && requestCode == ADD_GRADE_REQUEST) {
			if (mDataList != null) {
				mDataList.clear();
			} else {
				mDataList = new ArrayList<>();
			}

			loadGradeData();
		}
	}
}
