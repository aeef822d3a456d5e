/*
 * Turns date text or epoch milliseconds into display labels: a weekday name, or a time description
 * that depends on how long ago the moment was. formatShowTime and formatParsedTime parse text with
 * a SimpleDateFormat and hand the milliseconds to formatRelativeTime. formatWeekday relies on
 * weekdayOf to renumber the calendar day. Parse failures return the input text, and other
 * exceptions inside the formatters give an empty string.
 */
package com.elveza.core.format;

import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.text.StringConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormat {
    /**
     * 根据日期获取星期
     *
     * @param date 当前日期
     *
     * @return
     */
    public static String formatWeekday(String date) {
        String weekday = "";
        try {
            // A parse failure in weekdayOf leaves weekday empty, and weekdayOf only returns 1 to
            // 7, so every case is covered.
            switch (weekdayOf(date)) {
                case 1:
                    weekday = StringConstants.MONDAY;
                    break;
                case 2:
                    weekday = StringConstants.TUESDAY;
                    break;
                case 3:
                    weekday = StringConstants.WEDNESDAY;
                    break;
                case 4:
                    weekday = StringConstants.THURSDAY;
                    break;
                case 5:
                    weekday = StringConstants.FRIDAY;
                    break;
                case 6:
                    weekday = StringConstants.SATURDAY;
                    break;
                case 7:
                    weekday = StringConstants.SUNDAY;
                    break;
            }
        } catch (Exception ex) {
        }
        return weekday;
    }

    // 周一为1，周日为7
    private static int weekdayOf(String date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("");
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(date));
        // Calendar numbers Sunday as 1 through Saturday as 7, so Sunday is moved to 7 and every
        // other day shifts down by one; a Monday gives 1.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            return 7;
        } else {
            return c.get(Calendar.DAY_OF_WEEK) - 1;
        }
    }

    /**
     * 时间格式化.
     * <p>
     *     使用format描述信息指定时间格式为
     *     <code>Date</code>实例对象，该格式应与参数
     *     <code>time</code>描述时间相吻合.
     * </p>
     *
     * @param time 不为空的时间描述信息
     * @param formate 时间描述信息format的格式化标准DateFormat
     *
     * @return 根据不同时间范围输出不同的时间描述信息
     */
    public static String formatParsedTime(String time, SimpleDateFormat formate) {
        // Empty text returns an empty string, and a null format returns the text unchanged. A
        // ParseException prints its stack trace and returns the text, so only a parsed date
        // reaches formatRelativeTime.
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        if (formate == null) {
            return time;
        }
        Date date;
        try {
            date = formate.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        return formatRelativeTime(date.getTime());
    }

    /**
     * 相对时间格式化.
     * <p>相对当前时间进行相对时间格式化.</p>
     * @param mills 时间毫秒数
     * @return 根据不同时间范围输出不同的时间描述信息
     */
    public static String formatRelativeTime(long mills) {
        String dateTimeText = "";
        try {
            Calendar dayC = Calendar.getInstance(TimeZone.getTimeZone(""));

            // A moment in the future gives a negative difference and is formatted in full by
            // normalFormat without a relative label.
            long diffTime = System.currentTimeMillis() - mills;
            SimpleDateFormat normalFormat = new SimpleDateFormat("");
            if (diffTime<0){
                dateTimeText = normalFormat.format(mills);
                return dateTimeText;
            }
            if (diffTime < 10 * 60 * 1000) { //小于10分钟
                dateTimeText = LocaleResources.getString("");
            } else if (diffTime < 60 * 60 * 1000) { //小于1小时
                // Whole minutes, truncated: 25.5 minutes ago gives 25 followed by a localized
                // suffix.
                long diffMinute = diffTime / (60 * 1000);
                String pre = LocaleResources.getString("");
                dateTimeText = diffMinute
						+ pre;
            } else if (diffTime < 12 * 60 * 60 * 1000) { //小于12小时
                // Holds whole hours despite the variable name: 90 minutes ago is 5,400,000 ms, and
                // dividing by 3,600,000 gives 1.
                long diffMinute = diffTime / (60 * 60 * 1000);
                String pre = LocaleResources.getString("");
                dateTimeText = diffMinute
						+ pre;
            } else {
                // 今年的消息
                int nowDay = dayC.get(Calendar.DAY_OF_YEAR);
                int nowYear = dayC.get(Calendar.YEAR);
                // nowDay and nowYear must be read before setTimeInMillis moves dayC to the given
                // moment; in the other order the moment would be compared with itself.
                dayC.setTimeInMillis(mills);
                int postDay = dayC.get(Calendar.DAY_OF_YEAR);
                int postYear = dayC.get(Calendar.YEAR);
                // A same-day moment more than 12 hours old gets a localized label and a time;
                // other days of this year and other years use two different patterns.
                if ((nowYear == postYear) && (nowDay == postDay)) {
                    // 今天的消息
                    SimpleDateFormat sdfTime = new SimpleDateFormat("");
                    String todayTitle = LocaleResources.getString("");
                    dateTimeText = todayTitle + " "
							+ sdfTime.format(mills);
                } else {
                    if (nowYear == postYear) {
                        SimpleDateFormat sdfDateYear = new SimpleDateFormat(
                                "");
                        dateTimeText = sdfDateYear.format(mills);
                    } else {

                        dateTimeText = normalFormat.format(mills);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions leave dateTimeText empty, so the caller gets an empty string.
            e.printStackTrace();
        }
        return dateTimeText;
    }

    /**
     * Same as formatWeekday(date).
     */
    public static String getWeekDay(String date) {
        return formatWeekday(date);
    }

    /**
     * formatParsedTime with the time's pattern given as text.
     */
    public static String formatShowTime(String time, String pattern) {
        // A null pattern passes a null format, so non-empty time comes back unchanged. An invalid
        // pattern makes the SimpleDateFormat constructor throw IllegalArgumentException to the
        // caller.
        return formatParsedTime(time, pattern == null ? null : new SimpleDateFormat(pattern));
    }
}
