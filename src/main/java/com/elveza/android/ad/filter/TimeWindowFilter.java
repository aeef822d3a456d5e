/*
 * Filters ads by comparing one reading of the clock against each ad's start and end. The parse
 * method turns each time into epoch milliseconds, and a missing side becomes the extreme long
 * value so it never excludes an ad.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.AdListener;
import com.elveza.android.util.CollectionUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the ads whose time window holds the present moment. A time is a date
 * ("2024-05-01 09:30:00", "2024-05-01 09:30", "2024-05-01", "20240501093000") or epoch
 * milliseconds; an empty or unreadable time leaves that side of the window open.
 */
public class TimeWindowFilter<T extends AdListener> implements AdFilter<T> {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss"};

    @Override
    public List<T> filter(List<T> items) {
        if (CollectionUtils.isEmpty(items)) {
            return items;
        }
        // The clock is read once, so every ad is judged against the same instant.
        long now = System.currentTimeMillis();
        List<T> filteredItems = new ArrayList<>();
        for (T ad : items) {
            long start = parse(ad.getStartTime(), Long.MIN_VALUE);
            long end = parse(ad.getEndTime(), Long.MAX_VALUE);
            // Both bounds are inclusive, so an ad whose end equals now still passes.
            if (start <= now && now <= end) {
                filteredItems.add(ad);
            }
        }
        return filteredItems;
    }

    static long parse(String time, long open) {
        if (TextUtils.isEmpty(time)) {
            return open;
        }
        String value = time.trim();
        for (String pattern : PATTERNS) {
            // A pattern is tried only against text of the same length (19, 16, 10 or 14
            // characters), so "2024-05-01" meets only "yyyy-MM-dd".
            if (value.length() != pattern.length()) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields such as "2024-02-30", which then falls
            // through to open. Dates are read in the device's default time zone.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date.getTime();
            }
        }
        // A 14-digit value has already been tried as yyyyMMddHHmmss. Values of 12 or 13 digits are
        // taken as epoch milliseconds as they stand.
        if (value.matches("\\d{12,13}")) {
            return Long.parseLong(value);
        }
        return open;
    }
}
