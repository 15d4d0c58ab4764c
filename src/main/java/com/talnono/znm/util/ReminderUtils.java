/*
 * Writes an event into the device calendar through the calendar content provider, then attaches a
 * reminder row to it. The two shorter overloads pass an empty location, a reminder 0 minutes
 * before the start and method 1, which is CalendarContract.Reminders.METHOD_ALERT.
 */
package com.talnono.znm.util;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

public class ReminderUtils {

    /**
     * These three strings are the calendars, events and reminders content URIs of
     * CalendarContract.
     */
    private static String calanderURL = "content://com.android.calendar/calendars";
    private static String calanderEventURL = "content://com.android.calendar/events";
    private static String calanderRemiderURL = "content://com.android.calendar/reminders";

    /**
     * 添加到系统行事历
     */
    public static boolean addReminder(Context context, long begin, long end, String title, String des) {
        return addReminder(context, begin, end, title, des, "", 0, 1);
    }

    /**
     * 添加到系统行事历
     */
    public static boolean addReminder(Context context, long begin, long end, String title, String des, String location) {
        return addReminder(context, begin, end, title, des, location, 0, 1);
    }


    /**
     * 添加到系统行事历
     */
    public static boolean addReminder(Context context, long begin, long end, String title, String des, String location, int minutes, int method) {
        // Uses the first calendar the provider returns; if there is none, it opens a calendar
        // activity and returns false without adding an event. begin and end are epoch
        // milliseconds, as DTSTART and DTEND require, and the time zone is fixed to Asia/Shanghai.
        // Any exception is printed and gives false; this includes a SecurityException when
        // calendar permissions are missing and a failure to start the activity.
        try {
            String calId = "";
            Cursor userCursor = context.getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
            System.out.println("Count: " + userCursor.getCount());
            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                String name = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                LogUtil.e("==================id==" + calId + "=======name===" + name);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.Android.calendar", "com.android.calendar.LaunchActivity"));
                context.startActivity(intent);
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, des);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            event.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            Uri newEvent = context.getContentResolver().insert(Uri.parse(calanderEventURL), event);
            // The inserted event's URI ends in its row id, which links the reminder row to the
            // event.
            String id = newEvent.getLastPathSegment();

            ContentValues reminders = new ContentValues();
            reminders.put("event_id", id);
            reminders.put(CalendarContract.Reminders.MINUTES, minutes);
            reminders.put(CalendarContract.Reminders.METHOD, method);
            // If this insert throws, the event already written stays in the calendar even though
            // false is returned.
            context.getContentResolver().insert(Uri.parse(calanderRemiderURL), reminders);
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return false;
        }
    }
}
