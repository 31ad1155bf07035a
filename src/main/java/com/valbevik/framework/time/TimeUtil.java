/*
 * Formats millisecond timestamps, given as numbers or digit strings, with SimpleDateFormat in the
 * device's default time zone. The comparison and display helpers build on the string overload,
 * which turns bad input into "".
 */
package com.valbevik.framework.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间为毫秒数
 */
public class TimeUtil {

    /** 20160901，用于判断是否同一天 */
    public static final String YYYYMD = "yyyyMMdd";
    /** 2016-09-01 */
    public static final String yyMD = "yyyy-MM-dd";
    /** 08:30 */
    public static final String HHmm = "HH:mm";
    /** 2016-09-01 08:30 */
    public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    /** 2016-09-01 08:30:00 */
    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    /** 2016年09月01日 */
    public static final String YYYYMMDD_CN = "yyyy年MM月dd日";

    /**
     * 毫秒数(文字)按pattern格式化，不是数字时返回""
     */
    public static String timeFormat(String time, String pattern) {
        try {
            // Null, blank or non-numeric text fails here and yields "".
            return timeFormat(Long.parseLong(time.trim()), pattern);
        } catch (Exception e) {
            return "";
        }
    }

    public static String timeFormat(long time, String pattern) {
        // Builds a new formatter per call; Locale.CHINA affects only the locale-dependent parts of
        // the pattern.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 两个时间按pattern格式化后是否相同，如YYYYMD判断是否同一天
     */
    public static boolean sameTime(String time1, long time2, String pattern) {
        String t1 = timeFormat(time1, pattern);
        // An unparseable time1 formats to "", and this check makes that never count as equal.
        return t1.length() > 0 && t1.equals(timeFormat(time2, pattern));
    }

    /**
     * 日期：2016年09月01日
     */
    public static String timeDateFormat(String time) {
        return timeFormat(time, YYYYMMDD_CN);
    }

    /**
     * 时间段：2016-09-01 08:30~09:15
     */
    public static String timePeriod(String startTime, String endTime) {
        // Each half can be "" on its own, so a bad end time gives "2016-09-01 08:30~".
        return timeFormat(startTime, YYYYMMDDHHMM) + "~" + timeFormat(endTime, HHmm);
    }

    /**
     * 毫秒数转为 分:秒，如 80000 为 01:20
     */
    public static String getRecordingTimeFromMillis(long millis) {
        long seconds = millis / 1000;
        // Minutes do not wrap at an hour, so 3661000 ms gives "61:01".
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
