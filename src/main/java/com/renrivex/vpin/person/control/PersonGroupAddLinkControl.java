/*
 * Activity base that copies the intent's "link" extra into both mLink and mKeyValue.
 */
package com.renrivex.vpin.person.control;

import android.content.Intent;

import com.dranebex.activity.BaseActivity;

public class PersonGroupAddLinkControl extends BaseActivity {

	protected String mLink = "";
	protected String mKeyValue;

	protected void initData(Intent intent) {
		// A missing extra yields null, replacing the "" default.
		mLink = intent.getStringExtra("link");
		mKeyValue = mLink;
	}

}
