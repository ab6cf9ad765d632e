/*
 * Formats and parses dates through Android's DateFormat and SimpleDateFormat. FORMAT_ARRAY holds
 * the patterns, and the int constants below are indexes into it, which getShowTime, string2Long
 * and formatDate take to pick a pattern. getShowTime can swap the date part for localized today or
 * yesterday labels, and getAge turns a birth date into a whole-year age.
 */
package com.dranebex.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.renrivex.vpin.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static final String[] FORMAT_ARRAY = { "yyyy-MM-dd HH:mm:ss",// 0
			"yyyy-MM-dd HH:mm",// 1
			"yyyy-MM-dd",// 2
			"yyyyMMdd",// 3
			"yyyy-MM",// 4
			"yyyyMM",// 5
			"yyyyMMddHHmmss" // 6
	};

	/**
	 * Each constant must equal the index of its pattern in FORMAT_ARRAY. Only getShowTime clamps
	 * an out-of-range index; string2Long and formatDate throw ArrayIndexOutOfBoundsException.
	 */
	public static final int YYYY_MM_DD_KK_MM_SS = 0;
	public static final int YYYY_MM_DD_KK_MM = 1;
	public static final int YYYY_MM_DD = 2;
	public static final int YYYYMMDD = 3;
	public static final int YYYY_MM = 4;
	public static final int YYYYMM = 5;
	public static final int YYYYMMDDKKMMSS = 6;

	public static String getDate() {
		String date = DateFormat.format("yyyy-MM-dd", Calendar.getInstance())
				.toString();
		return date;
	}
	
	public static String getDate(Calendar c) {
		String date = DateFormat.format("yyyy-MM-dd", c)
				.toString();
		return date;
	}

	public static long getMillisecond() {
		return new Date().getTime();
	}

	public static final long FRESH_TIME = 4L;

	public static String getTime() {
		String time = DateFormat.format("kk:mm:ss", Calendar.getInstance())
				.toString();
		return time;
	}

	public static String getDateTime() {
		return getDate() + " " + getTime();
	}

	/**
	 * 根据用户设置的年、月、日得到格式化日期 2013-1-8转换成2013-01-08
	 */
	public static String getFormateDate(int year, int month, int day) {
		// Only values below 10 get a leading zero; larger ones are appended as they are, so 12
		// stays 12.
		String systemTime = year + "-"
				+ (month < 10 ? "0" + month : month)
				+ "-"
				+ (day < 10 ? "0" + day : day);
		return systemTime;
	}

	/**
	 * 根据用户设置的年、月得到格式化日期 2013-1转换成2013-01
	 */
	public static String getFormateDate(int year, int month) {
		String systemTime = year + "-"
				+ (month < 10 ? "0" + month : month);
		return systemTime;
	}

	/**
	 * 按指定格式由毫秒获取相应的时间
	 */
	public static String millSecond2String(String formate, long milliseconds) {
		return DateFormat.format(formate, milliseconds).toString();
	}

	/**
	 * 由毫秒获取相应的时间 yyyy-MM-dd kk:mm:ss
	 */
	public static String millSecond2String(long milliseconds) {
		return DateFormat.format(FORMAT_ARRAY[0], milliseconds).toString();
	}

	// 将毫秒数换算为小时数
	public static long getDeltaTime(long milliseconds) {
		// Integer division truncates, so 5,400,000 ms gives 1 hour.
		return milliseconds / (1000 * 60 * 60);
	}

	/** 将指定的日期转换为整型数组 */
	public static int[] string2Date(String s) {
		// Expects three dash-separated numbers, so parts 2013, 01 and 08 give {2013, 1, 8}. Fewer
		// parts throw ArrayIndexOutOfBoundsException, and a non-number throws
		// NumberFormatException.
		int[] res = new int[3];
		String[] temp1 = s.split("-");
		res[0] = Integer.parseInt(temp1[0]);
		res[1] = Integer.parseInt(temp1[1]);
		res[2] = Integer.parseInt(temp1[2]);
		return res;
	}

	/**
	 * 按指定格式将字符串解析为日期
	 * 
	 * @param strDate
	 * @param format
	 * @return
	 */
	public static Date strToDateLong(String strDate, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		// With a ParsePosition, parse returns null instead of throwing on a mismatch, and text
		// after the matched part is ignored.
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * 判断日期是今天、昨天还是其他时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getTodayYesterdayOrBefore(String date, Context context) {
		String today = DateUtil.getDate();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = DateUtil.getDate(c);
		c.add(Calendar.DAY_OF_MONTH, -1);

		// Matches only strings in exactly yyyy-MM-dd form, as getDate produces; anything else is
		// returned unchanged.
		if (date.equals(today)) {

			date = context.getString(R.string.conversation_today);
		} else if (date.equals(yesterday)) {

			date = context.getString(R.string.conversation_yestoday);
		} 
		return date;
	}
	
	public static String getShowTime(long milliseconds, Context context,
			int index) {
		return getShowTime(milliseconds, context, index, false);
		
	}

	public static String getShowTime(long milliseconds, Context context,
			int index, boolean isChange) {
		int i = index;
		// An out-of-range index falls back to the last pattern, yyyyMMddHHmmss.
		if (index < 0 || index >= FORMAT_ARRAY.length) {
			i = FORMAT_ARRAY.length - 1;
		}
		String date = millSecond2String(FORMAT_ARRAY[i], milliseconds);
		
		if (isChange) {
			
			// Patterns with a space split into date and time. yyyyMMddHHmmss has no space, so
			// split[0] is the whole string, never matches today or yesterday, and the value stays
			// unchanged.
			String[] split = date.split(" ");
			
			StringBuffer buffer = new StringBuffer();

			String day = getTodayYesterdayOrBefore(split[0], context);
			// If the date part was not replaced, date still contains it and nothing is rebuilt.
			// Otherwise the label is joined with the time, so today's date plus 10:30:00 becomes
			// the today label, a space and 10:30:00.
			if(!date.contains(day)){
				
				buffer.append(day);
				if(split.length>1){
					
					buffer.append(" ");
					buffer.append(split[1]);
				}
				
				date = buffer.toString();
			}
		}
		return date;
	}

	/** 将字符串转为时间戳 */
	public static long string2Long(String strDate, int index) {
		// Returns 0 for an empty string or one that does not parse with the chosen pattern.
		long l = 0;
		if (!StringUtil.isEmpty(strDate)) {
			Date date = strToDateLong(strDate,
					FORMAT_ARRAY[index]);
			if (date != null) {
				l = date.getTime();
			}
		}
		return l;
	}

	/** 格式化时间并返回 */
	public static String formatDate(String srtDate, int startIndex, int endIndex) {
		return formatDate(srtDate, FORMAT_ARRAY[startIndex],
				FORMAT_ARRAY[endIndex]);
	}

	/** 格式化时间并返回 */
	public static String formatDate(String srtDate, String startFormat,
			String endFormat) {
		String result = "";
		try {
			// If parsing fails, format receives null and throws; the inner catch leaves result
			// empty, so bad input returns an empty string.
			if (StringUtil.isNotEmpty(srtDate)) {
				try {
					Date date = strToDateLong(srtDate, startFormat);
					SimpleDateFormat formatter = new SimpleDateFormat(endFormat);
					result = formatter.format(date);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**根据用户的生日日期计算年龄*/
	public static String  getAge(Date birthDay) throws Exception {
	
	    Calendar cal = Calendar.getInstance();
	
	    if (cal.getTime().before(birthDay)) {
	        throw new IllegalArgumentException(
	            "The birthDay is before Now.It's unbelievable!");
	    }

	    int yearNow = cal.get(Calendar.YEAR);
	    int monthNow = cal.get(Calendar.MONTH)+1;
	    int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

	    cal.setTime(birthDay);
	    int yearBirth = cal.get(Calendar.YEAR);
	    int monthBirth = cal.get(Calendar.MONTH)+1;
	    int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

	    // Starts from the year difference and subtracts one while this year's birthday is still
	    // ahead. For example, with a birthday on day 20 of month 5, today being day 10 of month 5,
	    // and a difference of 30, the age is 29.
	    int age = yearNow - yearBirth;

	    if (monthNow <= monthBirth) {
	        if (monthNow == monthBirth) {
	        	if(dayOfMonthNow < dayOfMonthBirth){

        			age--;
	        	}
	        	
	        } else {
	            age--;
	        }
	    }
	       
	    return age+"";
	}
}
