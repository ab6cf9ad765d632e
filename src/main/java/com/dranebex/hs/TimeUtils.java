/*
 * Decides whether a cached timestamp is older than the refresh window, and reformats compact
 * server date strings for display.
 */
package com.dranebex.hs;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 缓存刷新时间与课程日期的工具类
 */
public class TimeUtils {

    /**
     * 缓存的刷新间隔（30分钟）。Cache.setRefresh把它当作缓存时间保存，
     * 这个时间早已超过刷新间隔，于是下次isNeedRefresh必定为true。
     */
    public static final long REFRESH_TIME = 30 * 60 * 1000L;

    /**
     * 缓存时间time距今是否已超过刷新间隔
     */
    public static boolean overRefereshTime(long time) {
        // The comparison is strict: a timestamp exactly 1,800,000 ms old gives false, and one
        // 1,800,001 ms old gives true.
        return System.currentTimeMillis() - time > REFRESH_TIME;
    }

    /**
     * 服务器时间"201512110923"转为显示格式"2015.12.11"，无法解析时返回""
     */
    public static String Date2ToDisplay2(String serviceTime) {
        if (serviceTime == null) {
            return "";
        }
        try {
            // Both formats use the default time zone, so the parsed instant maps back to the same
            // calendar day.
            return new SimpleDateFormat("yyyy.MM.dd").format(new SimpleDateFormat("yyyyMMddHHmm").parse(serviceTime));
        } catch (ParseException e) {
            return "";
        }
    }
}
