/*
 * Base for data-access classes: it builds a DatabaseHelper from the given Context and keeps both
 * for subclasses.
 */
package com.renrivex.vpin.person.provider;

import android.content.Context;

/**
 * 
 * 增删改查基类
 * 
 *
 */
public class PersonProvider {

	protected DatabaseHelper mDB;
	final Context mContext;
	public PersonProvider(Context context) {
		mDB = new DatabaseHelper(context);
		mContext = context;
	}
	
}
