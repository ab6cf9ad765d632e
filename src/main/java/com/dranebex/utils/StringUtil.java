/*
 * Static helpers for strings. They cover null or empty tests, regex checks for email, password, ID
 * card, landline and mobile formats, and lenient parsing of numbers and booleans that returns a
 * fallback instead of throwing. Other helpers convert between lists, arrays and delimited text,
 * convert to full-width characters, and mask email names. Most helpers test their input with
 * isEmpty first, so null and "" get the same result. getTagTxt and getHttpError need an Android
 * Context to read string resources.
 */
package com.dranebex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;

import com.renrivex.vpin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class StringUtil {
	
	/**用,来分割字符串**/
	public static final String SPLIT_STR	=	",";
	
	/**空格字符串**/
	public final static String SPACE_STR	=	" ";
	
	/**默认空字符串**/
	public static final String DEFAULT_NULL		=	"";

	/**
	 * 判断字符串是否是null或者空的
	 * @param string
	 * @return	true：代表字符串是空的。false:代表字符串非空
	 */
	public static boolean isEmpty(String string){
		// The base check for most helpers here: null and "" are both empty, but "  " is not.
		return string == null || string.length() == 0;
	}
	
	/**
	 * 判断字符串是否非空
	 * @param string
	 * @return	true：字符串非空 false：字符串空
	 */
	public static boolean isNotEmpty(String string){
		return !isEmpty(string);
	}
	/**
	 * 检查字符串 trim后是否是null或者空的 为空时返回true
	 * @param string
	 * @return
	 */
	public static boolean isEmptyAfterTrim(String string) {
		// Whitespace-only input counts as empty here, for example "   " trims to "" and gives
		// true.
		return string == null || string.trim().length() == 0 ;
	}
	/**
	 * 检查字符串 trim后是否非空
	 * @param string
	 * @return
	 */
	public static boolean isNotEmptyAfterTrim(String string) {
		return !isEmptyAfterTrim(string);
	}

	/** 判断邮箱格式
	 * @param email
	 * @return
	 */
	public static boolean isEmailFormat(String email){
		boolean emailBool = false;
		Pattern p;
		Matcher m;
		if(isEmpty(email)){
			emailBool = false ;
		}else{
			p = Pattern.compile("[0-9A-Za-z._+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
			m = p.matcher(email);
			emailBool = m.matches();
		}
		return emailBool;
	}
	
      /** 
   	* 判断密码格式 :密码必须为数字、字母组成 
       * @param
       * @return
       * */
	public static boolean isPasswordFormat(String password) {

		boolean flag = true;
		Pattern p;
		Matcher m;
		if(isEmpty(password)){
			flag = false;
		}else{
			// Only 6 to 16 ASCII letters or digits are accepted: "abc123" passes, while "abc12"
			// (too short) and "abc_123" (underscore) fail.
			p = Pattern.compile("^[A-Za-z0-9]{6,16}$"); 
			m = p.matcher(password);
			flag = m.matches();  
		}

		return flag;
	}
		
	
	/**
	 * 判断邮箱的@符号是否在里面
	 * */
	public static boolean isEmailEnter(String email) {
		return !isEmpty(email) && email.contains("@");

	}
	
	/**
	 *  判断@符号是否在最后面
	 */
	public static boolean isEmailStart(String email) {

		// True for text such as "name@" where @ is the last character, meaning the domain part has
		// not been typed yet.
		return !isEmpty(email) && email.endsWith("@");
	}
	
	/**
	 * 判断身份证格式
	 */
	public static boolean isIdCardNumber(String code) {
		
		boolean codeNumber = false;
		Pattern p;
		Matcher m;
		if(isEmpty(code)){
			codeNumber = false;
		}else{
			// Accepts 15 digits, 18 digits, or 17 digits followed by X or x; for example
			// "11010519491231002X" passes.
			p = Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$"); 
			m = p.matcher(code);
			codeNumber = m.matches();  
		}
		return codeNumber;
	}
	/**
	 * 匹配座机电话
	 */
	public static boolean isTelePhone(String telePhone) {

		boolean isPhone = false;
		Pattern p;
		Matcher m;
		if(isEmpty(telePhone)){
			isPhone = false;
		}else{
			// Needs a 0, two or three more digits, a hyphen, and 5 to 9 digits, so "010-12345678"
			// passes and "01012345678" fails.
			p = Pattern.compile("0\\d{2,3}-\\d{5,9}|0\\d{2,3}-\\d{5,9}"); 
			m = p.matcher(telePhone);
			isPhone = m.matches();  
		}
		return isPhone;
	}

	/**
	 * 判断两个String字符串是否相等
	 */
	public static boolean isEqually(String str1,String str2){
		boolean whetherEqually=false;
		// null and "" are treated as equal to each other, while an empty value never equals a
		// non-empty one.
		if(isEmpty(str1) && isEmpty(str2)){
			whetherEqually=true;
		}else if (isEmpty(str1) || isEmpty(str2)) {
			whetherEqually=false;
		}else {
			if (str1.equals(str2) || str1==str2) {
				whetherEqually= true;
			}else{
				whetherEqually= false;
			}
		}
	    return whetherEqually;
	}

	/**
	 * 添加下划线
	 * 
	 */
	public static CharSequence getUnderLineSpan(String span) {
		CharSequence underLine = DEFAULT_NULL;
		if (isEmpty(span)) {
			underLine = "";
		} else {
			// span is put between <u> tags and parsed as HTML, so the result is a styled
			// CharSequence rather than a plain String.
			underLine = Html.fromHtml("<u>" + span + "</u>");
		}
		return underLine;
	}
	
	/**
	 *	判断字符串是否为手机号码 
	 */
	public static boolean isPhoneNumFormat(String phone) {
		boolean isPhone = false;
		Pattern p;
		Matcher m;
		if(isEmpty(phone)){
			isPhone = false;
		}else{
			// Eleven digits that start with 1 and a second digit of 3, 5, 7 or 8: "13812345678"
			// passes, "12812345678" fails.
			String match = "^1[3578]\\d{9}$";
			p = Pattern.compile(match); 
			m = p.matcher(phone);
			isPhone = m.matches();  
		}
		return isPhone;
	}
	/***
	 * list转换成数组
	 */
	public static String[] listToArgs(List<String> list){
		String[] args= null;
		// Callers get null, not an empty array, when the list is null or empty.
		if (list!= null && list.size() > 0){
			args= list.toArray(new String[list.size()]);
		}
		return args;

	}
	/***
	 * 将数组转换成list
	 * @param arg
	 * @return
	 */
	public static List<String> argsToList(String[] arg){
		List<String> args= null;
		if (arg!= null && arg.length > 0){
			// Arrays.asList returns a fixed-size list backed by arg, so add or remove on the
			// result throws; null is returned for a null or empty array.
			args= Arrays.asList(arg)  ;
		}
		return args;

	}

	/**
	 * 字符串转成long类型
	 */
	public static long stringToLong(String str){
		// Empty or unparsable input gives 0, so "abc" and "0" cannot be told apart; use the
		// overload with a default to see the difference.
		long result = 0;
		try{
			if(isNotEmpty(str)){
		        result = Long.parseLong(str);
		    }else{
		    	result = 0;
		    }
		} catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * 字符串转成long类型
	 * @param str 需要转换的字符串
	 * @param	defaultValue	转换的值为默认值
	 * @return
	 */
	public static long stringToLong(String str, long defaultValue){
		// defaultValue covers both empty input and a failed parse, for example ("x", -1) returns
		// -1.
		long result = defaultValue;
		try{
			if(isNotEmpty(str)){
		        result = Long.parseLong(str);
		    }
		} catch(Exception e){
			result = defaultValue;
		}
		return result;
	}

	public static double string2Double(String str, double defaultValue){
		// Same fallback rule as stringToLong with a default: empty or unparsable text returns
		// defaultValue.
		double result = defaultValue;
		try {
			if(isNotEmpty(str)){
				result =  Double.parseDouble(str);
		    }

		}catch (Exception e){
			result = defaultValue;
		}
		return result;
	}


	/**
	 * 字符串转成byte类型
	 */
	public static byte stringToByte(String str){
		// Returns -1 for empty input and for anything outside -128..127 or not numeric, such as
		// "300".
		byte result = -1;
		try{
			if(isNotEmpty(str)){
		        result = Byte.parseByte(str);
		    }
		} catch(Exception e){
			
		}
		return result;
	}
	
	
	

	/***
	 * 将字符串转成Boolean型
	 * @param str	要转换的Boolean字符串
	 * @return
	 */
	public static boolean stringToBoolean(String str){
		boolean result = false;
		try{
			if(isNotEmptyAfterTrim(str)){
				// Boolean.parseBoolean accepts only "true" in any letter case, so " TRUE " gives
				// true and "1" or "yes" gives false.
				result = Boolean.parseBoolean(str.trim());
			}else{
				result = false;
			}
			
		} catch(Exception e){
			
		}
		return result;
	}
	/**
	 * 字符串转成int类型
	 */
	public static int stringToInteger(String str){
		
		// Empty or unparsable input gives 0, for example "12a" returns 0.
		int result = 0;
		try{
			if(isNotEmpty(str)){
		        result = Integer.parseInt(str);
		    }else{
		    	result = 0;
		    }
		} catch(Exception e){
			
		}
		return result;
	}

	/**
	 * 字符串转成int类型
	 */
	public static int stringToInteger(String str, int defaultValue){

		int result = defaultValue;
		try{
			if(isNotEmpty(str)){
				result = Integer.parseInt(str);
			}
		} catch(Exception e){
			result = defaultValue;
		}
		return result;
	}

    /**
     * 将一串有规律的数字组合成列表，如：1,2,3,4
     */
	public static List<String> getStringList(String values, String split){
		List<String> itemList = null;
		if(isEmpty(values)){
			itemList = null;
		}else{
			itemList = new ArrayList<String>();
			// split treats its argument as a regular expression, so a separator such as "." or "|"
			// must be escaped; trailing empty items are dropped, so "1,2," gives ["1","2"].
			String[] items  = values.split(split);
			for(int i= 0; i < items.length; i++){
				itemList.add(items[i]);
			}
		}
		return itemList;
	}

	/**
	 * 在一串字符串中替换某个字符
	 * @param value
	 * @param oldCha
	 * @param newCha
	 * @return
	 */
	public static String getReplaceStr(String value,String oldCha,String newCha){
		String cha = "";
		if (isEmpty(value)) {
			cha="";
		}else{
			// String.replace works on literal text, not regex, and replaces every occurrence.
			cha = value.replace(oldCha, newCha);
		}
		
		return cha;
	}
	
	
    /**
     * 将一串有规律的数字组合成ID列表，如：1,2,3,4
     */
	public static List<Integer> getIntList(String values, String split){
		List<Integer> idList = null;
		if(isEmpty(values)){
			idList = null;
		}else{
			idList = new ArrayList<Integer>();
			String[] ids  = values.split(split);
			for(int i= 0; i < ids.length; i++){
				// Items that do not parse become 0, so "1,a,3" gives [1, 0, 3].
				idList.add(stringToInteger(ids[i])) ;
			}
		}
		return idList;
	}

	/**
     * 将列表用分隔符拼接成字符串，如：1,2,3,4
     */
	public static String getCollectionStr(List<?> list, String split){
		// A null or empty list gives "" rather than null.
		if(list == null || list.size() ==0 ){

			return DEFAULT_NULL;
		}

		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i< list.size(); i++){
			if(i != 0){
				buffer.append(split);
			}
			// Separators go only between items, so [1,2,3] with "," gives "1,2,3"; a null element
			// is written as "null".
			buffer.append(list.get(i));
		}
		return buffer.toString();
	}

	/**
	 * 半角转全角空格-
	 */
	public static String ToSBC(String input) {
		// null and "" both return "", so callers never get null back.
		if (!isEmpty(input)) {
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == ' ') {
					c[i] = '\u3000';
				} else if (c[i] > ' ' && c[i] < '\177') {
					// Shifts printable ASCII into the full-width block, for example 'A' (65) + 65248 =
					// 65313, which is U+FF21. Space is handled separately as U+3000.
					c[i] = (char) (c[i] + 65248);
				}
			}
			return new String(c);
		} else {
			return DEFAULT_NULL;
		}
	}

	/**
	 * 显示字符串时用于在每个字符串前面加两个两个中文空格的。
	 * 
	 * @param str
	 * @return
	 */
	public static String retract2Char(String str) {
		// Adds eight &nbsp; entities, which only render as spaces when the result is shown as
		// HTML; a null str becomes the text "null".
		return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + str;
	}
	
	/***
	 * 根据Url的地址获取图片的文件名
	 * 
	 * @param url
	 * @return
	 */
	public static String getImgNameFromUrl(String url) {
		if (isEmpty(url)) {
			return "";
		}
		String[] split =url.split("/");
		return split[split.length-1];
	}
	/***
	 * 根据取到得int值，在数组中取出对应的String值
	 * 
	 * @param  	intStr 标记值
	 * @param  	context	上下文
	 * @param  	type 数组资源id
	 * @return
	 */
	public static String getTagTxt( String intStr, Context context, int type) {
		// intStr is a 1-based position: "1" picks the first array item, and "0", negatives, values
		// past the end or non-numbers (-1 here) all give "".
		int index = stringToInteger(intStr, -1);
		String[] arrs = context.getResources().getStringArray(type);
		String result  ;
		if (index > 0 && index <= arrs.length) {
			result =  arrs[index - 1];
		} else {
			result = "";
		}
		return result;
	}
	/** 
	 * 设置showname
	 * 邮箱名后加@显示
	 */
		public static String getTopicShowName(String name) {
			String showname = "unknown";
			if (isEmpty(name)) {
				showname = "unknown";
			} else {
				try {
					showname = name.split("@")[0];
					showname = showname.charAt(0) + "****" + showname.charAt(showname.length() - 1);
					showname += "@";
				} catch (Exception e) {
					showname = "unknown";
				}
			}
			return showname;
		}
		/**
		 * 设置sex性别,1是男,2是女
		 */
		public static int  getSexValue(String sex){
			// Returns 1 or 2 only for an exact match with the two literals below; empty input or
			// any other text gives 0.
			int sexValue=0;
			if (isEmpty(sex)) {//sex为空 sexValue
				sexValue=0;
			}else {//当sex不为空时 
				if (isEqually(sex, "男")) {//当sex=男时 sexValue=1
					sexValue=1;
				}else if (isEqually(sex, "女")) {//当sex=女时，sexValue=2
					sexValue=2;
				}
			}
			return sexValue;
		}

		/***
		 * 请求的网络出错
		 */
		public final static int CODE_400 = 400;/**客户端语法错误，服务器无法理解*/
		/**
		 * These codes are the case labels of getHttpError, so each new code needs a matching case
		 * and string resource there.
		 */
		public final static int CODE_401 = 401;/**未认证或验证失败*/
		public final static int CODE_402 = 402;/**传入的密码不正确*/
		public final static int CODE_403 = 403;/**账号或者tocken失效请求，请重新登录*/
		public final static int CODE_404 = 404;/**请求的服务器资源没有找到*/
		public final static int CODE_405 = 405;/**请求过快*/
		public final static int CODE_411 = 411;/**没有返回到的tocken值为空*/
		public final static int CODE_412 = 412;/**邮箱不存在*/
		public final static int CODE_413 = 413;/**账号被禁用*/
		public final static int CODE_414 = 414;/**账号未激活或审核中*/
		public final static int CODE_420 = 420;/**客户端版本过期*/
		public final static int CODE_421 = 421;/**此邮箱已经注册过，请更换邮箱注册*/
		public final static int CODE_422 = 422;/**企业用户邮箱账号认证错误*/
		public final static int CODE_423 = 423;/**无效的校验码或者校验码已过期*/
		public final static int CODE_430 = 430;/**账号数据错误，请联系客户*/
		public final static int CODE_440 = 440;/**账号过期或具有唯一性的数据记录数重复*/
		public final static int CODE_441 = 441;/**您的账号已被拒绝*/
		public final static int CODE_442 = 442;/**您的账号已被冻结*/

	public static String getHttpError(Context context, int returnCode) {

		String errorCode ;
		Resources res = context.getResources();
		
		// Any code without its own case, including 400 itself, falls to the default and shows the
		// 400 message.
		switch (returnCode) {
		case CODE_401:
			errorCode = res.getString(R.string.http_error_code_401);
			break;
		case CODE_402:
			errorCode = res.getString(R.string.http_error_code_402);
			break;
		case CODE_403:
			errorCode = res.getString(R.string.http_error_code_403);
			break;
		case CODE_404:
			errorCode = res.getString(R.string.http_error_code_404);
			break;
		case CODE_405:
			errorCode = res.getString(R.string.http_error_code_405);
			break;
		case CODE_411:
			errorCode = res.getString(R.string.http_error_code_411);
			break;
		case CODE_412:
			errorCode = res.getString(R.string.http_error_code_412);
			break;
		case CODE_413:
			errorCode = res.getString(R.string.http_error_code_413);
			break;
		case CODE_414:
			errorCode = res.getString(R.string.http_error_code_414);
			break;
		case CODE_420:
			errorCode = res.getString(R.string.http_error_code_420);
			break;
		case CODE_421:
			errorCode = res.getString(R.string.http_error_code_421);
			break;
		case CODE_422:
			errorCode = res.getString(R.string.http_error_code_422);
			break;
		case CODE_423:
			errorCode = res.getString(R.string.http_error_code_423);
			break;
		case CODE_430:
			errorCode = res.getString(R.string.http_error_code_430);
			break;
		case CODE_440:
			errorCode = res.getString(R.string.http_error_code_440);
			break;
		case CODE_441:
			errorCode = res.getString(R.string.http_error_code_441);
			break;
		case CODE_442:
			errorCode = res.getString(R.string.http_error_code_442);
			break;
		default:
			errorCode = res.getString(R.string.http_error_code_400);
			break;
		}
		return errorCode;
		
	}


}
