/*
 * Lists a person's honors by name, taken from the "name_list" intent extra, together with the
 * "id_list" and "userId" extras kept in inherited fields. It reuses the person training-experience
 * layout and its view ids with its own title. The inherited initData runs after the views are
 * built, and the control class calls notifyData back to show either the names or a no-data
 * message.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVHonorControl;
import com.renrivex.vpin.person.adapter.HonorAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;

public class CVHonorActivity extends CVHonorControl {

	private ListView mDetailListView;
	private HonorAdapter mAdapter;

	private LinearLayout mNoDataLayout;
	private TextView mNoDataText;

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
		// Without an intent the screen closes before building views, so notifyData can't touch
		// null view fields.
		if (intent == null) {
			finish();
		} else {
			mUserId = intent.getStringExtra("userId");
			// Both lists are read before initView and initData, so the inherited initData sees
			// them.
			mIds = intent.getStringArrayListExtra("id_list");
			mDataList = intent.getStringArrayListExtra("name_list");
			initView();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CVHonorActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CVHonorActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.person_train_experience_list_layout);
		initTopView();
		initContentView();
	}

	private void initTopView() {
		View topView = findViewById(R.id.person_train_experience_list_top);

		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_honor_title));

		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		mDetailListView = (ListView) findViewById(R.id.person_train_experience_list);
		// The adapter gets no extra arguments and the ListView's item listener is cleared, so the
		// list has no tap action here.
		mAdapter = new HonorAdapter(this, null, null);
		mDetailListView.setAdapter(mAdapter);
		mDetailListView.setOnItemClickListener(null);

		mNoDataLayout = (LinearLayout) findViewById(R.id.person_train_list_nodata);
		mNoDataText = (TextView) findViewById(R.id.person_train_list_nodata_txt);
		mNoDataText.setText(getResources().getString(R.string.vpin_no_data));
		mNoDataLayout.setVisibility(View.GONE);
	}

	@Override
	protected void notifyData() {
		// A null or empty name list hides the list and shows the no-data text set in
		// initContentView.
		if (mDataList != null && mDataList.size() != 0) {
			mDetailListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);

			mAdapter.setData(mDataList);
			mAdapter.notifyDataSetChanged();
		} else {
			mDetailListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate added to ConfigUtil.operActivityList.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
