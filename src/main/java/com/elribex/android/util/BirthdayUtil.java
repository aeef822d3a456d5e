package com.elribex.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age and zodiac sign from a "yyyy-MM-dd" birthday, and time formats of the live screens.
 */
public final class BirthdayUtil {
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** First day of the sign that starts in each month (January: Aquarius from the 20th). */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private BirthdayUtil() {
    }

    /**
     * Whole years from the birthday to today, 0 when it cannot be read or lies in the future.
     */
    public static int getAge(String birthday) {
        Calendar birth = parse(birthday);
        if (birth == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth || (nowMonth == birthMonth
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * The sign of the birthday, for example "1990-03-25" gives "白羊座"; "" when unreadable.
     */
    public static String getConstellation(String birthday) {
        Calendar birth = parse(birthday);
        if (birth == null) {
            return "";
        }
        int month = birth.get(Calendar.MONTH);
        int day = birth.get(Calendar.DAY_OF_MONTH);
        return day < SIGN_START_DAY[month] ? SIGNS[month] : SIGNS[(month + 1) % 12];
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on: 65 gives "01:05", 3725 gives "1:02:05".
     */
    public static String formatSeconds(long seconds) {
        long s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's zone.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static Calendar parse(String birthday) {
        if (birthday == null || birthday.length() < 10) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(birthday.substring(0, 10)));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
