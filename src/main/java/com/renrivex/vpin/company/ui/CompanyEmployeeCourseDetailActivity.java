/*
 * Shows one employee's result for one course: a list header with the course name, code, score,
 * certificate and summary, above a list of per-period items. The course and user id come from
 * intent extras or from saved state, and onCreate loads them before building the header, which
 * reads the course. Loading is a two-step chain: request() fetches the course result and fills the
 * header, and only on success does requestList() fetch the period list. The isLoading flag covers
 * both steps, so a second request() is ignored until the chain ends or its first step fails.
 */
package com.renrivex.vpin.company.ui;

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
import com.dranebex.hs.api.CompanyCoursePeriodAPI;
import com.dranebex.hs.api.CompanyCourseResultAPI;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CourseBean;
import com.dranebex.model.CourseItem;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;

/**
 * 企业-成员测评课程-课程详情
 * 
 */
public class CompanyEmployeeCourseDetailActivity extends BaseActivity implements IClickItemListener {

    /**
     * Course shown on this screen. processIntent sets it, and onSaveInstanceState writes it back
     * so it survives recreation.
     */
    private CourseBean mCourse;

    public static final String KEY_COURSE = "course";
    public static final String KEY_UID = "uid";

    /**
     * Employee whose results are fetched. Both API calls receive it together with the course id.
     */
    private String userId;

    private ListView listview;
    private View mHeadView;
    private TextView mCourseName;
    private TextView mCourseScore;
    private TextView mCourseCertificate;
    private TextView mCourseNum;
    private TextView mCourseSummary;

    /**
     * Width in pixels given to the adapter for each item, computed once in onCreate.
     */
    private int mItemSize;

    private ArrayList<CourseItem> mItems;
    private PersonCourseIngAdapter mAdapter;

    /**
     * True from the moment request() queues the first call until the chain finishes or its first
     * step fails.
     */
    private boolean isLoading;

    /**
     * Launches this screen for a result with request code 1. The course goes in as a Serializable
     * extra, which processIntent reads back with getSerializableExtra.
     */
    public static void startActivityForResult(Activity activity, String uid, CourseBean course) {
        Intent intent = new Intent(activity, CompanyEmployeeCourseDetailActivity.class);
        intent.putExtra(KEY_COURSE, course);
        intent.putExtra(KEY_UID, uid);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the header is built, because getHeaderView reads the name and code from
        // mCourse.
        processIntent(getIntent(), savedInstanceState);
        // Registers this screen in the shared activity list. onDestroy removes it again.
        ConfigUtil.operActivityList.add(this);
        setContentView(R.layout.person_course_result_info);

        initTopView();

        int width = getResources().getDisplayMetrics().widthPixels;
        int spacewidth = getResources().getDimensionPixelSize(R.dimen.objective_bottom_space) * 2;
        int margin = getResources().getDimensionPixelSize(R.dimen.issue_detail_item_margin_top) * 3;
        int size = 4;
        // Four items share a row: the screen width minus two side spaces and three gaps, divided
        // by 4 and rounded down. For example, a 1080 px width with a 20 px space and a 10 px
        // margin gives (1080 - 40 - 30) / 4 = 252.
        mItemSize = (width - spacewidth - margin) / size;
        listview = (ListView)findViewById(R.id.listview);
        // The header is added before setAdapter, the order that older ListView versions require.
        listview.addHeaderView(getHeaderView());
        mItems = new ArrayList<CourseItem>();
        mAdapter = new PersonCourseIngAdapter(this, this, mItemSize);
        // The adapter receives the same list object that requestList later clears and refills.
        mAdapter.setData(mItems);
        listview.setAdapter(mAdapter);

        request();
    }

    /**
     * Inflates the header once and caches it with its text views. The name and code are set here;
     * the score, certificate and summary are filled in only when the result request succeeds.
     */
    private View getHeaderView() {
        if (null == mHeadView) {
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
        outState.putString(KEY_UID, userId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state takes priority over the intent, so a recreated activity uses the values from
     * onSaveInstanceState. With neither source present, both fields stay null.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            mCourse = (CourseBean)savedInstanceState.getSerializable(KEY_COURSE);
            userId = savedInstanceState.getString(KEY_UID);
        } else {
            if (intent != null) {
                mCourse = (CourseBean)intent.getSerializableExtra(KEY_COURSE);
                userId = intent.getStringExtra(KEY_UID);
            }
        }
    }

    private void initTopView() {
        View topLayout = findViewById(R.id.top);
        TextView mTitleTextView = (TextView)topLayout.findViewById(R.id.top_title_text);
        mTitleTextView.setText(getResources().getString(R.string.person_course_result_title));
        ImageView backImageView = (ImageView)topLayout.findViewById(R.id.top_back_imageview);
        backImageView.setOnClickListener(mBtnOnClickListener);
        TextView sureTextView = (TextView)topLayout.findViewById(R.id.top_sure_textview);
        // INVISIBLE rather than GONE keeps the unused confirm button's space in the bar.
        sureTextView.setVisibility(View.INVISIBLE);
    }

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_imageview: {
                    finish();
                    break;
                }
            }

        }
    };

    /**
     * Item taps reported by the adapter are ignored on this screen.
     */
    @Override
    public void clickItem(int position) {
    }

    /**
     * Runs only after the result request succeeds. It replaces the whole item list, then clears
     * isLoading and hides the loading indicator.
     */
    public void requestList() {
        CompanyCoursePeriodAPI api = new CompanyCoursePeriodAPI(this, userId,
            mCourse.getCourseId(), new BasicResponse.RequestListener() {
                @Override
                public void onComplete(BasicResponse response) {
                    if (response.code == BasicResponse.SUCCESS) {
                        CompanyCoursePeriodAPI.CompanyCoursePeriodAPIResponse res = (CompanyCoursePeriodAPI.CompanyCoursePeriodAPIResponse)response;
                        // Clearing the shared list and then adding to it replaces the rows instead
                        // of appending, so repeated loads never duplicate items.
                        mItems.clear();
                        mItems.addAll(res.list);
                        mAdapter.setData(mItems);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        toastIfActive(response.msg);
                    }
                    isLoading = false;
                    cancelLoading();
                }
            });
        addRequest(api, this);
    }

    /**
     * Returns without queuing anything while a chain is running. With no network it shows a toast
     * and also queues nothing.
     */
    private void request() {
        if (isLoading) {
            return;
        }

        if (NetworkUtils.isNetworkAvaliable(this) == false) {
            toastIfActive(R.string.errcode_network_unavailable);
            return;
        }

        CompanyCourseResultAPI api = new CompanyCourseResultAPI(this, userId,
            mCourse.getCourseId(), new BasicResponse.RequestListener() {
                @Override
                public void onComplete(BasicResponse response) {
                    if (response.code == BasicResponse.SUCCESS) {
                        CompanyCourseResultAPI.CompanyCourseResultAPIResponse res = (CompanyCourseResultAPI.CompanyCourseResultAPIResponse)response;
                        // The score gets a 分 suffix, and the summary gets two ideographic spaces
                        // in front as a first-line indent.
                        mCourseScore.setText(res.course.getScore() + "分");
                        mCourseCertificate.setText(res.course.getCert());
                        mCourseSummary.setText("　　" + res.course.getRemark());
                        // On success isLoading stays true and the loading indicator stays visible.
                        // The requestList callback clears both.
                        requestList();
                    } else {
                        toastIfActive(response.msg);
                        // A failure ends the chain here, so this branch has to reset the flag and
                        // the indicator itself.
                        isLoading = false;
                        cancelLoading();
                    }
                }
            });
        isLoading = true;
        addRequest(api, this);
        showLoading("");
    }
}
