/*
 * Holds app-wide constants and the logged-in user's session values as static fields. Each getter
 * returns its cached value and, when that value counts as unset, reloads it from DBManager using
 * the Context given to setContext. setContext must therefore run before any getter needs that
 * fallback. Setters only replace the cached field. The nested classes group int and byte codes for
 * states and types, and the CVState thresholds decide when the audit-related getters reload.
 */
package com.dranebex.utils;

import android.app.Activity;
import android.content.Context;

import com.renrivex.vpin.base.manager.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigUtil {

	public static final int DATABASE_VERSION = 4;
	public static final int MIN_AGE = 18;
	public static final int MAX_AGE = 60;
	public static final String VPIN_VERSION = "3.1.2";
	
	public static final String CONFIG = "config";
	public static final String IS_LOGIN = "is_login";
	public static final String LOGIN_STATE_NAME = "login_state_name";
	public static final String INVITE_NOTICE = "invite_notice";
	public static final String VPIN_FIRST_LOGIN = "first_login";
	public static final String CHANGE_LOGIN = "change_login";
	/**
	 * Appended after account, role and service before MD5 hashing in EncryptUtil.getDefaultSign.
	 */
	public static final String DEFAULT_KEY = "YOUR_DEFAULT_SIGN_KEY";
	
	public static final String AUDIT_TYPE_CV = "1";
	public static final String AUDIT_TYPE_VIP = "2";
	
	public static final String ANDROID_USER = "1";
	public static final String IOS_USER = "2";
	public static final int VERSION_CODE = 10;
	
	public static final int TYPE_PERSON_LOGIN = 1;
	public static final int TYPE_COMPANY_LOGIN = 2;

	public static final int WHEEL_TXT_SIZE = 35;
	
	/**
	 * Set by setContext; every DBManager fallback in the getters reads it.
	 */
	private static Context mContext;
	public static String mUploadURL = "";

	private static String Login_Email = "";
	private static String Login_Id = "";
	private static String LOGIN_KEY = "";
	private static int Login_Type;
	private static int Person_Login_Type = -1;
	private static int Audit_State;
	private static int VIP_State;
	private static int CV_State;
	private static boolean mIS_VIP = false;
	public static boolean mFirstLogin = false;
	
	
	public static int mNewVersonCode = 0;
	public static int mISForce = 1;//1-选择删除，2：强制删除
	
	public static List<Activity> activityList = new ArrayList<Activity>();
	
	public static List<Activity> operActivityList = new ArrayList<Activity>();
	
	/**
	 * 注册状态：true- 为登陆或未注册 
	 * 		   false - 已注册
	 */
	public static Map<String, Boolean> registerMap = new HashMap<String, Boolean>();
	
	public static void setContext(Context context) {
		mContext = context;
	}

	
	/**
	 * An empty cached value, which is the initial state, triggers a DBManager read on each call
	 * until a non-empty value is cached.
	 */
	public static String getLoginAccount() {

		if (StringUtil.isEmpty(Login_Email)) {

			Login_Email = DBManager.getInstance(mContext).getLoginEmail();
		}

		return Login_Email;
	}

	public static void setLoginAccount(String loginEmail) {

		Login_Email = loginEmail;
	}

	public static String getLoginId() {

		if (StringUtil.isEmpty(Login_Id)) {

			Login_Id = DBManager.getInstance(mContext).getLoginID();
		}

		return Login_Id;
	}

	public static void setLoginId(String loginId) {

		Login_Id = loginId;
	}

	public static String getLoginKey() {

		if (StringUtil.isEmpty(LOGIN_KEY)) {

			LOGIN_KEY = DBManager.getInstance(mContext).getLoginKey();
		}

		return LOGIN_KEY;
	}
	
	public static void setLoginKey(String loginKey) {

		LOGIN_KEY = loginKey;
	}
	
	public static int getLoginType(){
		
		// Zero or a negative value counts as unset, so a stored 0 is re-read from DBManager on
		// every call.
		if(Login_Type <= 0){
			
			Login_Type = DBManager.getInstance(mContext).getLoginType();
		}
		
		return Login_Type;
	}
	
	public static void setLoginType(int loginType) {

		Login_Type = loginType;
	}
	
	public static int getPersonLoginType(){
		
		// The field starts at -1, so 0 stays cached here while any negative value triggers a
		// reload.
		if(Person_Login_Type < 0){
			
			Person_Login_Type = DBManager.getInstance(mContext).getPersonLoginType();
		}
		
		return Person_Login_Type;
	}
	
	public static void setPersonLoginType(int loginType) {

		Person_Login_Type = loginType;
	}
	
	public static boolean isVIP(){
		
		// false counts as unset, so a non-VIP user causes a DBManager read on every call; only
		// true stays cached.
		if(mIS_VIP == false){
			
			mIS_VIP = DBManager.getInstance(mContext).getISVip();
		}
		
		return mIS_VIP;
	}
	
	/**
	 * Only assigns the cache; setting false means the next isVIP call reads DBManager again.
	 */
	public static void setISVIP(boolean isVip) {

		mIS_VIP = isVip;
	}
	
	
	
	public static int getCVState(){
		
		// Any value below SUC_AUDIT, such as UN_AUDIT or the initial 0, triggers a reload;
		// SUC_AUDIT, FAIL_AUDIT and ING_AUDIT stay cached.
		if(CV_State < CVState.SUC_AUDIT){
			
			CV_State = DBManager.getInstance(mContext).getCVState();
		}
		
		return CV_State;
	}
	
	public static void setCVState(int cvState) {

		CV_State = cvState;
	}
	
	
	public static int getAuditState(){
		
		// Same rule as getCVState: only values of SUC_AUDIT or above are kept without a reload.
		if(Audit_State < CVState.SUC_AUDIT){
			
			Audit_State = DBManager.getInstance(mContext).getAuditState();
		}
		
		return Audit_State;
	}
	
	public static void setAuditState(int auditState) {

		Audit_State = auditState;
	}
	
	public static int getVIPState(){
		
		// The same SUC_AUDIT threshold as in getCVState decides whether to reload.
		if(VIP_State < CVState.SUC_AUDIT){
			
			VIP_State = DBManager.getInstance(mContext).getVIPState();
		}
		
		return VIP_State;
	}
	
	public static void setVIPState(int vipState) {

		VIP_State = vipState;
	}
	

	public static final class Active{
		
		public static final byte UN_ACTIVE = 0;
		
		public static final byte ACTIVE_ED = 1;
		
		public static final byte STOP = 2;
		
		
	}
	
	/**
	 * Besides naming states, SUC_AUDIT serves as the reload threshold in getCVState, getAuditState
	 * and getVIPState.
	 */
	public static final class CVState{
		
		public static final int UN_AUDIT = 0;
		
		public static final int SUC_AUDIT = 1;
		
		public static final int FAIL_AUDIT = 2;
		
		public static final int ING_AUDIT = 3;
	}
	
	public static final class Bool {
		
		public static final byte FALSE = 0;
		
		public static final byte TRUE = 1;
	}
	
	/**
	 * 1-简历库；2-职业信息；4-列表收藏
	 *
	 */
	public static final class CollectType{
		
		public static final int INFO = 1;
		
		public static final int POST = 2;
		
		public static final int TOPIC = 3;
		
		public static final int SELECT = 4;
	}
	
	public static final class SignState{
		
		public static final int UN_SIGN = 1;
		
		public static final int SUC_SIGN = 2;
		
		public static final int OUT_SIGN = 3;
	}
	
	public static final class EmployStatus{
		
		public static final int UNDO = 0;
		
		public static final int SUCCESS = 1;
		
		public static final int FAIL = 2;
		
		/**
		 * ALL is 10, apart from the status codes 0 to 2, as in HeadStatus.
		 */
		public static final int ALL = 10;
	}
	
	public static final class IssueState{
		
		public static final int SEND = 1;
		
		public static final int SAVE = 2;
		
		public static final int TIMEOUT = 3;
		
		public static final int CANCEL = 4;
	}
	
	/**
	 * 请求类型 1-请求，2-互联，3-成功，4-失败
	 *
	 */
	public static final class HeadStatus{
		
		public static final int REQ = 1;
		
		public static final int INTER = 2;
		
		public static final int SUC = 3;
		
		public static final int FAIL = 4;
		
		public static final int ALL = 10;//全部
	}
	
	/**
	 * 获取头衔默认平台支付金额 c_unpay/c_payed/r_unpay/r_payed
	 *
	 */
	public static final class HeadPayStatus{
		
		public static final int C_UNPAY = 1;
		
		public static final int C_PAYED = 2;
		
		public static final int R_UNPAY = 3;
		
		public static final int R_PAYED = 4;
		
	}
	
	/**
	 * String codes, unlike the int codes elsewhere in this class.
	 */
	public static final class LoadType{
		
		public static final String NEWEST = "1";
		
		public static final String MORE = "2";
		
	}
	
	public static final class AccessoryType{
		
		/**
		 * 教育背景(学校、院系等)- 11
		 * 学位
		 * 其他
		 * 链接
		 * 视频
		 * 生动
		 */
		public static final int ALL = 10; 
		
		/**
		 * The codes fall into two groups, 11 to 13 and 21 to 23, with ALL as 10 below both.
		 */
		public static final int EDU_BACK = 11;
		
		public static final int DEGREE = 12;
		
		public static final int VIVID = 21;
		
		public static final int LINK = 22;
		
		public static final int VIDEO = 23;
		
		public static final int OTHER = 13;
		
	}
}
