/*
 * Sliding-menu activity base that sets up login flags and the six content pages. initData records
 * whether this is the account's first login, stores the new-login flag from the launching intent,
 * and reads the account's receive setting. It then fills mContentFragList and mCanSlideList in
 * step, so index i of one list gives the sliding rules for page i of the other.
 */
package com.renrivex.vpin.company.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.company.fragment.CompanyAccountFragment;
import com.renrivex.vpin.company.fragment.CompanyConfigFragment;
import com.renrivex.vpin.company.fragment.CompanyDataFragment;
import com.renrivex.vpin.company.fragment.CompanyIssueFragment;
import com.renrivex.vpin.company.fragment.CompanyNewestActionFragment;
import com.renrivex.vpin.company.fragment.CompanySelectedFragment;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VPinCompanyControl extends SlidingFragmentActivity {

	/**
	 * 滑动Tag
	 */
	protected static final String LEFT = "left";
	protected static final String RIGHT = "right";

	/**
	 * 用户登录标志
	 */
	protected boolean isNewLogin;

	/**
	 * 设置是否接收标志
	 */
	protected boolean isReceiver;

	/**
	 * 默认最新活动
	 */
	protected int mLastIndex = 0;

	/**
	 * 内容fragmentList
	 */
	protected List<Fragment> mContentFragList = new ArrayList<Fragment>();

	/**
	 * 是否能滑动
	 */
	protected List<Map<String, Boolean>> mCanSlideList = new ArrayList<Map<String, Boolean>>();

	/**
	 * 第一次登陆
	 */
	private SharedPreferences mShared;
	/**
	 * 系统配置
	 */
	private VPinPreferences mVPinPreferences;

	/**
	 * 初始化设置
	 */
	protected void initData() {

		// 第一次登陆
		mShared = getSharedPreferences("vpin_login_data_"
				+ ConfigUtil.getLoginId(), Context.MODE_PRIVATE);
		// The default true makes a fresh account report a first login. The write below then stores
		// false, so only the first launch per login id sees true.
		ConfigUtil.mFirstLogin = mShared.getBoolean(
				"first_login", true);

		if (ConfigUtil.mFirstLogin) {
			mShared.edit()
					.putBoolean("first_login", false)
					.commit();
		}

		// 登陆状态
		mVPinPreferences = VPinPreferences.getInstance(VPinCompanyControl.this);
		// is_new_login is written after this openXml call, while is_receive is read after the
		// per-account openXml below. Swapping these steps would change which file each value goes
		// to.
		mVPinPreferences.openXml("login_state_name", "config");

		// 新用户登录
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra counts as false.
			isNewLogin = intent.getBooleanExtra(
					"is_new_login", false);
			mVPinPreferences
					.putBoolean("is_new_login", isNewLogin);
		}

		// 是否接受
		mVPinPreferences.openXml(ConfigUtil.getLoginId() + "_"
				+ "config", "config");
		// If no value is stored, receiving defaults to true.
		isReceiver = mVPinPreferences
				.getBoolean("is_receive", true);

		// 设置内容
		mContentFragList.add(new CompanyNewestActionFragment());
		mCanSlideList.add(setSliding(true, false));

		mContentFragList.add(new CompanyDataFragment());
		mCanSlideList.add(setSliding(true, false));

		mContentFragList.add(new CompanyIssueFragment());
		mCanSlideList.add(setSliding(true, false));

		mContentFragList.add(new CompanySelectedFragment());
		mCanSlideList.add(setSliding(true, false));

		mContentFragList.add(new CompanyAccountFragment());
		mCanSlideList.add(setSliding(true, false));

		mContentFragList.add(new CompanyConfigFragment());
		mCanSlideList.add(setSliding(true, false));
	}

	/**
	 * 设置是否可以滑动
	 */
	protected Map<String, Boolean> setSliding(boolean left, boolean right) {
		// Both keys are always present, so readers can use LEFT and RIGHT without null checks.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put(LEFT, left);
		map.put(RIGHT, right);
		return map;
	}
}
