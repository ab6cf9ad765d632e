/*
 * Shows the results of a completed course: a header with the course name and code, and a list of
 * course periods below it. request fetches the score, certificate and remark through
 * CourseResultAPI. Only when that succeeds does it chain into requestList, which loads the periods
 * through CoursePeriodAPI into the list the adapter shares. One loading state covers both requests
 * and ends in whichever callback finishes the chain.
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
import com.dranebex.hs.api.CourseResultAPI;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CourseBean;
import com.dranebex.model.CourseItem;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;

public class PersonCourseEndDetailActivity extends BaseActivity implements IClickItemListener {
	public static final String KEY_COURSE = "course";
	private CourseBean mCourse;
	/**
	 * Pixel width of one list item, passed to the adapter so that four items fit across the
	 * screen.
	 */
	private int mItemSize;
	private PersonCourseIngAdapter mAdapter;
	/**
	 * The same list instance is given to the adapter, and requestList refills it in place.
	 */
	private ArrayList<CourseItem> mItems;
    private TextView mCourseName;
    private TextView mCourseScore;
    private TextView mCourseCertificate;
    private TextView mCourseNum;
    private TextView mCourseSummary;
	private ListView listview;
	private boolean isLoading;
	private View mHeadView;
	public static void startActivityForResult(Activity activity, CourseBean course) {
		Intent intent = new Intent(activity, PersonCourseEndDetailActivity.class);
		intent.putExtra(KEY_COURSE, course);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent(), savedInstanceState);
        ConfigUtil.operActivityList.add(this);
        setContentView(R.layout.person_course_result_info);
        initTopView();
        // width of one of four items per row, after side margins and three gaps
        mItemSize = (getResources().getDisplayMetrics().widthPixels - 2*getResources().getDimensionPixelSize(R.dimen.objective_bottom_space)
      		  - 3*getResources().getDimensionPixelSize(R.dimen.issue_detail_item_margin_top)) / 4;
        // For example, with a 1080-pixel screen, 30-pixel side margins and 10-pixel gaps,
        // mItemSize is (1080 - 60 - 30) / 4 = 247 after integer division.
        listview=(ListView)findViewById(R.id.listview);
        // The header is added before setAdapter, which older Android versions require.
        listview.addHeaderView(getHeaderView());
        mItems = new ArrayList<CourseItem>();
        mAdapter = new PersonCourseIngAdapter(this, this,mItemSize);
        mAdapter.setData(mItems);
        listview.setAdapter(mAdapter);
        // Starts the request chain; the header's score, certificate and summary stay empty until
        // it succeeds.
        request();
		
	}
	
	/**
	 * Inflates the header only once and fills the name and code from mCourse, so processIntent
	 * must have run first.
	 */
	private View getHeaderView(){
		if(mHeadView==null){
			mHeadView = LayoutInflater.from(this).inflate(R.layout.person_course_end_list_head_layout, null);
			mCourseName = (TextView)mHeadView.findViewById(R.id.course_name);
	        mCourseScore = (TextView)mHeadView.findViewById(R.id.course_score);
	        mCourseCertificate = (TextView)mHeadView.findViewById(R.id.course_certificate);
	        mCourseNum = (TextView)mHeadView.findViewById(R.id.course_num);
	        mCourseSummary = (TextView)mHeadView.findViewById(R.id.course_summary);
	        
	        mCourseName.setText(mCourse.getCourseName());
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
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(KEY_COURSE, mCourse);
		super.onSaveInstanceState(outState);
	}

	private void processIntent(Intent intent, Bundle savedInstanceState) {
		// Saved state takes priority over the intent, as in the course detail screen.
		if (savedInstanceState != null) {
			mCourse = (CourseBean)savedInstanceState.getSerializable(KEY_COURSE);
		} else {
			if (intent != null) {
				mCourse = (CourseBean)intent.getSerializableExtra(KEY_COURSE);
			}
		}
	}
	
	private void initTopView() {
		View topView = findViewById(R.id.top);
		TextView titleView = (TextView)topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_course_result_title));
		
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
		
		TextView editView = (TextView)topView.findViewById(R.id.top_sure_textview);
		editView.setVisibility(View.INVISIBLE);
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_back_imageview:
					finish();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void clickItem(int position) {
		
	}
	
	/**
	 * Runs only from request's success callback, without its own network or isLoading check. It
	 * ends the loading started there on both success and failure.
	 */
	public void requestList(){
		CoursePeriodAPI api=new CoursePeriodAPI(this, mCourse.getCourseId(), new BasicResponse.RequestListener() {
			
			@Override
			public void onComplete(BasicResponse response) {
				if (response.code == BasicResponse.SUCCESS) {
					CoursePeriodAPI.CoursePeriodAPIResponse res=(CoursePeriodAPI.CoursePeriodAPIResponse)response;
					// Replaces the list contents rather than appending, so a repeated load does
					// not duplicate periods.
					mItems.clear();
					mItems.addAll(res.list);
					mAdapter.setData(mItems);
					mAdapter.notifyDataSetChanged();
				}else{
					toastIfActive(response.msg);
				}
				isLoading = false;
				cancelLoading();
			}
		});
		addRequest(api, this);
	}
	
	
	/**
	 * Does nothing while loading; when there is no network it shows a toast and neither request
	 * starts.
	 */
	private void request() {
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				return;
            }
			CourseResultAPI api=new CourseResultAPI(this, mCourse.getCourseId(), new BasicResponse.RequestListener() {
				@Override
				public void onComplete(BasicResponse response) {
					if (response.code == BasicResponse.SUCCESS) {
						CourseResultAPI.CourseResultAPIResponse res=(CourseResultAPI.CourseResultAPIResponse)response;
						// A score of 85, for example, shows as "85分". The remark is prefixed with
						// two full-width spaces as a first-line indent.
						mCourseScore.setText(String.valueOf(res.course.getScore())+"分");
						mCourseCertificate.setText(res.course.getCert());
						mCourseSummary.setText("　　"+res.course.getRemark());
						// loading ends when the period list request completes
						requestList();
					}else{
						// On failure the chain stops here, so loading must end in this branch
						// because requestList never runs.
						toastIfActive(response.msg);
						isLoading = false;
						cancelLoading();
					}
				}
			});
			// Set before the request is queued so repeat calls are ignored until the chain ends.
			isLoading = true;
			addRequest(api, this);
			showLoading("");
		}
    }
	
}
