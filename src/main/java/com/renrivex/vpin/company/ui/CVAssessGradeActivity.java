/*
 * Lets a company rate a user on four rating bars and add an optional comment, with a counter of
 * characters left out of 200. onCreate needs a non-empty "userId" extra; it builds the views and
 * then calls the inherited initData. commit checks the four bars, copies the inputs into inherited
 * fields and calls addGradeData. Two overrides report results: notifyResult shows an existing
 * grade read-only or reopens the form for editing, and saveResult closes the screen after a
 * successful save.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVAssessGradeControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;

public class CVAssessGradeActivity extends CVAssessGradeControl {
    
    /**
     * This limit is used only by the counter: the counter shows 200 minus the current text length.
     */
    private static final int MAX_LENGTH = 200;
    
    private RatingBar mRatingBar1;
    private RatingBar mRatingBar2;
    private RatingBar mRatingBar3;
    private RatingBar mRatingBar4;
    private EditText mContentEdit;
    private TextView mCountTxt;

    private Button mSaveBtn;
    
    private OnClickListener mBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.company_cv_assess_save_btn:
                    commit();
                    break;
                    
                case R.id.top_back_imageview:
                    finish();
                    break;
            
                default:
                    break;
            }
        }
    };
    
    private TextWatcher mContentTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // For example, 150 characters show "50" and 200 show "0". Above 200 the counter is not
            // updated, so it keeps its last value.
            if(s.length() <= MAX_LENGTH){
                mCountTxt.setText(new StringBuilder(String.valueOf(MAX_LENGTH - s.length())).toString());
            }
        }
    };
    
    
    @Override
    protected void onPause() {
        super.onPause ();
        MobclickAgent.onPageEnd(CVAssessGradeActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume ();
        MobclickAgent.onPageStart(CVAssessGradeActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent or a non-empty userId the screen closes before any layout is set, and
        // initData never runs.
        if(intent == null) {
            finish();
        } else {
            mUserId = intent.getStringExtra("userId");
            if(StringUtil.isEmpty(mUserId)) {
                finish();
            } else {
                initView();
                initData();
            }
        }
    }
    
    /**
     * @Description 初始化view
     */
    private void initView() {
        // The view lookups in initTopView and initContentView depend on this layout being set
        // first.
        setContentView(R.layout.company_cv_assess_grade_layout);
        initTopView();
        initContentView();
    }
    
    /**
     * @Description 初始化topView
     */
    private void initTopView() {
        View topView = findViewById(R.id.company_cv_assess_grade_top);
        
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(getResources().getString(R.string.company_assess_grade_title));
        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mBtnOnClickListener);
        
    }
    
    /**
     * @Description 初始化contentView
     */
    private void initContentView() {
        mRatingBar1 = (RatingBar)findViewById(R.id.company_cv_assess_grade_rating1);
        mRatingBar2 = (RatingBar)findViewById(R.id.company_cv_assess_grade_rating2);
        mRatingBar3 = (RatingBar)findViewById(R.id.company_cv_assess_grade_rating3);
        mRatingBar4 = (RatingBar)findViewById(R.id.company_cv_assess_grade_rating4);
        mContentEdit = (EditText)findViewById(R.id.company_cv_assess_company_content);
        // mCountTxt is assigned on the next line; the watcher runs only on a later text change, so
        // by then the field is set.
        mContentEdit.addTextChangedListener(mContentTextWatcher);
        mCountTxt = (TextView)findViewById(R.id.company_cv_assess_company_content_enter);
        
        mSaveBtn = (Button)findViewById(R.id.company_cv_assess_save_btn);
        mSaveBtn.setOnClickListener(mBtnOnClickListener);
        
    }
    
    /**
     * @Description 提交数据
     */
    private void commit() {
        // A rating of 0 means the bar was left untouched. The checks stop at the first such bar,
        // so only one error toast appears, in bar order.
        if(mRatingBar1.getRating() == 0){
            showToast(getResources().getString(R.string.company_assess_grade_error1), this);
            return;
        }
        if(mRatingBar2.getRating() == 0){
            showToast(getResources().getString(R.string.company_assess_grade_error2), this);
            return;
        }
        if(mRatingBar3.getRating() == 0){
            showToast(getResources().getString(R.string.company_assess_grade_error3), this);
            return;
        }
        if(mRatingBar4.getRating() == 0){
            showToast(getResources().getString(R.string.company_assess_grade_error4), this);
            return;
        }
        // The (int) cast truncates, so a 4.5 rating is stored as "4". The grades go into inherited
        // string fields for addGradeData.
        mGrade1 = new StringBuilder(String.valueOf((int)mRatingBar1.getRating())).toString();
        mGrade2 = new StringBuilder(String.valueOf((int)mRatingBar2.getRating())).toString();
        mGrade3 = new StringBuilder(String.valueOf((int)mRatingBar3.getRating())).toString();
        mGrade4 = new StringBuilder(String.valueOf((int)mRatingBar4.getRating())).toString();
        // The comment text is not checked, so an empty comment is saved as an empty string.
        mContent = mContentEdit.getText().toString();
        addGradeData();
    }
    
 // override method
    @Override
    protected void notifyResult(boolean isGrade) {
        // true shows the saved grade: each stored string is parsed to a double, with 0.0 as the
        // default passed to string2Double, so "3" shows three stars. Each bar is then locked.
        if(isGrade){
            mRatingBar1.setRating((float) StringUtil.string2Double(mGrade1, 0.0));
            mRatingBar1.setFocusable(false);//不可获取焦点
            mRatingBar1.setFocusableInTouchMode(false);
            mRatingBar1.setEnabled(false);//不可用
            
            mRatingBar2.setRating((float) StringUtil.string2Double(mGrade2, 0.0));
            mRatingBar2.setFocusable(false);//不可获取焦点
            mRatingBar2.setFocusableInTouchMode(false);
            mRatingBar2.setEnabled(false);//不可用
            
            mRatingBar3.setRating((float) StringUtil.string2Double(mGrade3, 0.0));
            mRatingBar3.setFocusable(false);//不可获取焦点
            mRatingBar3.setFocusableInTouchMode(false);
            mRatingBar3.setEnabled(false);//不可用
            
            mRatingBar4.setRating((float) StringUtil.string2Double(mGrade4, 0.0));
            mRatingBar4.setFocusable(false);//不可获取焦点
            mRatingBar4.setFocusableInTouchMode(false);
            mRatingBar4.setEnabled(false);//不可用
            
            // The comment is shown but cannot be focused or edited, and its cursor is hidden.
            mContentEdit.setText(mContent);
            mContentEdit.setFocusable(false);//不可获取焦点
            mContentEdit.setFocusableInTouchMode(false);
            mContentEdit.setCursorVisible(false);//不显示光标
            
            // Hiding the save button keeps a grade that is already shown from being submitted
            // again.
            mSaveBtn.setVisibility(View.GONE);
            
        } else {
            
            // false unlocks the form again; the ratings are not reset, and only the comment text
            // is cleared.
            mRatingBar1.setFocusable(true);//可获取焦点
            mRatingBar1.setFocusableInTouchMode(true);
            mRatingBar1.setEnabled(true);//可用
            
            mRatingBar2.setFocusable(true);//可获取焦点
            mRatingBar2.setFocusableInTouchMode(true);
            mRatingBar2.setEnabled(true);//可用
            
            mRatingBar3.setFocusable(true);//可获取焦点
            mRatingBar3.setFocusableInTouchMode(true);
            mRatingBar3.setEnabled(true);//可用
            
            mRatingBar4.setFocusable(true);//可获取焦点
            mRatingBar4.setFocusableInTouchMode(true);
            mRatingBar4.setEnabled(true);//可用
            
            mContentEdit.setText("");
            mContentEdit.setFocusable(true);
            mContentEdit.setFocusableInTouchMode(true);
            mContentEdit.setCursorVisible(true);//显示光标
            
            mSaveBtn.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void saveResult(boolean result) {
        // On success the caller gets RESULT_OK and the screen closes; on failure nothing happens
        // here and the form stays open.
        if(result){
            showToast(R.string.save_success, mContext);
            setResult(RESULT_OK);
            finish();
        }
        
    }
    
}
