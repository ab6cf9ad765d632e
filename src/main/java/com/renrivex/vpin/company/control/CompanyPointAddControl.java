/*
 * Activity base that holds the trait tags a company has picked. initData resets mPointList from a
 * comma-separated string. deleteTag removes one tag.
 */
package com.renrivex.vpin.company.control;

import com.dranebex.activity.BaseActivity;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyPointAddControl extends BaseActivity {

	/**
	 * 最多填 5个人才特质
	 */
	protected final int POINT_MAX = 5;

	/**
	 * 已选特质
	 */
	protected List<String> mPointList;

	/**
	 * 初始化数据
	 * @param pointTag
	 */
	protected void initData(String pointTag) {
		if (mPointList == null) {
			mPointList = new ArrayList<String>();
		}
		// Any earlier selection is dropped, so calling initData again replaces the list instead of
		// appending to it.
		mPointList.clear();
		if (!StringUtil.isEmpty(pointTag)) {
			List<String> list = StringUtil.getStringList(pointTag, ",");
			mPointList.addAll(list);
		}
	}

	/**
	 * 删除标签
	 * @param tagContent
	 */
	protected void deleteTag(String tagContent) {
		if (mPointList != null && mPointList.contains(tagContent)) {
			// remove(Object) drops only the first equal entry if the tag appears twice.
			mPointList.remove(tagContent);
		}
	}
}
