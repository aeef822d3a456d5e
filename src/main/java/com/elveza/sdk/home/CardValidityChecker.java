/*
 * Decides whether a popup card stays visible, returning the card itself or null. A card is dropped
 * when it has no id or its id is in CardStatistics' closed set. Otherwise its start and end dates,
 * plus an optional daily start and end time, are compared with the current time in GMT+8. The
 * daily times work only as a pair: when exactly one of them is set, neither branch runs, valid
 * stays false and the card is dropped.
 */
package com.elveza.sdk.home;

import android.text.TextUtils;

import com.elveza.android.util.StringUtils;
import com.elveza.sdk.home.statistics.CardStatistics;
import com.elveza.sdk.home.bean.card.CardResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 卡片有效期校验：
 * <p>
 * 已关闭的卡片不显示；按开始/结束日期及每日开始/结束时间（东8区）判断是否在有效期内
 */
public class CardValidityChecker {
    /**
     * These are shared formatters pinned to GMT+8 by the static block, so configured strings are
     * read as GMT+8 wall time.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    static {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * A null source comes back as null, the same result as a rejected card.
     */
    public static CardResp.Result filterCard(CardResp.Result source) {
        if (source == null) {
            return source;
        }
        String cardId = source.getId();
        if (StringUtils.isEmpty(cardId)) {
            return null;
        }
        //关闭的则不显示
        if (CardStatistics.getClosedCardIds().contains(cardId)) {
            return null;
        }
        String startDate = source.getStartDate();
        String endDate = source.getEndDate();
        String startTime = source.getStartTime();
        String endTime = source.getEndTime();

        boolean valid = false;
        // With no end date the card is open-ended, and only the start has to be passed.
        if (StringUtils.isEmpty(endDate)) {
            if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {   //都未配置时间
                // An empty or unparseable start date gives 0, so any current time passes.
                long start = parseTime(startDate, dateFormat, 0);
                valid = System.currentTimeMillis() > start;
            } else if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime)) {
                // The start date and daily start time are joined into one instant. If the start
                // date is empty, the text " HH:mm:ss" fails to parse and the start falls back to
                // 0.
                long start = parseTime(startDate + " " + startTime, dateTimeFormat, 0);
                long now = System.currentTimeMillis();
                valid = now > start;
                if (valid) {
                    // Daily window check. now is reduced to its GMT+8 time of day and parsed with
                    // timeFormat, so it compares on the same basis as startTime and endTime.
                    valid = isBetween(parseTime(timeFormat.format(new Date(now)), timeFormat, 0), parseTime(startTime, timeFormat, 0), parseTime(endTime, timeFormat, Long.MAX_VALUE));
                }
            }
        } else {
            if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
                long start = parseTime(startDate, dateFormat, 0);
                // The end date parses to midnight at the start of that day, so the card is hidden
                // for the whole end date. An unparseable end gives Long.MAX_VALUE, meaning no end.
                long end = parseTime(endDate, dateFormat, Long.MAX_VALUE);
                valid = isBetween(System.currentTimeMillis(), start, end);
            } else if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime)) {
                long start = parseTime(startDate + " " + startTime, dateTimeFormat, 0);
                long end = parseTime(endDate + " " + endTime, dateTimeFormat, Long.MAX_VALUE);
                long now;
                // First the full start and end instants must contain now, then the GMT+8 time of
                // day must fall inside the daily window.
                valid = isBetween(now = System.currentTimeMillis(), start, end);
                if (valid) {
                    // Times parsed with timeFormat are milliseconds on the first epoch day in
                    // GMT+8. For example, "10:00:00" gives 7,200,000, because 10:00 at GMT+8 is
                    // 02:00 UTC.
                    valid = isBetween(parseTime(timeFormat.format(new Date(now)), timeFormat, 0), parseTime(startTime, timeFormat, 0), parseTime(endTime, timeFormat, Long.MAX_VALUE));
                }
            }
        }
        if (!valid) {
            return null;
        }
        return source;
    }

    /**
     * Returns def for empty text or text that fails to parse, and logs the exception in the second
     * case.
     */
    public static long parseTime(String timeStr, SimpleDateFormat format, long def) {
        if (TextUtils.isEmpty(timeStr)) {
            return def;
        }
        try {
            return format.parse(timeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Both bounds are strict, so a time exactly equal to start or end counts as outside.
     */
    private static boolean isBetween(long now, long start, long end) {
        return now > start && now < end;
    }
}
