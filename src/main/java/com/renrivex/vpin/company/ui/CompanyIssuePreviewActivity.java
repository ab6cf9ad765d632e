/*
 * Shows a read-only preview of a job posting that the launching screen passes in as a parcelable
 * "issue_bean" plus a "positionId", and closes at once if either is missing. onCreate inflates the
 * layout, wires the views and fills them from the bean. Comma-separated fields become tag chips
 * without delete icons, and coded numeric fields are mapped to resource string arrays. The save
 * button asks for confirmation and then calls saveIssue; the match link calls matchPosition, whose
 * answer comes back through matchResult and is shown in a dialog. Going back shows a message and,
 * on OK, hands the bean back with RESULT_OK.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyIssuePreviewControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.List;

/**
 * 预览发布职位界面
 */
public class CompanyIssuePreviewActivity extends CompanyIssuePreviewControl {

	private TextView mNameContent, mDescContent, mAddressContent,
			mPayContent, mExprienceContent, mAgeContent, mEduContent,mHeadhunterContent,
			mAbroadContent,mSexContent;

	private TextView mControlTxt, mMatchText;
	
	private LinearLayout mMatchLayout;
	
	private LineBreakLayout mPointContent,mTeamContent,mTypeContent,mKnowledgeContent,mLanguageContent,
			mQualificationsContent,mSchoolContent,mProfessionContent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity joins the shared ConfigUtil.operActivityList here and leaves it in
        // onDestroy. It is added even when it finishes straight away below.
        ConfigUtil.operActivityList.add(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mIssueBean = (CompanyIssueBean) intent.getParcelableExtra("issue_bean");
            mPositionId = intent.getStringExtra("positionId");
            // Both extras are required. Finishing before initView means no layout is set and no
            // view field is ever assigned.
            if (mIssueBean == null || StringUtil.isEmpty(mPositionId)) {
                finish();
            } else {
                initView();
                setDataView();
            }
        }
    }
    
	@Override
    protected void onPause() {
        super.onPause();
        // Page tracking is paired with onPageStart in onResume, so each visible period is reported
        // as one page view.
        MobclickAgent.onPageEnd(CompanyIssuePreviewActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }   

	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CompanyIssuePreviewActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    } 
	
	/**
	 * 基本view初始化
	 */
	private void initView() {
		setContentView(R.layout.company_issue_detail_layout);
		initTopView();
		initContentView();
	}
	
	/**
	 * Shows a dialog with only an OK button (cancel=false). Confirming it returns the unchanged
	 * bean to the caller and finishes.
	 */
	@Override
	protected void goBack() {
		showDialog(getString(R.string.warning_success) , false);
	}

	/**
	 * 头部view初始化
	 */
	private void initTopView() {
		ImageView backImage = (ImageView) findViewById(R.id.issue_detail__back);
		backImage.setOnClickListener(mTopClickListener);

		mControlTxt = (TextView) findViewById(R.id.issue_detail_control);
		// The control text in the shared header layout is hidden in this preview.
		mControlTxt.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化基本信息
	 */
	private void initContentView() { 
		mNameContent = (TextView) findViewById(R.id.company_issue_name_txt);
		mDescContent = (TextView) findViewById(R.id.company_issue_desc_content);
		// Each tag container is made visible explicitly here, and each one later receives chips
		// from addMoreTagView.
		mPointContent = (LineBreakLayout) findViewById(R.id.company_issue_point_content);
        mPointContent.setVisibility(View.VISIBLE);
		mTeamContent = (LineBreakLayout) findViewById(R.id.company_issue_team_content);
        mTeamContent.setVisibility(View.VISIBLE);
		mTypeContent = (LineBreakLayout) findViewById(R.id.company_issue_type_content);
        mTypeContent.setVisibility(View.VISIBLE);
		mAddressContent = (TextView) findViewById(R.id.company_issue_address_content);  
		mPayContent = (TextView) findViewById(R.id.company_issue_pay_content);
		mHeadhunterContent = (TextView) findViewById(R.id.company_issue_headhunter_content);
		mExprienceContent = (TextView) findViewById(R.id.company_issue_exprience_content);
		mKnowledgeContent = (LineBreakLayout) findViewById(R.id.company_issue_knowledge_content);
        mKnowledgeContent.setVisibility(View.VISIBLE);
		mLanguageContent = (LineBreakLayout) findViewById(R.id.company_issue_language_content);
        mLanguageContent.setVisibility(View.VISIBLE);
		mQualificationsContent = (LineBreakLayout) findViewById(R.id.company_issue_qualifications_content);
        mQualificationsContent.setVisibility(View.VISIBLE);
		mSexContent = (TextView) findViewById(R.id.company_issue_sex_content);
		mAgeContent = (TextView) findViewById(R.id.company_issue_age_content);
		mEduContent = (TextView) findViewById(R.id.company_issue_education_content);
		mAbroadContent = (TextView) findViewById(R.id.company_issue_abroad_content);
		mSchoolContent = (LineBreakLayout) findViewById(R.id.company_issue_school_content);
        mSchoolContent.setVisibility(View.VISIBLE);
		mProfessionContent = (LineBreakLayout) findViewById(R.id.company_issue_profession_content);
        mProfessionContent.setVisibility(View.VISIBLE);
		// The match section is shown, and its text acts as the button that starts matchPosition
		// through mTopClickListener.
		mMatchLayout = (LinearLayout) findViewById(R.id.issue_add_match_layout);
		mMatchText = (TextView) findViewById(R.id.issue_add_match_btn);
		mMatchText.setOnClickListener(mTopClickListener);
		mMatchLayout.setVisibility(View.VISIBLE);
		
		// Tapping the save button opens the confirmation dialog that leads to saveIssue.
		Button mSaveBtn = (Button) findViewById(R.id.company_headhunter_btn);
        mSaveBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setOnClickListener(mTopClickListener);
	}
    
    /**
     * 添加数据
     */
    private void setDataView() {
        mNameContent.setText(mIssueBean.getName());       
        mDescContent.setText(mIssueBean.getDesc());
        addMoreTagView(mPointContent, mIssueBean.getFeature());
        addMoreTagView(mTeamContent, mIssueBean.getTeam());   
        addMoreTagView(mTypeContent, mIssueBean.getPositionTypeString());      
        // City and address are joined with no separator between them.
        mAddressContent.setText(mIssueBean.getCity() + mIssueBean.getAddress());    
        mPayContent.setText(mIssueBean.getPay());  
        if(mIssueBean.getIsHead() == 1)
            mHeadhunterContent.setText(getResources().getString(R.string.yes));
        else
            mHeadhunterContent.setText(getResources().getString(R.string.no));    
        // Experience codes are shifted by one into the array, so index 0 covers the default -1.
        // For example, "2" shows expArrs[3], an unparsable value becomes -1 and shows expArrs[0],
        // and any value outside the array also falls back to expArrs[0].
        String[] expArrs = getResources()
                .getStringArray(R.array.person_exp_menu); 
        int exp = StringUtil.stringToInteger(mIssueBean.getExperience(), -1);
        mExprienceContent
                .setText(exp >= -1 && exp + 1 < expArrs.length ? expArrs[exp + 1] : expArrs[0]);
        addMoreTagView(mKnowledgeContent, mIssueBean.getKnowledge()); 
        // An empty language, or the code "0", is shown as a single "unlimited" tag.
        // Qualifications, school and profession below follow the same rule.
        if(StringUtil.isEmpty(mIssueBean.getLanguage()) || StringUtil.isEqually("0", mIssueBean.getLanguage()))
            addMoreTagView(mLanguageContent, getResources().getString(R.string.company_issue_unlimited)); 
        else
        	addMoreTagView(mLanguageContent, mIssueBean.getLanguage()); 
        if(StringUtil.isEmpty(mIssueBean.getQualifications()) || StringUtil.isEqually("0", mIssueBean.getQualifications()))
            addMoreTagView(mQualificationsContent, getResources().getString(R.string.company_issue_unlimited)); 
        else
        	addMoreTagView(mQualificationsContent, mIssueBean.getQualifications()); 
        // A sex code within the array bounds indexes the array directly. Any code outside the
        // bounds shows the first entry.
        int sex = StringUtil.stringToInteger(mIssueBean.getSex());
		String sexArray[] = getResources().getStringArray(R.array.company_sex);
		if(sex > -1 && sex < sexArray.length)
			mSexContent.setText(sexArray[sex]);
		else
			mSexContent.setText(sexArray[0]);
		setAgeTagLayout(mIssueBean.getStartAge(), mIssueBean.getEndAge());
		// Education codes are 1-based: "3" shows eduArray[2]. A code of 0, an unparsable code or
		// one past the array shows "unlimited" instead.
		int education = StringUtil.stringToInteger(mIssueBean.getEducation(), 0);
		String eduArray[] = getResources().getStringArray(R.array.person_education_back);
		if(education > 0 && education <= eduArray.length)
			mEduContent.setText(eduArray[education - 1]);
		else
			mEduContent.setText(getResources().getString(R.string.company_issue_unlimited));
		// Only the value 1 counts as yes; every other value, including an unparsable one, shows
		// no.
		int abroad = StringUtil.stringToInteger(mIssueBean.getAbroad(), 0);
		if(abroad == 1)
			mAbroadContent.setText(getResources().getString(R.string.yes));
		else
			mAbroadContent.setText(getResources().getString(R.string.no));
		if(StringUtil.isNotEmpty(mIssueBean.getSchool()) && !StringUtil.isEqually("0", mIssueBean.getSchool()))
			addMoreTagView(mSchoolContent, mIssueBean.getSchool());
		else
			addMoreTagView(mSchoolContent, getResources().getString(R.string.company_issue_unlimited));
		if(StringUtil.isNotEmpty(mIssueBean.getProfession()) && !StringUtil.isEqually("0", mIssueBean.getProfession()))
			addMoreTagView(mProfessionContent, mIssueBean.getProfession());
		else
			addMoreTagView(mProfessionContent, getResources().getString(R.string.company_issue_unlimited));
    }

    /**
     * 年龄显示处理 
     * @param startAge
     * @param endAge
     */
	private void setAgeTagLayout(int startAge, int endAge) {
		// A start age below 18 means no lower bound. An end age from 19 to 60 then shows "end +
		// years + down", for example 0 and 35 give 35 with the "down" suffix. An end of exactly 18
		// shows "18 + up". Any other end age shows "unlimited". The three branches together cover
		// every end age, so text is always set.
		if(startAge < 18) {
			if(endAge > 18 && endAge <= 60) {
				mAgeContent.setText(endAge + getResources().getString(R.string.years_old) + 
						getResources().getString(R.string.down));
			} else if(endAge == 18) {
				mAgeContent.setText(endAge + getResources().getString(R.string.years_old) + 
						getResources().getString(R.string.up));
			} else if(endAge > 60 || endAge < 18) {
				mAgeContent.setText(getResources().getString(R.string.company_issue_unlimited));
			}
		} else {
			// When the start age is at least 18 and the end age is within 18–60, the smaller age
			// is printed first. For example, 25 and 40 give "25-40", 40 and 25 also give "25-40",
			// and 30 and 30 give a single "30". An end age outside 18–60 shows "start + up", for
			// example 30 and 0 give 30 with the "up" suffix.
			if(endAge >= 18 && endAge <= 60) {
				if (endAge > startAge) {
					mAgeContent.setText(startAge + "-" + endAge + 
							getResources().getString(R.string.years_old));
				} else if(endAge == startAge) {
					mAgeContent.setText(endAge + getResources().getString(R.string.years_old));
				} else {
					mAgeContent.setText(endAge + "-" + startAge + 
							getResources().getString(R.string.years_old));
				}
			} else {
				mAgeContent.setText(startAge + getResources().getString(R.string.years_old) + 
						getResources().getString(R.string.up));
			}
		}
	}

    /**
     * 添加多个TAG
     * @param layout 布局
     * @param tagContent 文本
     */
    private void addMoreTagView(LineBreakLayout layout, String tagContent) {
        // A null list adds nothing. Chips are only appended and the layout is never cleared, which
        // is correct because setDataView runs once, from onCreate.
        List<String> contents = StringUtil.getStringList(tagContent, ",");
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                View childView = getTagItemView(contents.get(i));
                // Blank items produce a null view and are skipped, so "a,,b" yields two chips.
                if(childView != null)
                	layout.addView(getTagItemView(contents.get(i)));
            }
        }
    }

 
	/**
	 * 单个TAG
	 * @param tagContent	文本
	 * @return 返回的view
	 */
	private View getTagItemView(String tagContent) {
		// The method returns null for empty text, and callers must check for it.
		View view = null;
		if(!StringUtil.isEmpty(tagContent)) {
			view = LayoutInflater.from(this).inflate(
					R.layout.vpin_tag_item_view, null);
			TextView textView = (TextView) view
					.findViewById(R.id.vpin_tag_item_txt);
			textView.setText(tagContent);
			ImageView deleteImage = (ImageView) view
					.findViewById(R.id.vpin_tag_item_delete);
			// The delete icon is hidden because chips in this preview cannot be edited.
			deleteImage.setVisibility(View.GONE);
		}
		return view;
	}

	/**
     * 对话框
     */
    private void showDialog(String msg, boolean cancel) {
        // The cancel flag selects the mode. With true, there is an OK and a cancel button, and OK
        // calls saveIssue. With false, there is only an OK button, and OK returns the bean and
        // finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.dialog_ok_btn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(cancel)
                        	saveIssue();
                        else {
                        	Intent intent = new Intent();
                            // The bean is put back under the same "issue_bean" key that onCreate
                            // reads, so the caller can use one key for both directions.
                            intent.putExtra("issue_bean", mIssueBean);
                        	setResult(RESULT_OK, intent);
                        	finish();
                        }
                    }
                });
        if(cancel)
        	builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() { 
        		public void onClick(DialogInterface dialog, int which) { 
        			dialog.dismiss(); 
        		} 
        	});
        builder.show();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener mTopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back image, the match text and the save button, and it
            // dispatches on the view id.
            switch (v.getId()) {
                case R.id.issue_detail__back:
                    // The back arrow finishes without setting a result, unlike goBack, which
                    // returns the bean with RESULT_OK.
                    finish();
                    break;
                case R.id.issue_add_match_btn:
                    matchPosition();
                    break;
                case R.id.company_headhunter_btn:
                	// The warning text depends on the isHead flag. Both variants open the
                	// cancellable confirmation that leads to saveIssue.
                	if(mIssueBean.getIsHead() == 1)
                		showDialog(getResources().getString(R.string.warning_issue_hunter), true);
                	else
                		showDialog(getResources().getString(R.string.warning_issue_not_hunter), true);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 匿合指数对话框
     */
	private void showMatchDialog(int number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The match number is substituted into the format string of the result message.
        builder.setMessage(getResources().getString(R.string.company_issue_match_result, number));
        builder.setPositiveButton(R.string.dialog_ok_btn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
	
	@Override
	protected void matchResult(String result) {
		// An unparsable or missing result is shown as 0.
		showMatchDialog(StringUtil.stringToInteger(result, 0));
	}
	 
    @Override  
    protected void onDestroy() {
        // The activity is removed from the shared list before super.onDestroy, which balances the
        // add in onCreate.
        ConfigUtil.operActivityList.remove(this);
        super.onDestroy();
    }
}
