/*
 * Reads the logged-in user's saved details from the "login_user_info_data" preference file, in its
 * "info" section, through VPinPreferences. There is one getter per value. Each getter fetches the
 * shared VPinPreferences instance, reopens that file and section, and reads a single key, passing
 * an empty string or 0 as the default. Some values are stored as strings and parsed to integers
 * here, while others are read as ints directly.
 */
package com.renrivex.vpin.base.manager;

import android.content.Context;

import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.StringUtil;

//从XML配置文件获取信息
public class DBManager {
	private static DBManager mDBManager;

	private Context mContext;

	/**
	 * Lazily creates the single instance without locking. Only the context from the first call is
	 * kept, and contexts passed on later calls are ignored.
	 */
	public static DBManager getInstance(Context context) {
		if (mDBManager == null) {
			mDBManager = new DBManager(context);
		}
		return mDBManager;
	}

	public DBManager(Context context) {
		mContext = context;
	}

	public String getLoginEmail() {
		// 登录邮箱
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		// The file is reopened on every read because the preferences instance is shared. Other
		// code, such as the push receiver's bind task, points it at a different file
		// ("user_bind_info").
		pre.openXml("login_user_info_data", "info");
		String email = pre.getString("account", "");
		return email;
	}

	public String getLoginID() {
		// 登录ID
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		String uid = pre.getString("ID", "");
		return uid;
	}

	public String getLoginKey() {
		// 登录Key
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		String loginKey = pre.getString("login_key", "");
		return loginKey;
	}

	public int getLoginType() {
		// 登录类型
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		int loginType = pre.getInt("login_type", 0);
		return loginType;
	}

	public int getPersonLoginType() {
		// 个人登录类型
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		int loginType = pre.getInt("person_login_type", 0);
		return loginType;
	}

	public boolean getISVip() {
		// 是否vip
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		String isvip = pre.getString("is_vip", "");
		// The flag is stored as a string and counts as VIP only when it parses to exactly 1.
		return StringUtil.stringToInteger(isvip) == 1;
	}

	public int getCVState() {
		// CV审核状态
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		// Unlike the VIP state read below, the CV state is kept as a string and parsed here, with
		// 0 as the fallback.
		int cv_state = StringUtil.stringToInteger(pre.getString("cv_state", ""),
				0);
		return cv_state;
	}

	public int getAuditState() {
		// 企业认证审核状态
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		int auditState = StringUtil.stringToInteger(
				pre.getString("auditStatus", ""), 0);
		return auditState;
	}

	public int getVIPState() {
		// VIP审核状态
		VPinPreferences pre = VPinPreferences.getInstance(mContext);
		pre.openXml("login_user_info_data", "info");
		// Read directly as an int, so it must have been stored as an int rather than a string.
		int vipState = pre.getInt("vip_state", 0);
		return vipState;
	}
}
