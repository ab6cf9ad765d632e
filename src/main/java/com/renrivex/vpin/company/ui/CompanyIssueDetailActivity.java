/*
 * Shows a read-only view of one job order received as the issue_bean extra, and closes at once
 * when no bean arrives. onCreate builds the layout, then runs the inherited initData. The setData
 * override fills every field through setDataView, drawing comma-separated values as one tag view
 * each. The top control offers revoke when the bean's state is 1, asking before it calls
 * controlIssue; otherwise it offers resend, which opens CompanyIssueAddActivity with the bean. A
 * successful result from that screen is passed upward with isAdd set, and goBack returns the
 * current bean with RESULT_OK.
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
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyIssueDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.List;

/**
 * 发单详情
 * 
 * @ClassName: CompanyIssueDetailActivity
 */
public class CompanyIssueDetailActivity extends CompanyIssueDetailControl {
	private TextView mNameContent;
	private TextView mDescContent;
	private LineBreakLayout mPointContent;
	private LineBreakLayout mTeamContent;
	private LineBreakLayout mTypeContent;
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
	private TextView mControlTxt;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// mIssueBean belongs to the inherited control class and must be set before initData
			// and the state check below read it.
			mIssueBean = intent.getParcelableExtra("issue_bean");
			if (mIssueBean == null) {
				finish();
			} else {
				initView();
				initData();
				// Only state 1 counts as revocable and every other state offers resend. The click
				// listener branches on the same test.
				if (mIssueBean.getState() == 1) {
					mControlTxt.setText(getResources().getString(R.string.company_issue_revoke));
				} else {
					mControlTxt.setText(getResources().getString(R.string.company_issue_resend));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CompanyIssueDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CompanyIssueDetailActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.company_issue_detail_layout);
		initTopView();
		initContentView();
	}

	/**
	 * Returns the bean held now, including any changes made to mIssueBean since launch, with
	 * RESULT_OK before closing.
	 */
	@Override
	protected void goBack() {
		Intent intent = new Intent();
		intent.putExtra("issue_bean", mIssueBean);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The only request this class starts is 100, so a RESULT_OK result here carries the issue
		// from CompanyIssueAddActivity. It is forwarded with isAdd true and this screen closes.
		if (resultCode == RESULT_OK) {
			CompanyIssueBean bean = data
					.getParcelableExtra("issue_bean");
			Intent intent = new Intent();
			intent.putExtra("issue_bean", bean);
			intent.putExtra("isAdd", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void setData() {
		setDataView();
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initTopView() {
		ImageView backImage = (ImageView) findViewById(R.id.issue_detail__back);
		backImage.setOnClickListener(mTopClickListener);
		mControlTxt = (TextView) findViewById(R.id.issue_detail_control);
		mControlTxt.setVisibility(View.VISIBLE);
		mControlTxt.setOnClickListener(mTopClickListener);
	}

	/**
	 * Tag containers are forced visible and the headhunter button is hidden, because this screen
	 * only displays an issue.
	 */
	private void initContentView() {
		mNameContent = (TextView) findViewById(R.id.company_issue_name_txt);
		mDescContent = (TextView) findViewById(R.id.company_issue_desc_content);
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
		Button button = (Button) findViewById(R.id.company_headhunter_btn);
		button.setVisibility(View.GONE);
	}

	private void setDataView() {
		mNameContent.setText(mIssueBean.getName());
		mDescContent.setText(mIssueBean.getDesc());
		addMoreTagView(mPointContent, mIssueBean.getFeature());
		addMoreTagView(mTeamContent, mIssueBean.getTeam());
		addMoreTagView(mTypeContent, mIssueBean.getPositionTypeString());
		// City and address are joined with no separator.
		mAddressContent.setText(mIssueBean.getCity() + mIssueBean.getAddress());
		mPayContent.setText(mIssueBean.getPay());
		if (mIssueBean.getIsHead() == 1) {
			mHeadhunterContent.setText(getResources().getString(R.string.yes));
		} else {
			mHeadhunterContent.setText(getResources().getString(R.string.no));
		}
		String[] expArrs = getResources()
				.getStringArray(R.array.person_exp_menu);
		// Experience is an index shifted by one into person_exp_menu: "2" selects expArrs[3]. A
		// missing or unparsable value becomes -1 and selects expArrs[0], as does any index past
		// the end of the array.
		int position = StringUtil.stringToInteger(mIssueBean.getExperience(), -1);
		mExprienceContent.setText(position >= -1 && position + 1 < expArrs.length
				? expArrs[position + 1] : expArrs[0]);
		addMoreTagView(mKnowledgeContent, mIssueBean.getKnowledge());
		// An empty value or "0" shows the unlimited tag instead. The same rule applies to
		// qualifications, school and profession.
		if (!StringUtil.isEmpty(mIssueBean.getLanguage())
				&& !StringUtil.isEqually("0", mIssueBean.getLanguage())) {
			addMoreTagView(mLanguageContent, mIssueBean.getLanguage());
		} else {
			addMoreTagView(mLanguageContent, getResources().getString(
					R.string.company_issue_unlimited));
		}
		if (!StringUtil.isEmpty(mIssueBean.getQualifications())
				&& !StringUtil.isEqually("0", mIssueBean.getQualifications())) {
			addMoreTagView(mQualificationsContent,
					mIssueBean.getQualifications());
		} else {
			addMoreTagView(mQualificationsContent, getResources().getString(
					R.string.company_issue_unlimited));
		}
		int sex = StringUtil.stringToInteger(mIssueBean.getSex());
		String[] sexArray = this.getResources().getStringArray(
				R.array.company_sex);
		// Sex is a direct index into company_sex, and any value outside the array falls back to
		// entry 0.
		if (sex > -1 && sex < sexArray.length) {
			mSexContent.setText(sexArray[sex]);
		} else {
			mSexContent.setText(sexArray[0]);
		}
		setAgeTagLayout(mIssueBean.getStartAge(), mIssueBean.getEndAge());
		int edu = StringUtil.stringToInteger(mIssueBean.getEducation(), 0);
		String[] eduArray = this.getResources().getStringArray(
				R.array.person_education_back);
		// Education is one-based: "3" shows eduArray[2]. A value of 0, an unparsable value or one
		// that is too large shows the unlimited text.
		if (edu > 0 && edu <= eduArray.length) {
			mEduContent.setText(eduArray[edu - 1]);
		} else {
			mEduContent.setText(getResources().getString(
					R.string.company_issue_unlimited));
		}
		int abroad = StringUtil.stringToInteger(mIssueBean.getAbroad(), 0);
		// Only exactly 1 means yes; anything else, including unparsable text, shows no.
		if (abroad == 1) {
			mAbroadContent.setText(getResources().getString(R.string.yes));
		} else {
			mAbroadContent.setText(getResources().getString(R.string.no));
		}
		if (StringUtil.isNotEmpty(mIssueBean.getSchool())
				&& !StringUtil.isEqually("0", mIssueBean.getSchool())) {
			addMoreTagView(mSchoolContent, mIssueBean.getSchool());
		} else {
			addMoreTagView(mSchoolContent, getResources().getString(
					R.string.company_issue_unlimited));
		}
		if (StringUtil.isNotEmpty(mIssueBean.getProfession())
				&& !StringUtil.isEqually("0", mIssueBean.getProfession())) {
			addMoreTagView(mProfessionContent, mIssueBean.getProfession());
		} else {
			addMoreTagView(mProfessionContent, getResources().getString(
					R.string.company_issue_unlimited));
		}
	}

	/**
	 * Builds the age text using 18 and 60 as limits. With a start below 18, an end of 19–60 shows
	 * the end age with years_old and down, an end of exactly 18 shows 18 with up, and anything
	 * else shows unlimited. With a start of 18 or more and an end of 18–60, it shows an ordered
	 * range (start 40, end 30 shows "30-40") or a single number when the two are equal. Any other
	 * end shows the start age with up.
	 */
	private void setAgeTagLayout(int startAge,int endAge) {

		if (startAge < 18) {
			if (endAge > 18 && endAge <= 60) {
				mAgeContent.setText(endAge + getResources().getString(R.string.years_old)+getResources().getString(R.string.down));
			}else if (endAge == 18) {
				mAgeContent.setText(endAge + getResources().getString(R.string.years_old)+getResources().getString(R.string.up));
			}else if (endAge > 60 || endAge < 18) {
				mAgeContent.setText(getResources().getString(R.string.company_issue_unlimited));
			}
		} else if (endAge >= 18 && endAge <= 60 ) {
			if (endAge > startAge) {
				mAgeContent.setText(startAge + "-" + endAge + getResources().getString(R.string.years_old));
			}else if (endAge == startAge) {
				mAgeContent.setText(endAge + getResources().getString(R.string.years_old));
			} else {
				mAgeContent.setText(endAge + "-" + startAge + getResources().getString(R.string.years_old));
			}
		} else {
			mAgeContent.setText(startAge + getResources().getString(R.string.years_old)+getResources().getString(R.string.up));
		}

	}

	/**
	 * Splits content on commas and adds one tag per non-empty piece after any views the layout
	 * already holds. A null list adds nothing.
	 */
	private void addMoreTagView(LineBreakLayout layout, String content) {
		List<String> list = StringUtil.getStringList(content, ",");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				View view = getTagItemView(list.get(i));
				if (view != null) {
					layout.addView(view);
				}
			}
		}
	}

	/**
	 * Returns null for empty text so callers skip it. The delete icon is hidden because tags here
	 * are read-only.
	 */
	private View getTagItemView(String str) {
		View view = null;
		if (!StringUtil.isEmpty(str)) {
			view = LayoutInflater.from(this).inflate(
					R.layout.vpin_tag_item_view, null);
			TextView textView = (TextView) view
					.findViewById(R.id.vpin_tag_item_txt);
			textView.setText(str);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.vpin_tag_item_delete);
			imageView.setVisibility(View.GONE);
		}
		return view;
	}

	private View.OnClickListener mTopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The top back icon only finishes, without the result that goBack would set.
			case R.id.issue_detail__back:
				finish();
				break;
			case R.id.issue_detail_control:
				if (mIssueBean.getState() == 1) {
					showDialog(R.string.warning_revoke,1);
				} else {
					gotoAddIssueActivity();
				}
				break;
			default:
				break;
			}
		}
	};

	private void gotoAddIssueActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CompanyIssueAddActivity.class);
		intent.putExtra("issue_bean", mIssueBean);
		startActivityForResult(intent, 100);
	}

	/**
	 * Confirming calls the inherited controlIssue; cancelling only dismisses the dialog.
	 */
	private void showDialog(int msgId,final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(msgId));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						controlIssue();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
