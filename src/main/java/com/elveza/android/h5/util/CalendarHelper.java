package com.elveza.android.h5.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Adds, finds and deletes events in the device calendar for H5 pages, and opens the calendar app
 * at a time. Reminder times are minutes before the event starts.
 */
public final class CalendarHelper {
    private CalendarHelper() {
    }

    /**
     * Adds an event with its reminders to the first calendar of the device; returns the event id,
     * or -1 when the device has no calendar or the insert fails.
     */
    public static Long addEvent(Context context, Long startMillis, Long endMillis, String title, String content,
                                Long[] remindMinutes) {
        long calendarId = firstCalendarId(context);
        if (calendarId < 0) {
            return -1L;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, content);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        event.put(CalendarContract.Events.DTEND, endMillis);
        event.put(CalendarContract.Events.HAS_ALARM, remindMinutes != null && remindMinutes.length > 0 ? 1 : 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            return -1L;
        }
        long eventId = ContentUris.parseId(uri);
        if (remindMinutes != null) {
            for (Long minutes : remindMinutes) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                reminder.put(CalendarContract.Reminders.MINUTES, minutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        }
        return eventId;
    }

    /**
     * Deletes the events between the two times whose titles are given; none without titles.
     */
    public static void deleteEvents(Context context, long startMillis, long endMillis, String[] titles) {
        if (titles == null || titles.length == 0) {
            return;
        }
        HashMap<String, Long> ids = queryEventIds(context, false, startMillis, endMillis, titles);
        for (String title : ids.keySet()) {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " >= ? AND "
                            + CalendarContract.Events.DTSTART + " <= ?",
                    new String[]{title, String.valueOf(startMillis), String.valueOf(endMillis)});
        }
    }

    /**
     * Finds the events that start in [startMillis, endMillis] with the given titles (any title
     * when titles is null); with likeMatch a title only has to contain the given text. Returns
     * each found title with its event id.
     */
    public static HashMap<String, Long> queryEventIds(Context context, boolean likeMatch, Long startMillis,
                                                      Long endMillis, String[] titles) {
        HashMap<String, Long> result = new HashMap<>();
        StringBuilder selection = new StringBuilder(CalendarContract.Events.DTSTART + " >= ? AND "
                + CalendarContract.Events.DTSTART + " <= ?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(startMillis));
        args.add(String.valueOf(endMillis));
        if (titles != null && titles.length > 0) {
            selection.append(" AND (");
            for (int i = 0; i < titles.length; i++) {
                if (i > 0) {
                    selection.append(" OR ");
                }
                selection.append(CalendarContract.Events.TITLE).append(likeMatch ? " LIKE ?" : " = ?");
                args.add(likeMatch ? "%" + titles[i] + "%" : titles[i]);
            }
            selection.append(")");
        }
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE},
                selection.toString(), args.toArray(new String[0]), null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.put(cursor.getString(1), cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Opens the calendar app at the given time.
     */
    public static void openCalendarAt(Context context, Long timeMillis) {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
        ContentUris.appendId(builder, timeMillis);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static long firstCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
