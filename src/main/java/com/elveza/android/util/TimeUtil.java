package com.elveza.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text of news and quotes: conversion between patterns, short display forms, the
 * current time as text, and the ends of days, weeks and months (for cache expiry).
 */
public class TimeUtil {

    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    /** News times as the servers send them. */
    /** Day headers of news lists. */

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** {@code value} read with {@code from} and written with {@code to}; "" when it can't be read. */
    public static String convert(String value, String from, String to) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return format(new SimpleDateFormat(from, Locale.US).parse(value.trim()), to);
        } catch (ParseException e) {
            return "";
        }
    }



    /** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String formatTime(String dateTime) {
        return convert(dateTime, PATTERN_DATE_TIME, "HH:mm");
    }

    /** A time given as "yyyy-MM-dd HH:mm[:ss]" or as ms since 1970, written with {@code pattern}. */
    public static String formatTime(String value, String pattern) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String v = value.trim();
        if (v.matches("\\d{10,}")) {
            return formatTime(Long.parseLong(v), pattern);
        }
        for (String from : new String[]{PATTERN_DATE_TIME, "yyyy-MM-dd HH:mm", PATTERN_DATE}) {
            try {
                return format(new SimpleDateFormat(from, Locale.US).parse(v), pattern);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return v;
    }

    public static String formatTime(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** "MM-dd HH:mm:ss" of a time in ms. */
    public static String formatTime(long millis) {
        return format(new Date(millis), "MM-dd HH:mm:ss");
    }

    /** An exchange time given as digits: HHmmss as "HH:mm:ss", yyyyMMddHHmmss as "MM-dd HH:mm:ss". */
    public static String formatTimeString(String digits) {
        if (TextUtils.isEmpty(digits) || !digits.matches("\\d+")) {
            return digits == null ? "" : digits;
        }
        if (digits.length() >= 12) {
            String full = (digits + "00").substring(0, 14);
            return full.substring(4, 6) + "-" + full.substring(6, 8) + " " + full.substring(8, 10) + ":"
                    + full.substring(10, 12) + ":" + full.substring(12, 14);
        }
        String t = String.format(Locale.US, "%06d", Long.parseLong(digits));
        return t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6);
    }

    // ---- now ----

    public static String getCurrentDate() {
        return format(new Date(), PATTERN_DATE);
    }

    public static String getCurrentTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm");
    }



    /** "yyyy-" of this year, to shorten dates of this year. */
    public static String getCurrentYearPrefix() {
        return Calendar.getInstance().get(Calendar.YEAR) + "-";
    }

    // ---- period ends ----

    private static Calendar endOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c;
    }

    /** Last ms of the day of {@code millis}. */
    public static long getDayEnd(long millis) {
        return endOfDay(millis).getTimeInMillis();
    }

    /** Last ms of the week (Monday to Sunday) of {@code millis}. */
    public static long getWeekEnd(long millis) {
        Calendar c = endOfDay(millis);
        int daysToSunday = (Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, daysToSunday);
        return c.getTimeInMillis();
    }

    /** Last ms of the month of {@code millis}. */
    public static long getMonthEnd(long millis) {
        Calendar c = endOfDay(millis);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTimeInMillis();
    }

    public static long getTodayEndMillis() {
        return getDayEnd(System.currentTimeMillis());
    }


    public static long getWeekEndMillis() {
        return getWeekEnd(System.currentTimeMillis());
    }

}
