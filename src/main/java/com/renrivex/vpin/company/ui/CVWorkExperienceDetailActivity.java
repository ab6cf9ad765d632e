/*
 * Shows one work experience in read-only form. onCreate takes the PersonWorkExperience from the
 * "work_experience_item" extra and finishes at once if that extra or the intent is missing.
 * Otherwise it builds the views and runs initData. The initData override lets the parent control's
 * initData run first, then setContentLayout copies the inherited fields (times, company, post,
 * scale, nature, team size, content) into the widgets. Three of those fields hold numbers that are
 * turned into labels from string-array resources, and each field uses its own index rule.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVWorkExperienceDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

/**
 * 工作经历详情界面
 * @ClassName CVWorkExperienceDetailActivity
 */
public class CVWorkExperienceDetailActivity extends CVWorkExperienceDetailControl {
    private EditText mStartEdit;
    private EditText mEndEdit;
    private TextView mCompanyEdit;
    private EditText mCompanyScaleEdit;
    private TextView mPostEdit;
    private EditText mNatureEdit;
    private EditText mManagerEdit;
    private TextView mContentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加到全局activity列表
        ConfigUtil.operActivityList.add(this);

        Intent i = this.getIntent();
        if (i == null) {
            this.finish();
            return;
        }

        // A missing extra gives null and the page closes, so the code after this point can rely on
        // mWorkExperience being set.
        mWorkExperience = (PersonWorkExperience) i.getParcelableExtra("work_experience_item");
        if (mWorkExperience == null) {
            this.finish();
            return;
        }

        // initView must come before initData, because setContentLayout writes into widgets that
        // initContentView looks up and those would still be null otherwise.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CVWorkExperienceDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CVWorkExperienceDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void initView() {
        setContentView(R.layout.company_cv_work_experience_layout);

        initTopView();

        initContentView();
    }

    /*
     * (non-Javadoc)
     * <p>Title: initData</p>
     * @see com.renrivex.vpin.company.control.CVWorkExperienceDetailControl#initData()
     */
    @Override
    protected void initData() {
        // The parent runs first, so whatever it prepares is in place before setContentLayout reads
        // the inherited fields.
        super.initData();

        setContentLayout();
    }

    private void initTopView() {
        View view = this.findViewById(R.id.company_cv_work_experience_top);
        TextView title = (TextView) view.findViewById(R.id.top_title_text);
        title.setText(this.getResources().getString(R.string.person_work_experience_title));

        ImageView back = (ImageView) view.findViewById(R.id.top_back_imageview);
        back.setOnClickListener(mBtnOnClickListener);
    }

    private void initContentView() {
        mStartEdit = (EditText) findViewById(R.id.company_cv_work_experience_start_time_edit);
        mEndEdit = (EditText) findViewById(R.id.company_cv_work_experience_end_time_edit);
        mCompanyEdit = (TextView) findViewById(R.id.company_cv_work_experience_company_edit);
        mCompanyScaleEdit = (EditText) findViewById(R.id.company_cv_work_experience_company_count_edit);
        mPostEdit = (TextView) findViewById(R.id.company_cv_work_experience_post_edit);
        mNatureEdit = (EditText) findViewById(R.id.company_cv_work_experience_nature_edit);
        mManagerEdit = (EditText) findViewById(R.id.company_cv_work_experience_manager_edit);
        mContentEdit = (TextView) findViewById(R.id.company_cv_work_experience_content_edit);
    }

    /**
     * 设置页面值
     */
    private void setContentLayout() {
        mStartEdit.setText(mStartTime);

        // An empty end time shows the default placeholder string instead of a blank field.
        if (StringUtil.isEmpty(mEndTime)) {
            mEndEdit.setText(getString(R.string.person_education_null_default));
        } else {
            mEndEdit.setText(mEndTime);
        }

        mCompanyEdit.setText(mCompanyName);
        mPostEdit.setText(mPost);

        // Each of these maps a stored number to a label and blanks its field when the number is
        // out of range.
        initCompanyCountData();
        initNatureData();
        initManagerData();

        mContentEdit.setText(mContent);
    }

    /**
     * 初始化公司规模数据
     */
    private void initCompanyCountData() {
        String[] countArrs = getResources().getStringArray(R.array.company_scale_menu);
        // mScale is a zero-based index into company_scale_menu with fallback -1. For example, "2"
        // shows countArrs[2], while -1 or any value at or past countArrs.length clears the field.
        int index = StringUtil.stringToInteger(mScale, -1);
        if (index <= -1 || index >= countArrs.length) {
            mCompanyScaleEdit.setText("");
        } else {
            mCompanyScaleEdit.setText(countArrs[index]);
        }
    }

    /**
     * 初始化工作性质数据
     */
    private void initNatureData() {
        String[] arrays = getResources().getStringArray(R.array.person_objective_nature);

        // Nature is one-based. "1" shows arrays[0], and 0, the fallback, or a value above
        // arrays.length clears the field.
        int index = StringUtil.stringToInteger(mNature, 0);
        if (index <= 0 || index > arrays.length) {
            mNatureEdit.setText("");
        } else {
            mNatureEdit.setText(arrays[index - 1]);
        }
    }

    /**
     * 初始化管理团队规模数据
     */
    private void initManagerData() {
        String[] arrays = getResources().getStringArray(R.array.person_manager_scale);

        // Team size is zero-based like the company scale. "0" shows arrays[0], while negative
        // values, the fallback -1 and values at or past arrays.length clear the field.
        int index = StringUtil.stringToInteger(mManagerTeam, -1);
        if (index < 0 || index >= arrays.length) {
            mManagerEdit.setText("");
        } else {
            mManagerEdit.setText(arrays[index]);
        }
    }

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back arrow is wired here, and other ids fall through.
            switch (v.getId()) {
                // 返回
                case R.id.top_back_imageview:
                    CVWorkExperienceDetailActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);

        super.onDestroy();
    }
}
