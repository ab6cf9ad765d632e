/*
 * Base screen for editing a company contact. initData copies six text fields from the launching
 * Intent and joins them into mKeyValue. The EDIT_ constants tag which field is being edited.
 */
package com.renrivex.vpin.company.control;

import android.content.Intent;

import com.dranebex.activity.BaseActivity;

/**
 * 企业联系人-Control
 * 
 */
public class CompanyContactControl extends BaseActivity {

	/* 编辑联系人 */
	protected static final int EDIT_CONTACT = 0;
	/* 编辑区域号 */
	protected static final int EDIT_NUMBER = 1;
	/* 编辑电话号 */
	protected static final int EDIT_PHONE = 2;

	/* 编辑地址 */
	protected static final int EDIT_ADDRESS = 3;

	protected String mContact;

	protected String mNumber;

	protected String mAreaCode;

	protected String mExtNum;

	protected String mMobilePhone;

	protected String mAddress;

	protected String mKeyValue;

	protected void initData(Intent data) {

		mContact = data.getStringExtra("name");
		mAreaCode = data.getStringExtra("areaCode");
		mNumber = data.getStringExtra("phone");
		mExtNum = data.getStringExtra("extension");
		mMobilePhone = data.getStringExtra("mobilePhone");
		mAddress = data.getStringExtra("address");

		// The values are appended in a fixed order, and missing extras append "null". For example,
		// name "Li", area code "010", phone "123" and three absent extras give
		// "Li010123nullnullnull".
		mKeyValue = new StringBuilder().append(mContact).append(mAreaCode).append(mNumber).append(mExtNum).append(mMobilePhone).append(mAddress).toString();

	}
}
