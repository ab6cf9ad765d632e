/*
 * Lists a person's education entries passed in through the intent and opens a read-only detail
 * screen for the tapped entry. The "education" extra fills the inherited mPersonEducations before
 * initView and the inherited initData run. The control class calls notifyDataList back to choose
 * between the list and the no-data layout. Taps reach clickItem through the IClickItemListener
 * this activity implements, not through the ListView's own item listener.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVEducationControl;
import com.renrivex.vpin.person.adapter.PersonEducationDetailAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.utils.ConfigUtil;

public class CVEducationActivity extends CVEducationControl implements IClickItemListener {

	private ListView mDetailListView;
	private PersonEducationDetailAdapter mAdapter;
	private LinearLayout mNoDataLayout;

	private OnClickListener mBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// Without an intent the screen closes before any view is built, so notifyDataList can't be
		// reached with view fields still null.
		if (intent == null) {
			finish();
		} else {
			// Read before initView and initData, so the inherited initData already sees the user
			// id and the education list.
			mUserId = intent.getStringExtra("userId");
			mPersonEducations = intent.getParcelableArrayListExtra("education");
			initView();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVEducationActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVEducationActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back just finishes. Unlike the assessment list, this screen returns no result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.company_cv_education_list_layout);
		initTopView();

		mDetailListView = (ListView) findViewById(R.id.company_cv_education_detail_list);
		// The activity is passed in twice. The second argument matches the IClickItemListener it
		// implements, and clickItem is what opens an entry.
		mAdapter = new PersonEducationDetailAdapter(this, this);
		mDetailListView.setAdapter(mAdapter);
		// The ListView's own item listener is cleared, so taps are handled only by clickItem.
		mDetailListView.setOnItemClickListener(null);

		mNoDataLayout = (LinearLayout) findViewById(R.id.company_cv_education_list_nodata);
		TextView noDataText = (TextView) findViewById(R.id.company_cv_education_list_nodata_txt);
		noDataText.setText(R.string.vpin_no_data);
		mNoDataLayout.setVisibility(View.GONE);
	}

	private void initTopView() {
		View topView = findViewById(R.id.company_cv_education_detail_top);

		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_education_title));

		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	@Override
	protected void notifyDataList() {
		// A null or empty list shows the no-data layout in place of the list.
		if (mPersonEducations != null && mPersonEducations.size() != 0) {
			mDetailListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);

			mAdapter.setData(mPersonEducations);
			mAdapter.notifyDataSetChanged();
		} else {
			mDetailListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void clickItem(int position) {
		// An index at or beyond the list size is ignored, so a stale position opens nothing.
		if (mPersonEducations != null && mPersonEducations.size() > position) {
			Intent intent = new Intent();
			intent.setClass(this, CVEducationDetailActivity.class);
			// "education_item" is the key CVEducationDetailActivity reads in its onCreate.
			intent.putExtra("education_item", mPersonEducations.get(position));
			startActivity(intent);
		}
	}
}
