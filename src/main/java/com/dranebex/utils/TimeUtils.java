/*
 * Converts between millisecond timestamps and text. Server times are strings in the yyyyMMddHHmm
 * pattern, and the display strings are "MM.dd" dates and "HH:mm" times. The display and getDate
 * methods return null when the timestamp is zero or less. StringToTimeStamp returns 0 for empty or
 * unparsable text, so bad input ends as null.
 */
package com.dranebex.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM.dd");
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	/**
	 * Twelve digits, year to minute, for example "201512111523" means 11 December 2015 at 15:23 in
	 * the device's default time zone.
	 */
	private static final SimpleDateFormat SERVER_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");
	
	 /**
     * 获取日期格式 12.11
     */
    public static String DateToDisplay(long time){
        return time > 0 ? DATE_FORMAT.format(time) : null;
    }

	/**
	 * 获取时间格式 15:23
	 */
	public static String TimeToDisplay(String serviceTime){
		// "201512111523" parses to a timestamp and is shown as "15:23"; the date overload below
		// shows the same input as "12.11".
		long time = StringToTimeStamp(serviceTime, SERVER_TIME_FORMAT);
		return time > 0 ? TIME_FORMAT.format(time) : null;
	}

	/**
	 * 获取时间格式 12.11
	 */
	public static String DateToDisplay(String serviceTime){
		long time = StringToTimeStamp(serviceTime, SERVER_TIME_FORMAT);
		return time > 0 ? DATE_FORMAT.format(time) : null;
	}
    
 // 字符串转换时间戳形式    
 	public static long StringToTimeStamp(String time,SimpleDateFormat format) {    
 		// Both empty input and a parse failure leave ts at 0, which the display methods treat as
 		// "no time".
 		long ts = 0;   
 		if(!TextUtils.isEmpty(time)){
 			try {    
 				Date date = format.parse(time);    
 				ts = date.getTime();
 				return ts;
 			} catch (ParseException e) {    
 				e.printStackTrace();
 			}    
 		}
 		return ts;    
 	}    
    public static String getDate(long timestamp){
		if(timestamp > 0){
			return SERVER_TIME_FORMAT.format(timestamp);
		}else{
			return null;
		}
	}  

}
