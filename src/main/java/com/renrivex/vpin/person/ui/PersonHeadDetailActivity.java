/*
 * Shows one job post, chosen by the issue_id and company_id extras, and finishes at once if either
 * is empty. initView binds the header and every content view and makes the tag layouts visible.
 * setDataView, an override of PersonHeadDetailControl, fills those views from mIssueBean: it maps
 * numeric codes onto string arrays and splits comma-separated fields into tag views. The company
 * block opens the company detail screen with mCompanyId, and the recommend button opens the
 * recommend screen with the company and post ids.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonHeadDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.List;

/**
 * 招聘详情
 * 
 */
public class PersonHeadDetailActivity extends PersonHeadDetailControl {
    
	private TextView mNameContent;
	private TextView mDescContent;
	private LineBreakLayout mPointContent;
	
	private LineBreakLayout mTeamContent;
	private TextView mAddressContent;
	private TextView mPayContent;
	private TextView mHeadhunterContent;
	private TextView mExprienceContent;
	private LineBreakLayout mKnowledgeContent;
	
	private LineBreakLayout mLanguageContent;
	private LineBreakLayout mQualificationsContent;
	private TextView mSexContent;
	private TextView mAgeContent;
	private TextView mEduContent;
	private TextView mAbroadContent;
	private LineBreakLayout mSchoolContent;
	private LineBreakLayout mProfessionContent;
	private LinearLayout mCompanyDetailContent;

	/**
	 * Handles the back button, the company block and the recommend button. Both follow-up screens
	 * are started without a request code.
	 */
	private View.OnClickListener mTopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) { 
			case R.id.person_company_post_detail__back:
				finish();
				break;
			case R.id.person_company_post_detail_desc_layout:
	            Intent intent = new Intent();
                intent.setClass(PersonHeadDetailActivity.this, PersonCompanyDetailActivity.class);
                intent.putExtra("c_id", mCompanyId);
                startActivity(intent);
				break;
			case R.id.person_company_post_headhunter_btn:
				Intent i = new Intent();
				i.setClass(PersonHeadDetailActivity.this, PersonRecommenActivity.class);
				i.putExtra("c_id", mCompanyId);
				i.putExtra("post_id", mPostId);
				startActivity(i);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = null;
		if (((intent = getIntent()) == null)) {
			finish();
		} else {
			mPostId = intent.getStringExtra( "issue_id");
			mCompanyId = intent.getStringExtra( "company_id");
			// Both ids must be non-empty. If either is empty, the activity finishes before any
			// view is built.
			if(StringUtil.isEmpty(mPostId) || StringUtil.isEmpty(mCompanyId)){
			    finish();
			}else{
			    initView();
	            initData();
			}
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PersonHeadDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonHeadDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

	private void initView() {
        setContentView(R.layout.person_company_post_detail_layout);
        initTopView();
        initContentView();
	}

	private void initTopView() {
	    TextView titleView = (TextView) findViewById(R.id.person_company_post_detail_title);
	    titleView.setText(getResources().getString(R.string.person_invite_detail_title));
	    ImageView backImage = (ImageView) findViewById(R.id.person_company_post_detail__back);
	    backImage.setOnClickListener(mTopClickListener);
	    TextView controlBtn = (TextView) findViewById(R.id.person_company_post_detail_control);
	    // The header's control button is hidden on this screen.
	    controlBtn.setVisibility(View.GONE);
	}

	private void initContentView() {
		mNameContent = (TextView) findViewById(R.id.person_company_post_name_txt);
		mDescContent = (TextView) findViewById(R.id.person_company_post_desc_content);
		mPointContent = (LineBreakLayout) findViewById(R.id.person_company_post_point_content);
		// Tag layouts are made visible here, before setDataView fills them.
		mPointContent.setVisibility(View.VISIBLE);
		mTeamContent = (LineBreakLayout) findViewById(R.id.person_company_post_team_content);
		mTeamContent.setVisibility(View.VISIBLE);
		mAddressContent = (TextView) findViewById(R.id.person_company_post_address_content);
		mPayContent = (TextView) findViewById(R.id.person_company_post_pay_content);
		mHeadhunterContent = (TextView) findViewById(R.id.person_company_post_headhunter_content);
		mExprienceContent = (TextView) findViewById(R.id.person_company_post_exprience_content);
		mKnowledgeContent = (LineBreakLayout) findViewById(R.id.person_company_post_knowledge_content);
		mKnowledgeContent.setVisibility(View.VISIBLE);
		mLanguageContent = (LineBreakLayout) findViewById(R.id.person_company_post_language_content);
		mLanguageContent.setVisibility(View.VISIBLE);
		mQualificationsContent = (LineBreakLayout) findViewById(R.id.person_company_post_qualifications_content);
		mQualificationsContent.setVisibility(View.VISIBLE);
		mSexContent = (TextView) findViewById(R.id.person_company_post_sex_content);
		mAgeContent = (TextView) findViewById(R.id.person_company_post_age_content);
		mEduContent = (TextView) findViewById(R.id.person_company_post_education_content);
		mAbroadContent = (TextView) findViewById(R.id.person_company_post_abroad_content);
		mSchoolContent  = (LineBreakLayout) findViewById(R.id.person_company_post_school_content);
		mSchoolContent.setVisibility(View.VISIBLE);
		mProfessionContent  = (LineBreakLayout) findViewById(R.id.person_company_post_profession_content);
		mProfessionContent.setVisibility(View.VISIBLE);
		// 公司详情
		mCompanyDetailContent = (LinearLayout) findViewById(R.id.person_company_post_detail_desc_layout);
		mCompanyDetailContent.setVisibility(View.VISIBLE);
		mCompanyDetailContent.setOnClickListener(mTopClickListener);
		// 推荐
		Button recommonBtn = (Button) findViewById(R.id.person_company_post_headhunter_btn);
		recommonBtn.setText(R.string.person_recommend_btn);
		recommonBtn.setVisibility(View.VISIBLE);
		recommonBtn.setOnClickListener(mTopClickListener);
	}

	@Override
	protected void setDataView(){
		mNameContent.setText(mIssueBean.getName());
		mDescContent.setText(mIssueBean.getDesc());
        addMoreTagView(mPointContent, mIssueBean.getFeature());
		addMoreTagView(mTeamContent, mIssueBean.getTeam());
		// City and address are joined with no separator between them.
		mAddressContent.setText(mIssueBean.getCity()+mIssueBean.getAddress());
		mPayContent.setText(mIssueBean.getPay());
		// Only the value 1 shows yes; every other value shows no.
		if(mIssueBean.getIsHead() == 1){
			mHeadhunterContent.setText(getResources().getString(R.string.yes));
		}else{
			mHeadhunterContent.setText(getResources().getString(R.string.no));
		}
		String[] expArrs = getResources().getStringArray(R.array.person_exp_menu);
        // Experience codes are shifted by one. An unparsable value defaults to -1 and shows
        // expArrs[0], "0" shows expArrs[1] and "2" shows expArrs[3]. Codes below -1 or past the
        // end of the array also fall back to expArrs[0].
        int exp = StringUtil.stringToInteger(mIssueBean.getExperience(), -1);
		if (exp >= -1 && exp + 1 < expArrs.length) {
			mExprienceContent.setText(expArrs[exp + 1]);
		} else {
			mExprienceContent.setText(expArrs[0]);
		}
		addMoreTagView(mKnowledgeContent, mIssueBean.getKnowledge());
		// An empty value or "0" shows a single unlimited tag; otherwise each comma-separated part
		// becomes its own tag. The same rule covers qualifications, school and profession below.
		if (!StringUtil.isEmpty(mIssueBean.getLanguage()) && !StringUtil.isEqually("0", mIssueBean.getLanguage())) {
            addMoreTagView(mLanguageContent, mIssueBean.getLanguage());
        } else {
            addMoreTagView(mLanguageContent, getResources().getString(R.string.company_issue_unlimited));
        }
		if (!StringUtil.isEmpty(mIssueBean.getQualifications()) && !StringUtil.isEqually("0", mIssueBean.getQualifications())) {
            addMoreTagView(mQualificationsContent, mIssueBean.getQualifications());
        } else {
            addMoreTagView(mQualificationsContent, getResources().getString(R.string.company_issue_unlimited));
        }
        // 性别
		int sex = StringUtil.stringToInteger(mIssueBean.getSex());
		String[] sexArray = getResources().getStringArray(R.array.company_sex);
		// The sex code indexes the array directly, so "1" shows sexArray[1]. Negative or too-large
		// codes show sexArray[0].
		if(sex > -1 && sex < sexArray.length){
		    mSexContent.setText(sexArray[sex]);
		}else{
		    mSexContent.setText(sexArray[0]);
		}
		setAgeTagLayout(mIssueBean.getStartAge(), mIssueBean.getEndAge());
		// 学历
		int education = StringUtil.stringToInteger(mIssueBean.getEducation(), 0);
		String[] eduArray = getResources().getStringArray(R.array.person_education_back);
		// Education codes start at 1, so "3" shows eduArray[2]. A code of 0, an unparsable value
		// (which defaults to 0) or a code past the end of the array shows unlimited.
		if(education > 0 && education <= eduArray.length){
			mEduContent.setText(eduArray[education-1]);
		}else{
			mEduContent.setText(getResources().getString(R.string.company_issue_unlimited));
		}
		// 出国
		int abroad = StringUtil.stringToInteger(mIssueBean.getAbroad(), 0);
		// Parsed with a default of 0, so only a value of 1 shows yes.
		if(abroad == 1){
			mAbroadContent.setText(getResources().getString(R.string.yes));
		}else{
			mAbroadContent.setText(getResources().getString(R.string.no));
		}
		// 学校
		if (StringUtil.isNotEmpty(mIssueBean.getSchool()) && !StringUtil.isEqually("0", mIssueBean.getSchool())) {
            addMoreTagView(mSchoolContent, mIssueBean.getSchool());
        } else {
            addMoreTagView(mSchoolContent, getResources().getString(R.string.company_issue_unlimited));
        }
		// 专业
		if (StringUtil.isNotEmpty(mIssueBean.getProfession()) && !StringUtil.isEqually("0", mIssueBean.getProfession())) {
            addMoreTagView(mProfessionContent, mIssueBean.getProfession());
        } else {
            addMoreTagView(mProfessionContent, getResources().getString(R.string.company_issue_unlimited));
        }
	}

	/**
	 * Builds the age text from the two bounds, splitting first on whether startAge is below 18.
	 * With startAge 0: endAge 35 gives 35 plus years_old and down, endAge 18 gives 18 plus
	 * years_old and up, and endAge 70 or 10 gives unlimited. With startAge 25: endAge 40 gives
	 * 25-40, endAge 25 gives 25 plus years_old, and endAge 0 or 70 gives 25 plus years_old and up.
	 */
	private void setAgeTagLayout(int startAge, int endAge){
		if(startAge < 18){ // 18岁以下
			if(endAge > 18 && endAge <= 60){ // 以下
				mAgeContent.setText(endAge + getResources().getString(R.string.years_old)+getResources().getString(R.string.down));
			}else if(endAge == 18){
				mAgeContent.setText(endAge + getResources().getString(R.string.years_old)+getResources().getString(R.string.up));
			}else if(endAge > 60 || endAge < 18){
				mAgeContent.setText(getResources().getString(R.string.company_issue_unlimited));
			}
		}else {
			if(endAge >= 18 && endAge <= 60){ // 区间
				if(endAge > startAge){
					mAgeContent.setText(startAge + "-" + endAge + getResources().getString(R.string.years_old));
				}else if(endAge == startAge){
					mAgeContent.setText(endAge + getResources().getString(R.string.years_old));
				}else{
					// Reversed bounds are swapped in the text, so startAge 40 with endAge 25 shows
					// 25-40.
					mAgeContent.setText(endAge + "-" + startAge + getResources().getString(R.string.years_old));
				}
			}else{ // 以上
				mAgeContent.setText(startAge+getResources().getString(R.string.years_old)+getResources().getString(R.string.up));
			}
		}
	}

    /**
     * Splits tagContent on commas and appends one tag for each non-empty part. Nothing is added
     * when the split returns null. Existing children of the layout are kept, so a second call on
     * the same layout adds its tags after the old ones.
     */
    private void addMoreTagView(LineBreakLayout layout, String tagContent) {
        List<String> contents = StringUtil.getStringList(tagContent, ",");
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                View childView = getTagItemView(contents.get(i));
                if (childView != null) {
                    // getTagItemView returns null for an empty part, so empty parts between commas
                    // are skipped.
                    layout.addView(getTagItemView(contents.get(i)));
                }
            }
        }
    }
    
    private View getTagItemView(String tagContent) {
        View view = null;
        if (!StringUtil.isEmpty(tagContent)) {
            // Inflated with a null parent; the caller adds the view to the tag layout. The delete
            // icon is hidden, so the tag shows only its text.
            view = LayoutInflater.from(this).inflate(R.layout.vpin_tag_item_view, null);
            TextView textView = (TextView) view.findViewById(R.id.vpin_tag_item_txt);
            textView.setText(tagContent);
            ImageView delete_btn = (ImageView) view.findViewById(R.id.vpin_tag_item_delete);
            delete_btn.setVisibility(View.GONE);
        }
        return view;
    }
    
    @Override
    protected void onDestroy() {
        // Removes the entry added to ConfigUtil.operActivityList in onCreate.
        ConfigUtil.operActivityList.remove(this);
        super.onDestroy();
    }
}
