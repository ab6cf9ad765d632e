package com.renrivex.vpin.base.util;

public class DataDictionary {

	/**
	 * 第三方登录类型
	 */
	public static final class ThirdLoginType {
		/**
		 * Login types are stored as int codes; LOGIN_VPIN 0 is the VPin account, the rest are
		 * third-party logins.
		 */
		public static final int LOGIN_VPIN = 0;// VPin账号
		public static final int LOGIN_WX = 1;// 微信
		public static final int LOGIN_QQ = 2;// QQ
		public static final int LOGIN_WB = 3;// 新浪微博
	}

	/**
	 * 性别
	 */
	public class SEX {
		public static final int UNKNOWN = 0;// 未知
		public static final int BOY = 1;// 男
		public static final int GIRL = 2;// 女
	}

}
