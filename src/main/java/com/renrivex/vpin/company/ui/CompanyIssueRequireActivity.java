/*
 * An Android screen for editing a job posting's candidate requirements: work experience, skills,
 * languages, certificates, sex, age range, minimum education, willingness to go abroad, schools
 * and majors. onCreate builds every view before initData hands the launching intent to the
 * superclass and setDataView renders the loaded state. Multi-value fields open a picker activity
 * through startActivityForResult, and onActivityResult replaces the matching list and redraws its
 * tag layout. Single-value fields open wheel popups whose listeners write the state fields
 * directly. The request codes 2, 3, 4, 9 and 10 double as the type keys that setItemData,
 * setTagEditVisible and deleteTag switch on. save checks the required fields in a fixed order and
 * returns everything to the caller as Intent extras with RESULT_OK.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListSelectActivity;
import com.renrivex.vpin.base.ui.SearchActivity;
import com.renrivex.vpin.company.control.CompanyIssueRequireControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;
import com.dranebex.widget.wheel.DoubleTextWheelView;
import com.dranebex.widget.wheel.SingleTextWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection state (mExperience, mKnowledgeList, mLanguageList, mCertList, mSex, mStartAge,
 * mEndAge, mEducation, mAbroad, mSchoolList, mProfessionList, mName, mNameCode) is not declared
 * here, so it comes from CompanyIssueRequireControl; this class's own fields hold only views.
 */
public class CompanyIssueRequireActivity extends CompanyIssueRequireControl {
	/** 工作经验文本框 **/
	private EditText mExprienceEdit;
	/** 技能文本框 **/
	private EditText mKnowledgeEdit;
	/** 技能容器 **/
	private LineBreakLayout mKnowledgeBreak;
	/** 语言文本框 **/
	private EditText mLanguageEdit;
	/** 语言技能容器 **/
	private LineBreakLayout mLanguageBreak;
	/** 资格证书文本框 **/
	private EditText mQualificationEdit;
	/** 资格证书容器 **/
	private LineBreakLayout mQualificationsBreak;
	/** 性别文本框 **/
	private EditText mSexEdit;
	/** 年龄文本框 **/
	private EditText mAgeEdit;
	/** 学历文本框 **/
	private EditText mEducationEdit;
	/** 出国文本框 ***/
	private TextView mAbroadYesTxt, mAbroadNoTxt;

	/** 学校文本框 **/
	private EditText mSchoolEdit;
	/** 学校容器 **/
	private LineBreakLayout mSchoolBreak;
	/** 专业文本框 **/
	private EditText mProfessionEdit;
	/** 专业容器 **/
	private LineBreakLayout mProfessionBreak;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity joins the shared ConfigUtil.operActivityList here and leaves it in
		// onDestroy, so the two calls must stay paired.
		ConfigUtil.operActivityList.add(this);

		// initView must run before initData, because setDataView writes into the EditText and
		// LineBreakLayout fields that initView assigns; reversing them would hit null views.
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CompanyIssueRequireActivity.class
				.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CompanyIssueRequireActivity.class
				.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes without calling setResult, so the caller receives RESULT_CANCELED and none of
		// the edits made on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求返回数据处理
	 */
	@Override
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		super.onActivityResult(requstCode, resultCode, data);

		// Only a confirmed pick that carries data is applied; a cancelled picker leaves the
		// current lists and tags untouched.
		if (resultCode == RESULT_OK && null != data) {
			List<BaseCodeModel> list = data
					.getParcelableArrayListExtra("select_list");
			// Each case key is the request code used to open the picker and also the type key for
			// setItemData. For example, picking two languages comes back with code 3, so
			// mLanguageList is refilled and mLanguageBreak is redrawn with two tags.
			switch (requstCode) {
			case 2:
				// 技能
				if (null == mKnowledgeList)
					mKnowledgeList = new ArrayList<BaseCodeModel>();

				// Clearing before addAll makes the returned selection replace the old one instead
				// of merging with it; the picker was launched with the current list under
				// "select_list".
				mKnowledgeList.clear();
				mKnowledgeList.addAll(list);

				setItemData(mKnowledgeBreak, mKnowledgeList, 2);
				break;

			case 3:
				// 语言技能
				if (null == mLanguageList)
					mLanguageList = new ArrayList<BaseCodeModel>();

				mLanguageList.clear();
				mLanguageList.addAll(list);

				setItemData(mLanguageBreak, mLanguageList, 3);

				break;
			case 4:
				// 资格证书
				if (null == mCertList)
					mCertList = new ArrayList<BaseCodeModel>();

				mCertList.clear();
				mCertList.addAll(list);

				setItemData(mQualificationsBreak, mCertList, 4);
				break;

			case 9:
				if (null == mSchoolList)
					mSchoolList = new ArrayList<BaseCodeModel>();

				mSchoolList.clear();
				mSchoolList.addAll(list);

				setItemData(mSchoolBreak, mSchoolList, 9);
				break;

			case 10:
				if (null == mProfessionList)
					mProfessionList = new ArrayList<BaseCodeModel>();

				mProfessionList.clear();
				mProfessionList.addAll(list);

				setItemData(mProfessionBreak, mProfessionList, 10);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Removing the activity from the shared list before super.onDestroy keeps the list from
		// holding a destroyed activity.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// setContentView has to come first, because every findViewById call in initTopView and
		// initContentView searches this layout.
		setContentView(R.layout.company_issue_require_layout);
		initTopView();
		initContentView();
	}

	/**
	 * 按键监听
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both the save button and the title-bar back arrow share this listener; the back
			// arrow finishes without a result, just like the hardware back key.
			switch (v.getId()) {
			case R.id.issue_require_save_btn:
				save();
				break;

			case R.id.top_back_imageview:
				finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 初始化标题
	 */
	private void initTopView() {
		View topView = (View) findViewById(R.id.issue_require_top);
		TextView titleView = (TextView) topView
				.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(
				R.string.company_issue_requirements_title));

		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * 初始化View数据
	 */
	private void initContentView() {

		// Each init method looks up and wires only its own views, so their order does not matter;
		// all of them must run before setDataView.
		initExprienceView();
		initKnowledgeView();
		initLanguageView();
		initQualificationView();
		initSexView();
		initAgeView();
		initEducationView();
		initAbroadView();
		initSchoolView();
		initProfessionView();

		Button mSaveBtn = (Button) findViewById(R.id.issue_require_save_btn);
		mSaveBtn.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * 工作经验
	 */
	private void initExprienceView() {
		mExprienceEdit = (EditText) findViewById(R.id.issue_require_exprience_edit);
		ImageView expIcon = (ImageView) findViewById(R.id.issue_require_exprience_icon);

		// The text box and its icon both go to mSelectClickListener, which switches on the view
		// id, so tapping either one opens the same picker.
		expIcon.setOnClickListener(mSelectClickListener);
		mExprienceEdit.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 技能
	 */
	private void initKnowledgeView() {
		mKnowledgeEdit = (EditText) findViewById(R.id.issue_require_knowledge_edit);
		ImageView knowledgeIcon = (ImageView) findViewById(R.id.issue_require_knowledge_icon);
		mKnowledgeBreak = (LineBreakLayout) findViewById(R.id.issue_require_knowledge_tag_layout);
		// The tag layout starts hidden, and setTagEditVisible later shows either the text box or
		// the tag layout, depending on whether any tags exist.
		mKnowledgeBreak.setVisibility(View.GONE);

		mKnowledgeEdit.setOnClickListener(mSelectClickListener);
		knowledgeIcon.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 语言能力
	 */
	private void initLanguageView() {
		mLanguageEdit = (EditText) findViewById(R.id.issue_require_language_edit);
		ImageView languageIcon = (ImageView) findViewById(R.id.issue_require_language_icon);
		mLanguageBreak = (LineBreakLayout) findViewById(R.id.issue_require_language_tag_layout);
		mLanguageBreak.setVisibility(View.GONE);

		mLanguageEdit.setOnClickListener(mSelectClickListener);
		languageIcon.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 资格证书
	 */
	private void initQualificationView() {
		mQualificationEdit = (EditText) findViewById(R.id.issue_require_qualifications_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_require_qualifications_icon);
		mQualificationsBreak = (LineBreakLayout) findViewById(R.id.issue_require_qualifications_tag_layout);
		mQualificationsBreak.setVisibility(View.GONE);

		mQualificationEdit.setOnClickListener(mSelectClickListener);
		icon.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 初始化性别
	 */
	private void initSexView() {
		mSexEdit = (EditText) findViewById(R.id.issue_require_sex_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_require_sex_icon);
		mSexEdit.setOnClickListener(mSelectClickListener);
		icon.setOnClickListener(mSelectClickListener);

	}

	/**
	 * 初始化年龄
	 */
	private void initAgeView() {
		mAgeEdit = (EditText) findViewById(R.id.issue_require_age_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_require_age_icon);

		icon.setOnClickListener(mSelectClickListener);
		mAgeEdit.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 初始化学历
	 */
	private void initEducationView() {
		mEducationEdit = (EditText) findViewById(R.id.issue_require_education_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_require_education_icon);

		mEducationEdit.setOnClickListener(mSelectClickListener);
		icon.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 初始化 接受出国
	 */
	private void initAbroadView() {
		mAbroadYesTxt = (TextView) findViewById(R.id.issue_require_abroad_yes);
		mAbroadNoTxt = (TextView) findViewById(R.id.issue_require_abroad_no);
		// With neither view selected, getAbroad returns -1 until the user taps one or setDataView
		// restores a saved 0 or 1.
		mAbroadYesTxt.setSelected(false);
		mAbroadNoTxt.setSelected(false);

		mAbroadYesTxt.setOnClickListener(mSelectClickListener);
		mAbroadNoTxt.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 初始化学校
	 */
	private void initSchoolView() {
		mSchoolEdit = (EditText) findViewById(R.id.issue_require_school_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_require_school_icon);
		mSchoolBreak = (LineBreakLayout) findViewById(R.id.issue_require_school_tag_layout);
		mSchoolBreak.setVisibility(View.GONE);

		mSchoolEdit.setOnClickListener(mSelectClickListener);
		icon.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 初始化专业
	 */
	private void initProfessionView() {
		mProfessionEdit = (EditText) findViewById(R.id.issue_require_profession_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_require_profession_icon);
		mProfessionBreak = (LineBreakLayout) findViewById(R.id.issue_require_profession_tag_layout);
		mProfessionBreak.setVisibility(View.GONE);

		mProfessionEdit.setOnClickListener(mSelectClickListener);
		icon.setOnClickListener(mSelectClickListener);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		Intent intent = getIntent();
		// Without an intent the screen closes at once; otherwise the intent goes to the
		// superclass's initData, and setDataView then shows whatever state that left behind.
		if (null == intent)
			finish();
		else {
			super.initData(intent);
			setDataView();
		}
	}

	/**
	 * 设置试图显示数值
	 */
	private void setDataView() {
		// 工作经验
		if (StringUtil.isNotEmpty(mExperience)) {
			setExprienceTagLayout();
		}

		// 技能
		setItemData(mKnowledgeBreak, mKnowledgeList, 2);

		// 语言能力
		if (null != mLanguageList && mLanguageList.size() > 0)
			setItemData(mLanguageBreak, mLanguageList, 3);

		// 资格证书
		if (null != mCertList && mCertList.size() > 0)
			setItemData(mQualificationsBreak, mCertList, 4);

		// 性别
		String[] tagArray = getResources().getStringArray(R.array.company_sex);
		// mSex is a direct index into company_sex, and any out-of-range value, including -1,
		// leaves the box empty.
		if (mSex >= 0 && mSex < tagArray.length) {
			mSexEdit.setText(tagArray[mSex]);
		}

		// 年龄
		setAgeTagLayout();

		// 最低学历
		String[] eduArray = getResources().getStringArray(
				R.array.person_education_back);
		// mEducation is 1-based, so 1 shows eduArray[0] and 0 means nothing chosen; this matches
		// mEduTextSelectListener storing index + 1.
		if (mEducation > 0 && mEducation <= eduArray.length)
			mEducationEdit.setText(eduArray[mEducation - 1]);

		// 出国
		if (mAbroad == 1) {
			mAbroadYesTxt.setSelected(true);
			mAbroadNoTxt.setSelected(false);
		} else if (mAbroad == 0) {
			mAbroadYesTxt.setSelected(false);
			mAbroadNoTxt.setSelected(true);
		}

		// 学校
		if (null != mSchoolList && mSchoolList.size() > 0)
			setItemData(mSchoolBreak, mSchoolList, 9);

		// 专业
		if (null != mProfessionList && mProfessionList.size() > 0)
			setItemData(mProfessionBreak, mProfessionList, 10);
	}

	/**
	 * 设置年龄数据
	 */
	private void setAgeTagLayout() {
		// -1 on both sides means no age was set, and 0 means unlimited on that side. Traces: start
		// 0 and end 30 gives "30" + years_old + down; start 0 and end 18 gives the up suffix;
		// start 0 and end 70 gives unlimited; start 25 and end 0 falls to the last else and gives
		// "25" + years_old + up; start 20 and end 20 gives "20" + years_old.
		if (mStartAge != -1 || mEndAge != -1) {
			if (mStartAge == 0 && mEndAge == 0) {
				// 不限
				mAgeEdit.setText(getResources().getString(
						R.string.company_issue_unlimited));
			} else if (mStartAge < 18) {
				if (mEndAge > 18 && mEndAge <= 60) {
					mAgeEdit.setText(mEndAge
							+ getResources().getString(R.string.years_old)
							+ getResources().getString(R.string.down));
				} else if (mEndAge == 18) {
					mAgeEdit.setText(mEndAge
							+ getResources().getString(R.string.years_old)
							+ getResources().getString(R.string.up));
				} else if (mEndAge > 60 || mEndAge < 18) {
					mAgeEdit.setText(getResources().getString(
							R.string.company_issue_unlimited));
				}
			} else {
				if (mEndAge >= 18 && mEndAge <= 60) {
					if (mEndAge > mStartAge) {
						mAgeEdit.setText(mStartAge
								+ "-"
								+ mEndAge
								+ getResources().getString(
										R.string.years_old));

					} else if (mEndAge == mStartAge) {
						mAgeEdit.setText(mEndAge
								+ getResources().getString(R.string.years_old));
					} else {
						// The swap changes the stored fields themselves, not only the displayed
						// text, so start 30 and end 20 is shown as 20-30 and save sends start_age
						// 20 and end_age 30.
						int temp = mEndAge;
						mEndAge = mStartAge;
						mStartAge = temp;// 大小转换

						mAgeEdit.setText(mStartAge
								+ "-"
								+ mEndAge
								+ getResources().getString(
										R.string.years_old));
					}
				} else {
					mAgeEdit.setText(mStartAge
							+ getResources().getString(R.string.years_old)
							+ getResources().getString(R.string.up));
				}
			}
		}
	}

	/**
	 * 设置工作经验
	 */
	private void setExprienceTagLayout() {
		String[] expArrs = getResources()
				.getStringArray(R.array.person_exp_menu);
		// mExperience holds the wheel index minus one, so 1 is added back here: "2" shows
		// expArrs[3]. The -1 fallback maps to expArrs[0], and the upper bound length - 1 keeps exp
		// + 1 inside the array.
		int exp = StringUtil.stringToInteger(mExperience, -1);
		if (exp >= -1 && exp < expArrs.length - 1) {
			String tagTxt = expArrs[exp + 1];
			mExprienceEdit.setText(tagTxt);
		}
	}

	/**
	 * @param layout容器
	 * @param list列表
	 * @param type类型
	 */
	private void setItemData(LineBreakLayout layout, List<BaseCodeModel> list,
			int type) {
		// Clearing first lets this method be called again after every pick without duplicating
		// tags. Names that are empty or equal to "0" get no tag, but visibility still depends only
		// on whether the list has items.
		layout.removeAllViews();

		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (!StringUtil.isEmpty(list.get(i).name)
						&& !StringUtil.isEqually("0", list.get(i).name))
					createTagItemView(layout, list.get(i).name, type);
			}

			setTagEditVisible(type, true);
		} else {
			setTagEditVisible(type, false);
		}
	}

	/**
	 * 创建View
	 * 
	 * @param layout容器
	 * @param tagContent内容
	 * @param type
	 *            类型
	 */
	private void createTagItemView(final LineBreakLayout layout,
			final String tagContent, final int type) {
		// Each tag's delete icon starts hidden and appears only after a long press. Tapping it
		// removes the view, hides the layout once the last tag is gone (which shows the text box
		// again), and then drops the matching model through deleteTag.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.vpin_tag_item_delete);
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout.removeView(view);

				if (layout.getChildCount() == 0) {
					setTagEditVisible(type, false);
				}

				deleteTag(tagContent, type);
			}
		});
		layout.addView(view);
		// The listener is given the parent layout so that one long press can toggle the delete
		// icons on every sibling tag.
		view.setOnLongClickListener(new MyLongClickListener(layout));
	}

	/**
	 * 数据删除
	 * 
	 * @param tagContent
	 *            数据内容
	 * @param type
	 *            1：工作经验 2:技能 3:语言能力 4:资格 5:性别 6:年龄 7.学历 8.接受出国 9.学校 10.专业
	 */
	private void deleteTag(String tagContent, int type) {
		// Cases 2, 3, 4, 9 and 10 remove the model whose tag text matches, using removal helpers
		// from the superclass. Case 6 resets both ages to 0, which setAgeTagLayout displays as
		// unlimited rather than unset. Case 1 empties mExperience, which save then rejects.
		switch (type) {
		case 1:
			mExperience = "";
			break;

		case 2:
			// 技能
			removeKnowledgeModel(tagContent);
			break;

		case 3:
			// 语言能力
			removeLanguageModel(tagContent);
			break;

		case 4:
			// 资格
			removeCerModel(tagContent);
			break;

		case 6:
			// 年龄
			mStartAge = 0;
			mEndAge = 0;
			break;

		case 9:
			removeSchoolModel(tagContent);
			break;

		case 10:
			removeProfessionModel(tagContent);
			break;

		default:
			break;
		}
	}

	private class MyLongClickListener implements View.OnLongClickListener {
		private ViewGroup mGroup;

		public MyLongClickListener(ViewGroup group) {
			mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			if (null != mGroup) {
				ImageView imageView = (ImageView) view
						.findViewById(R.id.vpin_tag_item_delete);

				// The new visibility is the opposite of the pressed tag's current state and is
				// applied to every child, so all tags enter or leave delete mode together.
				// Returning true consumes the long press.
				int visible = View.VISIBLE;
				if (imageView.getVisibility() == visible)
					visible = View.GONE;

				int count = mGroup.getChildCount();

				for (int i = 0; i < count; i++) {
					View v = mGroup.getChildAt(i);

					ImageView imgView = (ImageView) v
							.findViewById(R.id.vpin_tag_item_delete);
					imgView.setVisibility(visible);
				}

				return true;
			}
			return false;
		}

	}

	/**
	 * 文本点击监听
	 */
	private View.OnClickListener mSelectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first number passed to gotoSelectActivity and gotoSearchActivity is the search
			// type for the target screen; the second number after the list is the request code
			// that onActivityResult switches on.
			switch (v.getId()) {
			case R.id.issue_require_exprience_icon:
			case R.id.issue_require_exprience_edit:
				// 工作经验
				String[] expArrs = getResources().getStringArray(
						R.array.person_exp_menu);
				showTextPopupWindow(v, expArrs,
						getString(R.string.person_information_exprience_label),
						mExpTextSelectListener, 0);
				break;
			case R.id.issue_require_knowledge_edit:
			case R.id.issue_require_knowledge_icon:
				// 技能
				if (StringUtil.isEmpty(mName)) {
					showToast(
							getResources().getString(
									R.string.error_knowledge_wraning),
							mContext);
				} else
					gotoSelectActivity(
							107,
							getResources().getString(
									R.string.select_knowledge_title),
							mKnowledgeList, 2,
							5);
				break;

			case R.id.issue_require_language_edit:
			case R.id.issue_require_language_icon:
				// 语言能力
				gotoSelectActivity(
						108,
						getResources().getString(
								R.string.select_language_title),
						mLanguageList, 3,
						3);
				break;
			case R.id.issue_require_qualifications_edit:
			case R.id.issue_require_qualifications_icon:
				// 资格证书
				gotoSearchActivity(
						110,
						mCertList,
						4,
						5,
						getResources().getString(
								R.string.search_cerfication_hint));
				break;

			case R.id.issue_require_sex_edit:
			case R.id.issue_require_sex_icon:
				String[]sexArrs = getResources()
						.getStringArray(R.array.company_sex);
				showTextPopupWindow(v, sexArrs,
						getString(R.string.company_issue_require_sex),
						mSexTextSelectListener, 0);
				break;

			case R.id.issue_require_age_edit:
			case R.id.issue_require_age_icon:
				// Both wheels share one item array; getAgeData treats index 0 as unlimited and
				// index n as age 17 + n.
				String[] arrs1 = getAgeItems();
				String[] arrs2 = arrs1;
				showDoubleTextPopupWindow(v, arrs1, arrs2,
						getString(R.string.company_issue_require_age), mAgeTextSelectListener, 0, 0);
				break;

			case R.id.issue_require_education_edit:
			case R.id.issue_require_education_icon:
				String[] eduArray = getResources().getStringArray(
								R.array.person_education_back);
				showTextPopupWindow(v, eduArray,
						getString(R.string.company_issue_require_education),
						mEduTextSelectListener,
						0);
				break;

			case R.id.issue_require_abroad_yes:
				// Tapping an option only changes view selection; mAbroad is recomputed from these
				// views when save runs.
				mAbroadYesTxt.setSelected(true);
				mAbroadNoTxt.setSelected(false);
				break;

			case R.id.issue_require_abroad_no:
				mAbroadYesTxt.setSelected(false);
				mAbroadNoTxt.setSelected(true);
				break;

			case R.id.issue_require_school_edit:
			case R.id.issue_require_school_icon:
				// Schools open CompanySearchSchoolActivity directly, sending the same extras that
				// gotoSearchActivity builds: search type 106, at most 10 schools, request code 9.
				Intent intent = new Intent();
				intent.setClass(CompanyIssueRequireActivity.this,
						CompanySearchSchoolActivity.class);
				intent.putExtra("search_type",
						106);
				intent.putExtra("max_count",
						10);
				intent.putExtra("search_hint",
						getString(R.string.search_school_hint));
				intent.putParcelableArrayListExtra("select_list",
						(ArrayList<? extends Parcelable>) mSchoolList);
				startActivityForResult(intent, 9);
				break;

			case R.id.issue_require_profession_edit:
			case R.id.issue_require_profession_icon:
				// Majors use search type 103, request code 10 and at most 10 selections.
				gotoSearchActivity(
						103,
						mProfessionList,
						10,
						10,
						getString(R.string.search_profession_hint));
				break;

			default:
				break;
			}
		}
	};
	private SingleTextWheelView.OnTextSelectListener mExpTextSelectListener = new SingleTextWheelView.OnTextSelectListener() {

		@Override
		public void onTextSelect(int index) { // 工作经验
			String[] expArrs = getResources().getStringArray(
					R.array.person_exp_menu);
			mExprienceEdit.setText(expArrs[index]);
			// The value is stored as index minus one, so the first entry becomes "-1" and index 3
			// becomes "2". setExprienceTagLayout adds the one back, and since "-1" is not empty,
			// save accepts it.
			mExperience = (index - 1) + "";
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}

	};
	
	private DoubleTextWheelView.OnDoubleTextSelectListener mAgeTextSelectListener = new DoubleTextWheelView.OnDoubleTextSelectListener() {
		@Override
		public void onCancel() {
			closePopWindow();
		}

		@Override
		public void onTextSelect(int index1, int index2) {
			// Closes the popup first, then converts both wheel indices into ages and refreshes the
			// age text.
			closePopWindow();
			getAgeData(index1, index2);
		}
	};
	
	private SingleTextWheelView.OnTextSelectListener mSexTextSelectListener = new SingleTextWheelView.OnTextSelectListener() {

		@Override
		public void onTextSelect(int index) { // 性别
			String[] sexArrs = getResources()
					.getStringArray(R.array.company_sex);
			mSexEdit.setText(sexArrs[index]);
			// The wheel index is stored as is, so it matches the direct lookup in setDataView.
			mSex = index;
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}

	};
	private SingleTextWheelView.OnTextSelectListener mEduTextSelectListener = new SingleTextWheelView.OnTextSelectListener() {

		@Override
		public void onTextSelect(int index) { // 最低学历
			String[] eduArray = getResources().getStringArray(
					R.array.person_education_back);
			mEducationEdit.setText(eduArray[index]);
			// Stored as index + 1, so 0 can mean no choice and save can reject anything below 1.
			mEducation = index+1;
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}

	};

	/**
	 * 年龄保存
	 * 
	 */
	private void getAgeData(int startAge , int endAge) {
		// 下标0表示不限，其余下标从18岁开始依次递增
		if (startAge == 0) {
			// Example: wheel indices 0 and 13 give mStartAge 0 (unlimited) and mEndAge 30, and
			// index 1 gives 18.
			mStartAge = 0;
		} else {
			mStartAge = (startAge - 1) + 18;
		}
		if (endAge == 0) {
			mEndAge = 0;
		} else {
			mEndAge = (endAge - 1) + 18;
		}
		setAgeTagLayout();
	}

	/**
	 * 跳转到搜索界面
	 */
	private void gotoSearchActivity(int type, List<BaseCodeModel> selectList,
			int requestCode, int maxSize, String hint) {
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("max_count", maxSize);
		intent.putExtra("search_hint", hint);
		// The list is cast to ArrayList, so selectList must be an ArrayList or null, or the cast
		// throws.
		intent.putParcelableArrayListExtra("select_list",
				(ArrayList<BaseCodeModel>) selectList);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 设置可见
	 * 
	 * @param type
	 *            2:技能 3:语言能力 4:资格 9:学校 10:专业
	 * @param hasTag
	 *            是否有标签
	 */
	private void setTagEditVisible(int type, boolean hasTag) {
		// 设置可见的
		int breakVisible = hasTag ? View.VISIBLE : View.GONE;
		// 设置隐藏
		int editVisible = hasTag ? View.GONE : View.VISIBLE;

		// Exactly one of each pair is visible: the text box when there are no tags, the tag layout
		// when there are. Types other than 2, 3, 4, 9 and 10 change nothing.
		switch (type) {
		case 2:
			// 技能
			mKnowledgeEdit.setVisibility(editVisible);
			mKnowledgeBreak.setVisibility(breakVisible);
			break;

		case 3:
			// 语言能力
			mLanguageEdit.setVisibility(editVisible);
			mLanguageBreak.setVisibility(breakVisible);
			break;

		case 4:
			// 资格
			mQualificationEdit.setVisibility(editVisible);
			mQualificationsBreak.setVisibility(breakVisible);
			break;

		case 9:
			mSchoolEdit.setVisibility(editVisible);
			mSchoolBreak.setVisibility(breakVisible);
			break;

		case 10:
			mProfessionEdit.setVisibility(editVisible);
			mProfessionBreak.setVisibility(breakVisible);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存数据,返回上一级数据获取
	 */
	private void save() {
		// 工作经验
		if (StringUtil.isEmpty(mExperience)) {
			// The checks run in a fixed order, and the first failure shows a toast and returns
			// with the screen left open. Languages, certificates, schools and majors are optional
			// and never checked.
			showToast(
					getResources().getString(R.string.error_work_expr_not_null),
					this);
			return;
		}

		// 技能
		if (null == mKnowledgeList || mKnowledgeList.size() == 0) {
			showToast(
					getResources()
							.getString(R.string.error_knowledge_not_null), this);
			return;
		}

		// 性别
		if (mSex < 0 || StringUtil.isEmpty(mSexEdit.getText().toString())) {
			showToast(getResources().getString(R.string.error_sex_not_null),
					this);
			return;
		}

		// 年龄
		if (mStartAge == -1 || mEndAge == -1) {
			showToast(getResources().getString(R.string.error_age_not_null),
					this);
			return;
		}

		// 最低学历
		if (mEducation < 1
				|| StringUtil.isEmpty(mEducationEdit.getText().toString())) {
			showToast(
					getResources()
							.getString(R.string.error_edu_back_not_null), this);
			return;
		}

		// 接受出国
		mAbroad = getAbroad();
		if (mAbroad < 0 || mAbroad > 1) {
			showToast(
					getResources().getString(R.string.error_abroad_not_null),
					this);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("experience", mExperience);
		// The caller reads these keys exactly as spelled, including "knowledeg_list", so renaming
		// one breaks the hand-off.
		intent.putParcelableArrayListExtra("knowledeg_list",
				(ArrayList<? extends Parcelable>) mKnowledgeList);
		intent.putParcelableArrayListExtra("language_list",
				(ArrayList<? extends Parcelable>) mLanguageList);
		intent.putParcelableArrayListExtra("qualification_list",
				(ArrayList<? extends Parcelable>) mCertList);
		intent.putExtra("sex", mSex);
		intent.putExtra("start_age", mStartAge);
		intent.putExtra("end_age", mEndAge);
		intent.putExtra("education", mEducation);
		intent.putExtra("abroad", mAbroad);
		intent.putParcelableArrayListExtra("school_list",
				(ArrayList<? extends Parcelable>) mSchoolList);
		intent.putParcelableArrayListExtra("profession_list",
				(ArrayList<? extends Parcelable>) mProfessionList);

		// setResult must come before finish for RESULT_OK and this intent to reach the caller.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 获取是否接受出国
	 */
	private int getAbroad() {

		// Yes wins if both views happen to be selected, and -1 means neither is, which save
		// rejects.
		return mAbroadYesTxt.isSelected() ? 1 : (mAbroadNoTxt.isSelected() ? 0
				: -1);
	}

	/**
	 * 切换到列表选择界面
	 * 
	 * @param type
	 *            搜索类型
	 * @param list列表
	 * @param requstCode标识
	 */
	private void gotoSelectActivity(int type, String title,
			List<BaseCodeModel> list, int requstCode, int maxSize) {
		Intent intent = new Intent();
		intent.setClass(this, ListSelectActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("title", title);
		intent.putParcelableArrayListExtra("select_list",
				(ArrayList<? extends Parcelable>) list);
		intent.putExtra("max_count", maxSize);
		// The list picker also receives mNameCode, which is why the skills picker is blocked while
		// mName is empty.
		intent.putExtra("object_post", mNameCode);
		startActivityForResult(intent, requstCode);
	}
}
