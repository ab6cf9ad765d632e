/*
 * Holds a company's hiring requirements: experience, knowledge, languages, certificates, sex, age
 * range, education, going abroad, schools and majors. It also has helpers to load and trim these
 * values. initData reads every value from the launching Intent. It turns each pair of comma-joined
 * name and code extras into a BaseCodeModel list through getListModel, then records mKeyValue from
 * what was loaded. getAgeItems and getExprienceItems build option arrays whose first slot is a
 * no-choice entry. The remove methods drop tags by display name from the matching list.
 */
package com.renrivex.vpin.company.control;

import android.content.Intent;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司找人需求
 */
public class CompanyIssueRequireControl extends BaseActivity {

	protected String mName;// 模板名称
	protected String mNameCode;// 模板编码

	// 经验
	protected String mExperience;

	// 知识
	protected List<BaseCodeModel> mKnowledgeList;

	// 语言
	protected List<BaseCodeModel> mLanguageList;

	// 证照
	protected List<BaseCodeModel> mCertList;

	protected int mSex;// 0：不限；1：男；2：女
	protected int mStartAge;// 年龄段
	protected int mEndAge;// 年龄段

	protected int mEducation;// 学历
	protected int mAbroad;// 是否出国

	// 毕业学校
	protected List<BaseCodeModel> mSchoolList;

	// 所学专业
	protected List<BaseCodeModel> mProfessionList;

	// 经验所选标识位
	protected final int EXPRIENCE_STATE = 1;

	// 知识所选标识位
	protected final int KNOWLEDGE_STATE = 2;

	// 语言所选标识位
	protected final int LANGUAGE_STATE = 3;

	// 证照所选标识位
	protected final int QUALIFICATIONS_STATE = 4;

	// 性别所选标识位
	protected final int SEX_STATE = 5;

	// 年龄段所选标识位
	protected final int AGE_STATE = 6;

	// 学历所选标识位
	protected final int EDUCATION_STATE = 7;

	// 出国所选标识位
	protected final int ABROAD_STATE = 8;

	// 毕业学校所选标识位
	protected final int SCHOOL_STATE = 9;

	// 学习专业所选标识位
	protected final int PROFESSION_STATE = 10;

	// 知识标签最大数量
	protected final int KNOWLEDGE_MAX = 5;

	// 语言标签最大数量
	protected final int LANGUAGE_MAX = 3;

	// 证照标签最大数量
	protected final int QUALIFICATIONS_MAX = 5;

	// 毕业学校标签最大数量
	protected final int SCHOOL_MAX = 10;

	// 所学专业标签最大数量
	protected final int PROFESSION_MAX = 10;

	/**
	 * One string built from the values loaded in initData; it stays null until initData runs.
	 */
	protected String mKeyValue;

	/**
	 * Only three lists are created here, so mSchoolList and mProfessionList stay null until
	 * initData, which the remove methods guard against.
	 */
	public CompanyIssueRequireControl() {
		mKnowledgeList = new ArrayList<BaseCodeModel>();
		mLanguageList = new ArrayList<BaseCodeModel>();
		mCertList = new ArrayList<BaseCodeModel>();
	}

	/**
	 * Every list is replaced with a fresh ArrayList, so any reference to an older list taken
	 * before this call no longer reflects the fields.
	 */
	protected void initData(Intent intent) {
		mName = intent.getStringExtra("name");
		mNameCode = intent.getStringExtra("nameCode");
		mExperience = intent.getStringExtra("experience");
		mKnowledgeList = new ArrayList<BaseCodeModel>();

		String mKnowledge = intent.getStringExtra("knowledge");
		String mKnowledgeCode = intent.getStringExtra("knowledgeCode");

		getListModel(mKnowledgeList, mKnowledge, mKnowledgeCode);

		mLanguageList = new ArrayList<BaseCodeModel>();
		String mLanguage = intent.getStringExtra("language");
		String mLanguageCode = intent.getStringExtra("languageCode");
		// A "0" in either the names or the codes extra leaves the list empty; knowledge, schools
		// and majors have no such check.
		if (!StringUtil.isEqually("0", mLanguage) && !StringUtil.isEqually("0", mLanguageCode)) {
			getListModel(mLanguageList, mLanguage, mLanguageCode);
		}

		mCertList = new ArrayList<BaseCodeModel>();
		String mQualifications = intent.getStringExtra("qualifications");
		String mQualificationsCode = intent.getStringExtra("qualificationsCode");
		if (!StringUtil.isEqually("0", mQualifications) && !StringUtil.isEqually("0", mQualificationsCode)) {
			getListModel(mCertList, mQualifications, mQualificationsCode);
		}

		// sex, education and abroad arrive as string extras and fall back to -1, 0 and -1 when
		// stringToInteger gets nothing usable.
		mSex = StringUtil.stringToInteger(intent.getStringExtra("sex"), -1);
		// The ages are read as int extras, so a missing extra, or one stored as a string, yields
		// the -1 default.
		mStartAge = intent.getIntExtra("start_age", -1);
		mEndAge = intent.getIntExtra("end_age", -1);

		mEducation = StringUtil.stringToInteger(intent.getStringExtra("education"), 0);
		mAbroad = StringUtil.stringToInteger(intent.getStringExtra("abroad"), -1);

		mSchoolList = new ArrayList<BaseCodeModel>();
		String schoolNames = intent.getStringExtra("school_name");
		String schollCodes = intent.getStringExtra("school_code");
		getListModel(mSchoolList, schoolNames, schollCodes);

		mProfessionList = new ArrayList<BaseCodeModel>();
		String proNames = intent.getStringExtra("profession_name");
		String proCodes = intent.getStringExtra("profession_code");
		getListModel(mProfessionList, proNames, proCodes);

		// Knowledge, language and certificate values go in as their raw extras, while schools and
		// majors go in through the lists' toString; a null extra appears as "null".
		mKeyValue = mExperience + mKnowledge + mKnowledgeCode + mLanguage + mLanguageCode + mQualifications
				+ mQualificationsCode + mSex + mStartAge + mEndAge + mEducation + mAbroad + mSchoolList
				+ mProfessionList;
	}

	/**
	 * 根据code名称和code值,完成由BaseCodeModel组成的list集合内容的更新
	 */
	private void getListModel(List<BaseCodeModel> list, String names, String codes) {
		// The list is left untouched on any early return, so a bad pair of extras adds nothing
		// rather than failing.
		if (StringUtil.isEmpty(names) || StringUtil.isEmpty(codes)) {
			return;
		}

		List<String> nameList = StringUtil.getStringList(names, ",");
		List<String> codeList = StringUtil.getStringList(codes, ",");

		if (nameList == null || nameList.size() == 0 || codeList == null || codeList.size() == 0) {
			return;
		}

		if (nameList.size() != codeList.size()) { // 两边长度不同，则过滤，不进行转化
			return;
		}

		// Names and codes are paired by index: names "A,B" with codes "1,2" add (A,1) and (B,2),
		// while codes "1" alone would have failed the size check and added nothing.
		for (int i = 0; i < nameList.size(); i++) {
			BaseCodeModel model = new BaseCodeModel();
			model.code = codeList.get(i);
			model.name = nameList.get(i);
			list.add(model);
		}
	}

	/**
	 * 得到年龄选项
	 */
	protected String[] getAgeItems() {
		// Index 0 is the "unlimited" label, then 18 through 60, giving 44 items; for any index i
		// of 1 or more the age is 17 + i, so index 1 is "18" and index 43 is "60".
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.company_issue_unlimited));
		for (int i = 18; i <= 60; i++) {
			list.add(i + "");
		}
		String[] mItems = new String[list.size()];
		list.toArray(mItems);
		return mItems;
	}

	/**
	 * 得到经验选项
	 */
	protected String[] getExprienceItems() {
		List<String> list = new ArrayList<String>();
		// The empty first entry shifts everything by one, so result index n holds person_exp_menu
		// entry n - 1.
		list.add("");

		String[] arrs = getResources().getStringArray(R.array.person_exp_menu);
		for (int i = 0; i < arrs.length; i++) {
			list.add(arrs[i]);
		}

		String[] items = new String[list.size()];
		list.toArray(items);
		return items;
	}

	/**
	 * 移除所选中的知识model对象
	 */
	protected void removeKnowledgeModel(String tagContent) {
		// Returns without change for an empty tag; every model whose name equals the tag is
		// removed, not only the first.
		if (mKnowledgeList == null || !StringUtil.isNotEmpty(tagContent)) {
			return;
		}

		// After a removal the next element shifts into slot i, so i-- makes the loop check that
		// slot again: removing "A" from [A, A, B] leaves [B].
		for (int i = 0; i < mKnowledgeList.size(); i++) {
			BaseCodeModel model = mKnowledgeList.get(i);
			if (tagContent.equals(model.name)) {
				mKnowledgeList.remove(model);
				i--;
			}
		}
	}

	/**
	 * 移除所选中的语言model对象
	 */
	protected void removeLanguageModel(String tagContent) {
		if (mLanguageList == null || !StringUtil.isNotEmpty(tagContent)) {
			return;
		}

		for (int i = 0; i < mLanguageList.size(); i++) {
			BaseCodeModel model = mLanguageList.get(i);
			if (tagContent.equals(model.name)) {
				mLanguageList.remove(model);
				i--;
			}
		}
	}

	/**
	 * 删除证书
	 */
	protected void removeCerModel(String tagContent) {
		if (mCertList == null || !StringUtil.isNotEmpty(tagContent)) {
			return;
		}

		for (int i = 0; i < mCertList.size(); i++) {
			BaseCodeModel model = mCertList.get(i);
			if (tagContent.equals(model.name)) {
				mCertList.remove(model);
				i--;
			}
		}
	}

	/**
	 * 移除所选中的毕业学校model对象
	 */
	protected void removeSchoolModel(String tagContent) {
		if (mSchoolList == null || !StringUtil.isNotEmpty(tagContent)) {
			return;
		}

		// mSchoolList is null until initData runs, which is why the null check matters here.
		for (int i = 0; i < mSchoolList.size(); i++) {
			BaseCodeModel model = mSchoolList.get(i);
			if (tagContent.equals(model.name)) {
				mSchoolList.remove(model);
				i--;
			}
		}
	}

	/**
	 * 移除所选中的所学专业model对象
	 */
	protected void removeProfessionModel(String tagContent) {
		if (mProfessionList == null || !StringUtil.isNotEmpty(tagContent)) {
			return;
		}

		// Same matching and index handling as removeKnowledgeModel, applied to the majors list.
		for (int i = 0; i < mProfessionList.size(); i++) {
			BaseCodeModel model = mProfessionList.get(i);
			if (tagContent.equals(model.name)) {
				mProfessionList.remove(model);
				i--;
			}
		}
	}

}
