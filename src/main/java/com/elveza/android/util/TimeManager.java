package com.elveza.android.util;

import android.content.Context;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The market clock: Beijing time corrected by the quote server's time (dates as yyyyMMdd, times
 * as HHmmss integers), the market holidays, and whether quotes are being updated now.
 */
public class TimeManager {

    private static final TimeZone MARKET_ZONE = TimeZone.getTimeZone("GMT+08:00");

    /** Server time minus local time, in ms; 0 until the server time is known. */
    private static volatile long serverOffset = 0;
    private static final Set<Integer> vacations = new HashSet<>();

    private static Calendar calendarOf(int date, int time) {
        Calendar c = Calendar.getInstance(MARKET_ZONE, Locale.US);
        c.clear();
        c.set(date / 10000, date / 100 % 100 - 1, date % 100, time / 10000, time / 100 % 100, time % 100);
        return c;
    }

    /** Takes the server's date and time as the current market time. */
    public static void setServerTime(int date, int time) {
        serverOffset = calendarOf(date, time).getTimeInMillis() - System.currentTimeMillis();
    }

    /** Forgets the server time; the clock runs on the device time until it is set again. */
    public static void clean() {
        serverOffset = 0;
    }

    private static Calendar now() {
        Calendar c = Calendar.getInstance(MARKET_ZONE, Locale.US);
        c.setTimeInMillis(System.currentTimeMillis() + serverOffset);
        return c;
    }

    /** The current market time. */
    public static Time getTime() {
        Time time = new Time(MARKET_ZONE.getID());
        time.set(System.currentTimeMillis() + serverOffset);
        return time;
    }

    /** The current market time as "yyyyMMdd HHmmss" (its callers cut the hour, minute and second from it). */
    public static String getTimeNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.US);
        format.setTimeZone(MARKET_ZONE);
        return format.format(now().getTime());
    }

    /** Splits a yyyyMMdd date and an HHmmss time into {year, month, day, hour, minute, second}. */
    public static int[] computeTime(int date, int time) {
        return new int[]{date / 10000, date / 100 % 100, date % 100, time / 10000, time / 100 % 100, time % 100};
    }

    /** Days that yyyyMMdd {@code earlier} lies before yyyyMMdd {@code date} (negative when it is later). */
    public static int dateDiff(String date, String earlier) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(MARKET_ZONE);
        try {
            long diff = format.parse(date.trim()).getTime() - format.parse(earlier.trim()).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Reads the market holidays (yyyyMMdd, one a line) from the asset "vacation_list.txt" when present. */
    public static void initVacationList(Context context) {
        String text = IOUtil.readAssetText("vacation_list.txt");
        Set<Integer> days = new HashSet<>();
        if (text != null) {
            for (String line : text.split("[\\s,]+")) {
                try {
                    if (!line.isEmpty()) {
                        days.add(Integer.parseInt(line.trim()));
                    }
                } catch (NumberFormatException ignored) {
                    // not a date
                }
            }
        }
        synchronized (vacations) {
            vacations.clear();
            vacations.addAll(days);
        }
    }

    /** Minutes since midnight of {@code c} on a weekday, else -1. */
    private static int weekdayMinutes(Calendar c) {
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
            return -1;
        }
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Minutes since midnight market time on a weekday that is not a holiday, else -1. */
    private static int tradingDayMinutes() {
        Calendar c = now();
        int minutes = weekdayMinutes(c);
        if (minutes < 0) {
            return -1;
        }
        int date = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        synchronized (vacations) {
            if (vacations.contains(date)) {
                return -1;
            }
        }
        return minutes;
    }

    private static boolean within(int minutes, int fromHour, int fromMinute, int toHour, int toMinute) {
        return minutes >= fromHour * 60 + fromMinute && minutes <= toHour * 60 + toMinute;
    }

    /** True on a weekday that is not a holiday, from 9:15 to 15:00 market time. */
    public static boolean isCommRunning() {
        return within(tradingDayMinutes(), 9, 15, 15, 0);
    }

    /** The Shanghai/Shenzhen session: 9:15 to 11:30 and 13:00 to 15:00 on trading days. */
    public static boolean isRunning() {
        int minutes = tradingDayMinutes();
        return within(minutes, 9, 15, 11, 30) || within(minutes, 13, 0, 15, 0);
    }

    /** The stock index futures session: 9:30 to 11:30 and 13:00 to 15:00 on trading days. */
    public static boolean isGZQHRunning() {
        int minutes = tradingDayMinutes();
        return within(minutes, 9, 30, 11, 30) || within(minutes, 13, 0, 15, 0);
    }

    /**
     * The named session: HK (9:30 to 12:00 and 13:00 to 16:10 on weekdays), ALLDAY (always), USAANDHK (US or HK),
     * USAANDHZ (US or Shanghai/Shenzhen), or a US one as {@link #isUsRunning}.
     */
    public static boolean isRunning(String name) {
        if ("ALLDAY".equals(name)) {
            return true;
        } else if ("HK".equals(name)) {
            int minutes = weekdayMinutes(now());
            return within(minutes, 9, 30, 12, 0) || within(minutes, 13, 0, 16, 10);
        } else if ("USAANDHK".equals(name)) {
            return isUsRunning("NYSE") || isRunning("HK");
        } else if ("USAANDHZ".equals(name)) {
            return isUsRunning("NYSE") || isRunning();
        }
        return isUsRunning(name);
    }

    /** True while any of the US sessions named runs, in New York time on weekdays: USA_PRE 4:00 to 9:30, NYSE 9:30 to 16:00, USA_POST 16:00 to 20:00. */
    public static boolean isUsRunning(String... names) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"), Locale.US);
        c.setTimeInMillis(System.currentTimeMillis() + serverOffset);
        int minutes = weekdayMinutes(c);
        for (String name : names) {
            if (("USA_PRE".equals(name) && within(minutes, 4, 0, 9, 30))
                    || ("NYSE".equals(name) && within(minutes, 9, 30, 16, 0))
                    || ("USA_POST".equals(name) && within(minutes, 16, 0, 20, 0))) {
                return true;
            }
        }
        return false;
    }
}
