/*
 * Holds a résumé's attachment URLs as comma-separated strings. initData splits five of them into
 * lists and then asks the subclass to refresh through notifyData. The string fields must be set
 * before initData runs, since it reads them; mVideoUrl is kept only as a string and is never
 * split. The EDIT_*_TAG constants give subclasses one code per editable category.
 */
package com.renrivex.vpin.company.control;

import com.dranebex.activity.BaseActivity;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 简历附件管理
 * 
 * @类名 CVAccessoryControl
 * 
 */
public abstract class CVAccessoryControl extends BaseActivity {
	protected static final int EDIT_EDU_BACK_TAG = 1;
	protected static final int EDIT_DEGREE_TAG = 2;
	protected static final int EDIT_OTHER_TAG = 3;
	protected static final int EDIT_VIVID_TAG = 4;
	protected static final int EDIT_LINK_TAG = 5;
	protected String mEduBackUrl = "", mDegreeUrl = "", mOtherUrl = "",
			mVividUrl = "", mVideoUrl = "", mWorksLinkUrl = "";
	protected List<String> mEduBackUrlList, mDegreeUrlList, mOtherUrlList,
			mVividUrlList, mWorksLinkUrlList;
	protected String mId;

	/**
	 * Creates any missing list, then replaces each list from its string, with "," as the
	 * separator.
	 */
	protected void initData() {
		if (null == mEduBackUrlList) {
			mEduBackUrlList = new ArrayList<String>();
		}
		if (null == mDegreeUrlList) {
			mDegreeUrlList = new ArrayList<String>();
		}
		if (null == mOtherUrlList) {
			mOtherUrlList = new ArrayList<String>();
		}
		if (null == mVividUrlList) {
			mVividUrlList = new ArrayList<String>();
		}
		if (null == mWorksLinkUrlList) {
			mWorksLinkUrlList = new ArrayList<String>();
		}
		List<String> eduBackList = StringUtil.getStringList(mEduBackUrl, ",");
		setEduBackUrlList(eduBackList);
		List<String> degreeList = StringUtil.getStringList(mDegreeUrl, ",");
		setDegreeUrlList(degreeList);
		List<String> otherList = StringUtil.getStringList(mOtherUrl, ",");
		setOtherUrlList(otherList);
		List<String> vividList = StringUtil.getStringList(mVividUrl, ",");
		setVividUrlList(vividList);
		List<String> linkList = StringUtil.getStringList(mWorksLinkUrl, ",");
		setLinkUrlList(linkList);
		notifyData();
	}

	/**
	 * A null or empty result leaves the previous contents in place, so blanking the string field
	 * does not empty the list; the four setters below follow the same rule.
	 */
	private void setEduBackUrlList(List<String> list) {
		if (null == mEduBackUrlList) {
			mEduBackUrlList = new ArrayList<String>();
		}
		if (list != null && list.size() > 0) {
			mEduBackUrlList.clear();
			mEduBackUrlList.addAll(list);
		}
	}

	private void setDegreeUrlList(List<String> list) {
		if (null == mDegreeUrlList) {
			mDegreeUrlList = new ArrayList<String>();
		}
		if (list != null && list.size() > 0) {
			mDegreeUrlList.clear();
			mDegreeUrlList.addAll(list);
		}
	}

	private void setOtherUrlList(List<String> list) {
		if (null == mOtherUrlList) {
			mOtherUrlList = new ArrayList<String>();
		}
		if (list != null && list.size() > 0) {
			mOtherUrlList.clear();
			mOtherUrlList.addAll(list);
		}
	}

	private void setVividUrlList(List<String> list) {
		if (null == mVividUrlList) {
			mVividUrlList = new ArrayList<String>();
		}
		if (list != null && list.size() > 0) {
			mVividUrlList.clear();
			mVividUrlList.addAll(list);
		}
	}

	private void setLinkUrlList(List<String> list) {
		if (null == mWorksLinkUrlList) {
			mWorksLinkUrlList = new ArrayList<String>();
		}
		if (list != null && list.size() > 0) {
			mWorksLinkUrlList.clear();
			mWorksLinkUrlList.addAll(list);
		}
	}

	/**
	 * Called once, after all five lists have been refreshed.
	 */
	protected abstract void notifyData();
}
