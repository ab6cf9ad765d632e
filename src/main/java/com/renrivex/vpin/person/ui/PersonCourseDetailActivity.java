/*
 * Shows the details of one course and lets the user enrol in it. The course arrives as a
 * serialized CourseBean, from the intent or from saved state. Confirming calls CourseOrderAPI and
 * copies the returned order fields into the course. A free course then returns result 100 at once.
 * A paid course opens PersonPayActivity, and a PAY_SUCCESS result from it also returns 100. The
 * isLoading flag keeps a second order from starting while one is in flight.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.TimeUtils;
import com.dranebex.hs.api.CourseOrderAPI;
import com.dranebex.model.CourseBean;
import com.dranebex.utils.ConfigUtil;

public class PersonCourseDetailActivity extends BaseActivity {
	/**
	 * Serves as the key for both the intent extra and the saved-state entry holding the course.
	 */
	public static final String KEY_COURSE = "course";
	private CourseBean mCourse;
	
	private TextView mCourseName;
	private TextView mCourseHour;
	private TextView mCoursePrice;
	private TextView mCourseNum;
	private TextView mCourseTime;
	private TextView mCourseDetail;
	/**
	 * True from the moment an order request is queued until its callback finishes.
	 */
	private boolean isLoading;
	/**
	 * Opens the screen with request code 1; the caller gets result 100 once the user has enrolled,
	 * whether the course is free or paid.
	 */
	public static void startActivityForResult(Activity activity, CourseBean course) {
		Intent intent = new Intent(activity, PersonCourseDetailActivity.class);
		intent.putExtra(KEY_COURSE, course);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the result code is checked: PAY_SUCCESS closes this screen with result 100, and any
    	// other result leaves it open.
    	switch(resultCode) {
			case PersonPayActivity.PAY_SUCCESS:
				setResult(100);
	    		finish();
				break;
		}
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCourse must be loaded before the text fields are filled in below, since each one reads
        // from it.
        processIntent(getIntent(), savedInstanceState);
        ConfigUtil.operActivityList.add(this);
        setContentView(R.layout.person_course_info);
        initTopView();
        
        mCourseName = (TextView)findViewById(R.id.course_name);
        mCourseHour= (TextView)findViewById(R.id.course_hour);
        mCoursePrice = (TextView)findViewById(R.id.course_price);
        mCourseNum = (TextView)findViewById(R.id.course_num);
        mCourseTime = (TextView)findViewById(R.id.course_time);
        mCourseDetail = (TextView)findViewById(R.id.course_detail);
        
        findViewById(R.id.btn_confirm).setOnClickListener(mBtnOnClickListener);
        
        mCourseName.setText(mCourse.getCourseName());
        // A course time of 12, for example, shows as "12课时".
        mCourseHour.setText(String.valueOf(mCourse.getCourseTime())+"课时");
        // An isFree value of 1 shows the free label; any other value shows the price with a 元
        // suffix, so a price of 99 shows "99元".
        if (mCourse.getIsFree() == 1) {
        	mCoursePrice.setText("免费");
        } else {
        	mCoursePrice.setText(String.valueOf(mCourse.getPrice())+"元");
        }
		mCourseNum.setText("课程编号："+mCourse.getCourseCode());
		// The start and end times are each formatted by TimeUtils.Date2ToDisplay2 and joined with
		// a hyphen.
		mCourseTime.setText("报名时间："+TimeUtils.Date2ToDisplay2(mCourse.getBeginTime()) + "-" + TimeUtils.Date2ToDisplay2(mCourse.getEndTime()));
		mCourseDetail.setText(mCourse.getCourseContent());
	}
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the course so processIntent can restore it if the activity is recreated.
		outState.putSerializable(KEY_COURSE, mCourse);
		super.onSaveInstanceState(outState);
	}

	private void processIntent(Intent intent, Bundle savedInstanceState) {
		// Saved state takes priority over the intent; if both are absent, mCourse stays null.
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
		titleView.setText(getResources().getString(R.string.person_course_detail));
		
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
		
		TextView editView = (TextView)topView.findViewById(R.id.top_sure_textview);
		// INVISIBLE hides the confirm text but keeps its space in the top bar.
		editView.setVisibility(View.INVISIBLE);
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_back_imageview:
					finish();
					break;
				case R.id.btn_confirm:
					order();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Does nothing while an order is in flight, and shows a toast without setting isLoading when
	 * there is no network.
	 */
	public void order() {
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				return;
            }
			CourseOrderAPI api = new CourseOrderAPI(this, mCourse.getCourseId(), new BasicResponse.RequestListener() {
				@Override
				public void onComplete(BasicResponse response) {
					if (response.code == BasicResponse.SUCCESS) {
						CourseOrderAPI.CourseOrderAPIResponse res = (CourseOrderAPI.CourseOrderAPIResponse)response;
						// The order fields returned by the server are copied into mCourse; the
						// payment screen below reads its order id and number from there.
						mCourse.setAddTime(res.course.getAddTime());
						mCourse.setOrderId(res.course.getOrderId());
						mCourse.setOrderNbr(res.course.getOrderNbr());
						
						// free courses need no payment step
						if (mCourse.getIsFree() == 1) {
							setResult(100);
							finish();
						} else {
							// For a paid course the order goes to payment with request code 0, and
							// onActivityResult handles the outcome.
							PersonPayActivity.startActivityForResult(PersonCourseDetailActivity.this, 0, mCourse.getOrderId(), mCourse.getOrderNbr(), mCourse.getCourseName(), mCourse.getCourseTime(), mCourse.getPrice());
						}
					} else {
						toastIfActive(response.msg);
					}
					// Runs on both success and failure, so the confirm button works again once the
					// indicator is gone.
					isLoading = false;
					cancelLoading();
				}
			});
			// The flag is set before the request is queued, which blocks repeat taps straight
			// away.
			isLoading = true;
			addRequest(api, this);
			showLoading("");
		}
    }
	
}
