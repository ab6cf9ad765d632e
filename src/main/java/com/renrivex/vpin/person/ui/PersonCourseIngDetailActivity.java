/*
 * Shows the scheduled periods of one course as a list, headed by the course name and code. The
 * course arrives as an intent extra or from saved state and must be set before the header is
 * built. onCreate sizes the item cells, binds the adapter to the shared mItems list and calls
 * requestList. requestList fetches the periods through CoursePeriodAPI and refills mItems in
 * place. Tapping an item toasts its date, time and place, and the top-right icon opens
 * CaptureActivity.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonCourseIngAdapter;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.CoursePeriodAPI;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CourseBean;
import com.dranebex.model.CourseItem;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.TimeUtils;
import com.dranebex.zxing.CaptureActivity;

import java.util.ArrayList;

/***
 * 报名中课程详情
 */
public class PersonCourseIngDetailActivity extends BaseActivity implements
        IClickItemListener {
	/**
	 * Used both as the intent extra key and as the saved-state key, so processIntent can read the
	 * course from either source.
	 */
	public static final String KEY_COURSE = "course";

	private CourseBean mCourse;
	/**
	 * Set just before the request is queued and cleared in onComplete on success or failure, so
	 * only one request is in flight at a time.
	 */
	private boolean isLoading;
	private PersonCourseIngAdapter mAdapter;
	/**
	 * The same list instance is handed to the adapter and later cleared and refilled in place by
	 * the request listener.
	 */
	private ArrayList<CourseItem> mItems;
	private int mItemSize;

	private ListView listview;

	private View mHeadView;
	private TextView mCourseName;
	private TextView mCourseNum;

	/**
	 * Launches with request code 1, so the result goes to the caller's onActivityResult.
	 */
	public static void startActivityForResult(Activity act, CourseBean course) {
		Intent intent = new Intent(act, PersonCourseIngDetailActivity.class);
		intent.putExtra(KEY_COURSE, course);
		act.startActivityForResult(intent, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getHeaderView, which reads mCourse for the name and code labels.
		processIntent(getIntent(), savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		setContentView(R.layout.person_course_ing_layout);
		initTopView();
		int scrW = getResources().getDisplayMetrics().widthPixels;
		int space = getResources().getDimensionPixelSize(R.dimen.objective_bottom_space);
		int margin = getResources().getDimensionPixelSize(R.dimen.issue_detail_item_margin_top);
		// Splits the screen width into four cells after two outer spaces and three gaps, e.g. 1080
		// px with space 30 and margin 20 gives (1080 - 60 - 60) / 4 = 240 px.
		mItemSize = (scrW - 2 * space - 3 * margin) / 4;
		listview = (ListView) findViewById(R.id.listview);
		// The header is added before setAdapter, which older ListView versions require.
		listview.addHeaderView(getHeaderView());
		mItems = new ArrayList<CourseItem>();
		mAdapter = new PersonCourseIngAdapter(this, this, mItemSize);
		mAdapter.setData(mItems);
		listview.setAdapter(mAdapter);
		requestList();
	}

	/**
	 * Inflates the header only once and caches it in mHeadView; mCourse must be non-null at that
	 * point.
	 */
	private View getHeaderView() {
		if (mHeadView == null) {
			mHeadView = LayoutInflater.from(this).inflate(
					R.layout.person_course_ing_list_head_layout, null);
			mCourseName = (TextView) mHeadView.findViewById(R.id.tv_name);
			mCourseName.setText(mCourse.getCourseName());
			mCourseNum = (TextView) mHeadView.findViewById(R.id.tv_num);
			mCourseNum.setText(mCourse.getCourseCode());
		}
		return mHeadView;
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores the course so that on recreation processIntent restores it from the bundle
		// instead of the intent.
		savedInstanceState.putSerializable(KEY_COURSE, mCourse);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void processIntent(Intent intent, Bundle savedInstanceState) {
		// Saved state wins over the intent whenever both are present.
		if (savedInstanceState != null) {
			mCourse = (CourseBean) savedInstanceState.getSerializable(KEY_COURSE);
		} else if (intent != null) {
			mCourse = (CourseBean) intent.getSerializableExtra(KEY_COURSE);
		}
	}

	private void initTopView() {
		View v = (View) findViewById(R.id.top);
		// title
		TextView tv = (TextView) v.findViewById(R.id.top_title_text);
		tv.setText(getResources().getString(R.string.person_course_ing_title));
		// back
		ImageView iv = (ImageView) v.findViewById(R.id.top_back_imageview);
		iv.setOnClickListener(mBtnOnClickListener);
		// right menu
		iv = (ImageView) v.findViewById(R.id.top_sure_imageview);
		// The right-hand slot of the shared top bar becomes a scan icon, and its text variant is
		// hidden.
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.icon_scan);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setOnClickListener(mBtnOnClickListener);
		tv = (TextView) v.findViewById(R.id.top_sure_textview);
		tv.setVisibility(View.GONE);
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.top_sure_imageview:
				// Opens the scanner with startActivity, so no result comes back here.
				Intent intent = new Intent(PersonCourseIngDetailActivity.this,
						CaptureActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Returns early if a load is already running, or if there is no network, in which case it only
	 * shows a toast. Otherwise it queues CoursePeriodAPI for the course id and shows the loading
	 * indicator.
	 */
	public void requestList() {
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		BasicResponse.RequestListener listener = new BasicResponse.RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				// On success the response is cast to CoursePeriodAPIResponse, and its list
				// replaces the current items. On any other code, only the server message is shown
				// and the old items stay.
				if (response.code == BasicResponse.SUCCESS) {
					CoursePeriodAPI.CoursePeriodAPIResponse res = (CoursePeriodAPI.CoursePeriodAPIResponse) response;
					mItems.clear();
					mItems.addAll(res.list);
					mAdapter.setData(mItems);
					mAdapter.notifyDataSetChanged();
				} else {
					toastIfActive(response.msg);
				}
				// Runs on both branches, so a failed request does not block later calls to
				// requestList.
				isLoading = false;
				cancelLoading();
			}
		};
		CoursePeriodAPI api = new CoursePeriodAPI(this, mCourse.getCourseId(),
				listener);
		isLoading = true;
		addRequest(api, this);

		showLoading("");
	}

	@Override
	public void clickItem(int position) {
		// position is used directly as an index into mItems to build the name, date, time and
		// address toast.
		toastIfActive("课程名称：" + mCourse.getCourseName() + "\n日期："
				+ TimeUtils.DateToDisplay(mItems.get(position).getTeachTime())
				+ "\n时间："
				+ TimeUtils.TimeToDisplay(mItems.get(position).getTeachTime())
				+ "\n地点：" + mItems.get(position).getTeachAddr());
	}

}
