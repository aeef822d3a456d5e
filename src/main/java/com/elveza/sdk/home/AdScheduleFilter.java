/*
 * Filters a list of image ads down to those whose configured dates and daily hours contain the
 * current moment in GMT+8, then passes what is left through PermissionManager2.filter. filterValid
 * walks the list and asks isInSchedule about each ad, which checks up to four bounds: start date,
 * end date, daily start time and daily end time. parseCalendar turns each bound into a GMT+8
 * Calendar or null, and a null bound is skipped, so an ad that configures no bounds passes the
 * schedule test. Both date bounds include their whole day, and both time bounds include their
 * minute.
 */
package com.elveza.sdk.home;

import androidx.annotation.NonNull;

import com.elveza.android.util.CollectionUtils;
import com.elveza.permission.PermissionManager2;
import com.elveza.sdk.home.bean.ImageAdData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 本地控制广告展示
 */
public class AdScheduleFilter {
    private static final String tag = "a";

    /**
     * Both formats are shared by every call and get their GMT+8 zone in the static block below.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    static {
        // With the formats pinned to GMT+8, a parsed anchor reads back the same wall-clock fields
        // as the GMT+8 calendar built in isInSchedule, whatever the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    public static List<ImageAdData> filterValid(List<ImageAdData> sourceAd) {
        // A null or empty list is returned as the same reference and skips the permission filter.
        if (CollectionUtils.isEmpty(sourceAd))
            return sourceAd;
        List<ImageAdData> targetAd = new ArrayList<>();
        for (ImageAdData ad : sourceAd) {
            if (isInSchedule(ad)) {
                targetAd.add(ad);
            }
        }

        // Only ads that passed the schedule test reach the permission filter.
        return PermissionManager2.filter(targetAd);
    }

    /**
     * @return true 需要展示当前广告，否则不展示
     */
    private static boolean isInSchedule(ImageAdData ad) {
        if (ad == null) {
            return false;
        }
        // The current year, month, day, hour and minute are read in GMT+8, so all comparisons use
        // that offset's wall time.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        int toYear = calendar.get(Calendar.YEAR);
        int toMon = calendar.get(Calendar.MONTH);
        int toDay = calendar.get(Calendar.DAY_OF_MONTH);
        int toHour = calendar.get(Calendar.HOUR_OF_DAY);
        int toMin = calendar.get(Calendar.MINUTE);

        calendar.setTime(new Date());

        Calendar anchor = parseCalendar(dateFormat, ad.getAd_date_start());
        if (anchor != null) {
            // The three clauses make a year, then month, then day "today is on or after start"
            // test. For example, with equal year and month, today's day 5 against an anchor day 10
            // fails the third clause, so the ad is hidden.
            int anchorYear = anchor.get(Calendar.YEAR);
            int anchorMon = anchor.get(Calendar.MONTH);
            int anchorDay = anchor.get(Calendar.DAY_OF_MONTH);
            //start date
            if (!(toYear >= anchorYear)
                    || !(toYear > anchorYear || toMon >= anchorMon)
                    || !(toYear > anchorYear || toMon > anchorMon || toDay >= anchorDay)) {
                return false;
            }
        }

        anchor = parseCalendar(dateFormat, ad.getAd_date_end());
        if (anchor != null) {
            // This is the same test mirrored as "today is on or before end", so the ad still shows
            // on the end date itself.
            int anchorYear = anchor.get(Calendar.YEAR);
            int anchorMon = anchor.get(Calendar.MONTH);
            int anchorDay = anchor.get(Calendar.DAY_OF_MONTH);
            //exp date
            if (!(toYear <= anchorYear)
                    || !(toYear < anchorYear || toMon <= anchorMon)
                    || !(toYear < anchorYear || toMon < anchorMon || toDay <= anchorDay)) {
                return false;
            }
        }

        anchor = parseCalendar(timeFormat, ad.getAd_time_start());
        if (anchor != null) {
            // A time bound is compared by hour, then by minute. With start 09:30, a current time
            // of 09:29 has an equal hour and 29 < 30, so the ad is hidden; 09:30 passes.
            int anchorHour = anchor.get(Calendar.HOUR_OF_DAY);
            int anchorMin = anchor.get(Calendar.MINUTE);
            //start hour[:minute]
            if (!(toHour > anchorHour || toHour == anchorHour && toMin >= anchorMin)) {
                return false;
            }
        }

        anchor = parseCalendar(timeFormat, ad.getAd_time_end());
        if (anchor != null) {
            int anchorHour = anchor.get(Calendar.HOUR_OF_DAY);
            int anchorMin = anchor.get(Calendar.MINUTE);
            //exp hour[:minute]
            if (!(toHour < anchorHour || toHour == anchorHour && toMin <= anchorMin)) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public static Calendar parseCalendar(SimpleDateFormat format, String date) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        try {
            Date anchor = format.parse(date.trim());
            Calendar anchorCal = Calendar.getInstance(timeZone);
            anchorCal.setTime(anchor);
            return anchorCal;
        } catch (Exception e) {
            // 未配置或格式错误时返回 null
        }
        return null;
    }
}
