/*
 * Converts between Date objects, epoch milliseconds and formatted strings, and formats durations
 * as hours plus minutes. Every conversion builds a fresh SimpleDateFormat with the default locale
 * and time zone, so no formatter state is shared between calls. longToDate and longToString
 * round-trip through the given format, which drops any field the format does not contain.
 */
package com.elveza.android.gubainfo.qa.util;

import com.elveza.core.intl.text.LocaleResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QATimeUtil {

    /**
     * 默认时间格式
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将Date类型转换成指定格式的String类型
     */
    public static String dateToString(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * 将毫秒型时间转换成指定格式的String类型
     */
    public static String longToString(long millis, String format) throws ParseException {
        Date date = longToDate(millis, format);
        return dateToString(date, format);
    }

    /**
     * 将String类型转换成指定格式的Date类型
     */
    public static Date stringToDate(String strDate, String format) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.parse(strDate);
    }

    /**
     * 将毫秒型时间转换成指定格式的Date类型
     */
    public static Date longToDate(long millis, String format) throws ParseException {
        Date date = new Date(millis);
        // Formatting then parsing truncates to the format's precision: with yyyy-MM-dd, any time
        // of day becomes midnight in the default time zone.
        return stringToDate(dateToString(date, format), format);
    }

    /**
     * 将String类型转换成毫秒型时间
     */
    public static long stringToLong(String strDate, String format) throws ParseException {
        Date date = stringToDate(strDate, format);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    /**
     * 将Date类型转换成毫秒型时间
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 将String类型转换成毫秒型时间，使用默认格式，yyyy-MM-dd HH:mm:ss
     */
    public static long stringToLongDefault(String strDate) {
        // Any ParseException becomes 0, so callers cannot tell a bad string from the epoch itself.
        try {
            return stringToLong(strDate, DEFAULT_DATE_FORMAT);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 格式化毫秒时间成小时+分钟的形式
     */
    public static String formatDuring(long mss) {
        // Integer division drops the remainder and seconds are discarded. Example: 5,430,000 ms
        // gives 1 hour with 1,830,000 ms left, i.e. 30 minutes.
        long hours = mss / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        return hours + LocaleResources.getString("") + minutes + LocaleResources.getString("");
    }

    /**
     * 得到两个时间之间相隔的时间
     */
    public static String formatDuring(Date beginTime, Date endTime) {
        // If beginTime is after endTime the difference is negative and both numbers come out
        // negative, since Java division truncates toward zero.
        return formatDuring(endTime.getTime() - beginTime.getTime());
    }

}
