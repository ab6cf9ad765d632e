/*
 * Reads manifest meta-data and keeps a flag for whether push binding is done, stored in the
 * default shared preferences under one key.
 */
package com.renrivex.vpin.base.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 推送工具：读取清单中的 meta-data，记录是否已绑定推送。
 */
public class Utils {

	private static final String BIND_FLAG = "bind_flag";

	/**
	 * 读取清单 application 下的 meta-data 值（如 api_key），没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// A null input, a package the manager cannot find, no meta-data block or an absent key
		// each give null.
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return apiKey;
	}

	/**
	 * 是否已绑定推送
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(BIND_FLAG, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so hasBind sees the new value as soon as this returns.
		sp.edit().putBoolean(BIND_FLAG, flag).commit();
	}
}
