/*
 * Holds the string keys, a file name and a path builder for locally saved app data, mostly login
 * state (WeChat login, account id, email), résumé progress, a push channel id and activity flags.
 * Only getDataPath has logic. It joins DATA_URL, a package name and "/shared_prefs" to form a
 * directory path. All other members are constant strings, so storing and reading sides must use
 * the same constant.
 */
package com.dranebex.utils;

public class PreferenceUtil {
	/**
	 * For example, the package name "com.example.app" gives
	 * "/data/data/com.example.app/shared_prefs"; a null package name gives
	 * "/data/data/null/shared_prefs".
	 */
	public static String getDataPath(String packageName){
        return DATA_URL + packageName + "/shared_prefs";
	}
	/**
	 * Ends with a slash, so getDataPath can append the package name directly.
	 */
	public static final String DATA_URL			= "/data/data/";
	/**
	 * Changing any of these key values makes data saved under the old string unreadable through
	 * the new constant.
	 */
	public static final String WEIXIN_LOGIN		= "wx_login";          /**微信登录**/
	public static final String WEIXIN_TOKEN     = "wx_token";          /**微信登录token****/
	public static final String WEIXIN_OPENID    = "wx_openid";         /**微信登录openid****/
	public static final String WEIXIN_REFRESH   = "wx_refresh";        /**微信登录刷新token***/
	public static final String WEIXIN_INFO      = "wx_info";          /**微信登录信息***/
	public static final String WEIXIN_EXPIRES_IN = "wx_expires_in";          /**微信登录有效***/
	
	/**
	 * Unlike its neighbours this value names a file rather than an entry, so keep it apart when
	 * renaming keys.
	 */
	public static final String LOGIN_FILE_NAME  = "vpin_login_data";        /**登录文件****/
	public static final String LOGIN_TYPE       = "login_type";        /**登录方式****/
	public static final String USERID           = "user_id";           /**id****/
	public static final String APPID            = "app_id";            /**id****/
	public static final String PROGRESS         = "progress";          /**进度***/
	public static final String BIND             = "bind";              /**信息***/
	public static final String USER_BIND_INFO   = "user_bind_info";    /**信息***/
	public static final String INFO          	= "info";     		   /**信息***/
	public static final String LOGIN_ICON 		= "login_icon_url";    /**头像***/
	public static final String LOGIN_EMAIL  	= "login_email";    /**邮箱***/
	public static final String LOGIN_PASSWORD  	= "login_password";    /**邮箱密码***/
	
	public static final String USER_CV_CHECK_TIME  = "user_cv_check_time";    /**简历提醒***/
	public static final String VIP_USER_INFO   = "VIP";    /**VIP信息***/
	public static final String CV_PROGRESS      = "cv_progress";      /**简历****/
	public static final String CV_USERINFO      = "cv_userinfo";      /**简历用户***/
	public static final String CV_EDUCATION     = "cv_education";     /**简历学历***/
	public static final String CV_WORKEXP       = "cv_work_exp";      /**简历工作经历***/
	public static final String CV_KNOWLEDGE		= "cv_knowledge";     /**简历知识技能***/
	public static final String CV_OBJECTIVE		= "cv_objective";     /**简历意向技能***/
	
	public static final String CHANNELID 		= "channel_id";     /**推送channel id**/
	
	public static final String ACTIVITY 		= "activity";     /**控制活动**/
	public static final String ACTIVITY_CREATE  = "activity_create"; /**控制活动开始**/
}
