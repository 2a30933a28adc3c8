package com.cylalia.lib_core.tool;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Reminders put in the phone's calendar (a course or training plan), with an alarm before the
 * start. permissionRequested keeps the calendar permission from being asked for twice in a row.
 */
public class CalendarUtils {

    public static final int REQUEST_CALENDAR = 0x0CA1;

    public static boolean permissionRequested;

    public static void requestCalendarPermission(Activity activity) {
        if (permissionRequested) {
            return;
        }
        permissionRequested = true;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDAR);
    }

    public static void requestPermission(Activity activity) {
        requestCalendarPermission(activity);
    }

    private static boolean granted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /** The first calendar of the phone, or -1. */
    private static long calendarId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * Adds an event from start to end (milliseconds) with an alarm reminderMillis before it;
     * returns its id, or -1 without permission or calendar.
     */
    public static long addEvent(Context context, String title, String description, long start, long end, long reminderMillis) {
        if (!granted(context)) {
            return -1;
        }
        long calendar = calendarId(context);
        if (calendar < 0) {
            return -1;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            return -1;
        }
        long id = Long.parseLong(uri.getLastPathSegment());
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, id);
        reminder.put(CalendarContract.Reminders.MINUTES, reminderMillis / 60000);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return id;
    }

    /** As addEvent, the alarm reminderMinutes before the start. */
    public static long addCalendarEvent(Context context, String title, String description, long start, long end, int reminderMinutes) {
        return addEvent(context, title, description, start, end, reminderMinutes * 60000L);
    }

    /** The titles of the events starting between start and end (milliseconds); empty without permission. */
    public static List<String> queryEvents(Context context, long start, long end) {
        List<String> titles = new ArrayList<>();
        if (!granted(context)) {
            return titles;
        }
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE},
                CalendarContract.Events.DTSTART + " >= ? AND " + CalendarContract.Events.DTSTART + " <= ?",
                new String[]{String.valueOf(start), String.valueOf(end)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }
}
