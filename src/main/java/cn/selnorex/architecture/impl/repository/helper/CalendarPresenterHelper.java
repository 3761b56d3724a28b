/*
 * Reads upcoming reminder events from the Android calendar provider and encodes them for the
 * device. getAllCalendarRemindModeFromSystem walks the visible calendars whose account owns them
 * and gathers events through getCalendarEvent. That method in turn uses
 * getCalendarReminderInstance for reminder minutes and getCalendarEventInstance for occurrence
 * times. The merged result is sorted by start time and trimmed to size. getCalendarMonthView turns
 * such a list into one day bitmask per month slot, relative to the current month. Each query
 * closes its cursor in a finally block.
 */
package cn.selnorex.architecture.impl.repository.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import cn.selnorex.architecture.constant.CalendarFiled;
import cn.selnorex.architecture.impl.mode.CalendarEventInstanceMode;
import cn.selnorex.architecture.impl.mode.CalendarRemindMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CalendarPresenterHelper {
    /**
     * Column positions into CALENDAR_PROJECTION, so they must follow that array's order.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 2;
    private static String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,};

    // 去展示当前ContentResolver的event 数据
    private static final int PROJECTION_EVENT_ID_INDEX = 0;
    private static final int PROJECTION_EVENT_DTSTART_INDEX = 1;
    private static final int PROJECTION_EVENT_DTEND_INDEX = 2;
    private static final int PROJECTION_EVENT_TITLE_INDEX = 3;
    private static final int PROJECTION_EVENT_DESCRIPTION_INDEX = 4;
    private static final int PROJECTION_EVENT_LOCATION_INDEX = 5;
    private static String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events._ID,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,};

    // The indices for the projection array below.
    private static final int PROJECTION_INSTANCE_ID_INDEX = 0;
    private static final int PROJECTION_INSTANCE_BEGIN_INDEX = 1;
    private static final int PROJECTION_INSTANCE_END_INDEX = 2;
    private static String[] INSTANCE_PROJECTION = new String[]{
            CalendarContract.Instances._ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END};

    // The indices for the projection array below.
    private static final int PROJECTION_REMINDER_ID_INDEX = 0;
    /**
     * Index 1 is skipped because column 1 of REMINDER_PROJECTION is EVENT_ID, which is only used
     * in the selection.
     */
    private static final int PROJECTION_REMINDER_MINUTES_INDEX = 2;
    private static final int PROJECTION_REMINDER_METHOD_INDEX = 3;
    private static String[] REMINDER_PROJECTION = new String[]{
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD,};

    /**
     * Only calendars with VISIBLE = 1 are queried, and only those whose account name equals the
     * owner account contribute events. A null cursor yields an empty list.
     */
    public static List<CalendarRemindMode> getAllCalendarRemindModeFromSystem(Context context, long startTime, int size) {
        List<CalendarRemindMode> calendarRemindModeList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cCur = cr.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, CalendarContract.Calendars.VISIBLE + " = ? ", new String[]{"1"}, null);
        if (cCur == null) {
            if (cCur != null)
                cCur.close();
            return calendarRemindModeList;
        }
        try {
            while (cCur.moveToNext()) {
                long id = cCur.getLong(PROJECTION_ID_INDEX);
                String accountName = cCur.getString(PROJECTION_ACCOUNT_NAME_INDEX);
                String ownerName = cCur.getString(PROJECTION_OWNER_ACCOUNT_INDEX);

                if (accountName != null && accountName.equals(ownerName)) {
                    calendarRemindModeList.addAll(getCalendarEvent(context, startTime, id, size));
                }
            }
            // Sorting happens after every calendar is merged, so the trim keeps the earliest size
            // reminders overall. For example, with size 3 and 2 entries from one calendar and 4
            // from another, all 6 are sorted and the first 3 returned, as a subList view of the
            // merged list.
            Collections.sort(calendarRemindModeList);
            return calendarRemindModeList.subList(0, Math.min(size, calendarRemindModeList.size()));
        } finally {
            if (cCur != null)
                cCur.close();
        }
    }

    /**
     * Builds reminders for every event in one calendar that has at least one reminder row. Each
     * occurrence found in the instances table becomes its own entry with that occurrence's begin
     * time. When none is found, the event's DTSTART is used, but only if it is not before
     * startTime.
     */
    private static List<CalendarRemindMode> getCalendarEvent(Context context, long startTime, long calendarId, int size) {
        List<CalendarRemindMode> calendarRemindModeList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String eventSelection = CalendarContract.Events.CALENDAR_ID + " = ? ";
        Cursor eCur = cr.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, eventSelection, new String[]{String.valueOf(calendarId)}, null);
        if (eCur != null) {
            try {
                while (eCur.moveToNext()) {
                    final long id = eCur.getLong(PROJECTION_EVENT_ID_INDEX);
                    long timestamp = eCur.getLong(PROJECTION_EVENT_DTSTART_INDEX);
                    final String title = eCur.getString(PROJECTION_EVENT_TITLE_INDEX);
                    final String description = eCur.getString(PROJECTION_EVENT_DESCRIPTION_INDEX);
                    final String eventLocation = eCur.getString(PROJECTION_EVENT_LOCATION_INDEX);

                    // Events with no reminder rows, or a null result, are skipped here, so they
                    // never reach the instances query.
                    List<Integer> remindMinute = getCalendarReminderInstance(context, id);
                    if (remindMinute == null || remindMinute.size() <= 0) {
                        continue;
                    }
                    List<CalendarEventInstanceMode> calendarEventInstanceModeList = getCalendarEventInstance(context, startTime, id, size);
                    if (calendarEventInstanceModeList != null && calendarEventInstanceModeList.size() > 0) {
                        for (CalendarEventInstanceMode mode : calendarEventInstanceModeList) {
                            calendarRemindModeList.add(createCalendarRemindMode(id, title, description, eventLocation, mode.getBegin(), remindMinute));
                        }
                    } else if (timestamp >= startTime) {
                        calendarRemindModeList.add(createCalendarRemindMode(id, title, description, eventLocation, timestamp, remindMinute));
                    }
                }
            } finally {
                if (eCur != null)
                    eCur.close();
            }
        }
        return calendarRemindModeList;
    }

    /**
     * Uses the title as content and falls back to the description when the title is null or empty.
     * Every occurrence of one event shares the same reminder list object passed in.
     */
    private static CalendarRemindMode createCalendarRemindMode(long id, String title, String description, String eventLocation, long begin, List<Integer> remindMinuteList) {
        CalendarRemindMode calendarRemindMode = new CalendarRemindMode();
        String content = title;
        if(TextUtils.isEmpty(title)) {
            content = description;
        }
        calendarRemindMode.setId(id);
        calendarRemindMode.setContent(content);
        calendarRemindMode.setArea(eventLocation);
        calendarRemindMode.setTimeStamp(begin);
        calendarRemindMode.setReminderList(remindMinuteList);
        return calendarRemindMode;
    }

    /**
     * The instances URI needs a time range, here from now to now plus a fixed offset, and the
     * selection keeps only occurrences of eventId beginning at or after startTime. A null cursor
     * returns null, which the caller treats like an empty list.
     */
    private static List<CalendarEventInstanceMode> getCalendarEventInstance(Context context, long startTime, long eventId, int size) {
        // Specify the date range you want to search for recurring
        // event instances
        long startMillis = System.currentTimeMillis();
        long endMillis = startMillis + 15178752000000L;
        // Construct the query with the desired date range.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);
        // Submit the query
        ContentResolver contentResolver = context.getContentResolver();
        String selection = CalendarContract.Instances.EVENT_ID + " = ? and begin >= ?";
        Cursor cursor = contentResolver.query(builder.build(), INSTANCE_PROJECTION, selection, new String[]{String.valueOf(eventId), String.valueOf(startTime)}, null);
        if (cursor == null) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        try {
            List<CalendarEventInstanceMode> calendarEventInstanceModeList = new ArrayList<>();
            while (cursor.moveToNext()) {
                long begin = cursor.getLong(PROJECTION_INSTANCE_BEGIN_INDEX);
                long end = cursor.getLong(PROJECTION_INSTANCE_END_INDEX);
                calendarEventInstanceModeList.add(new CalendarEventInstanceMode(begin, end));
            }
            return calendarEventInstanceModeList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Collects the MINUTES column of every reminder row for the event, in cursor order and keeping
     * duplicates. It returns null only for a null cursor.
     */
    private static List<Integer> getCalendarReminderInstance(Context context, long eventId) {

        String selection = CalendarContract.Reminders.EVENT_ID + " = ?";
        Cursor cursor = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, REMINDER_PROJECTION, selection, new String[]{String.valueOf(eventId)}, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        try {
            List<Integer> remindMinuteArray = new ArrayList<>();
            while (cursor.moveToNext()) {
                int remainderNumber = cursor.getInt(PROJECTION_REMINDER_MINUTES_INDEX);
                cursor.getInt(PROJECTION_REMINDER_METHOD_INDEX);
                remindMinuteArray.add(remainderNumber);
            }
            return remindMinuteArray;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Starts with all-zero slots and sets one bit per reminder day; several reminders on the same
     * day set the same bit.
     */
    public static long[] getCalendarMonthView(List<CalendarRemindMode> calendarRemindModeList, int monthViewSize) {
        Calendar calendar = Calendar.getInstance();
        long[] monthView = new long[monthViewSize];
        for (CalendarRemindMode calendarRemindMode : calendarRemindModeList) {
            // The day is read before getIndex because getIndex overwrites the calendar with the
            // current time, and setTimeInMillis on each pass restores the reminder's time.
            calendar.setTimeInMillis(calendarRemindMode.getTimeStamp());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int index = getIndex(calendar);
            setMonthDay(monthView, index, day);
        }
        return monthView;
    }

    /**
     * Returns how many months the calendar's month lies after the current month, counting whole
     * years through CalendarFiled.MONTHS_ONE_YEAR. For example, a March event seen in January of
     * the same year gives 2 - 0 = 2. The calendar is left set to now.
     */
    private static int getIndex(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int startYear = calendar.get(Calendar.YEAR);
        int offsetMonth = (year - startYear) * CalendarFiled.MONTHS_ONE_YEAR;
        return month - calendar.get(Calendar.MONTH) + offsetMonth;
    }

    // Sets the bit for the given day in the month slot at index + 1
    private static void setMonthDay(long[] monthArrays, int index, int day) {
        // Slot 0 belongs to the month before the current one and slot 1 to the current month. For
        // example, the 5th of next month gives bit 4 and position 2, so monthView[2] |= 16;
        // positions outside the array are dropped.
        int bit = day - 1;
        int position = index + 1;
        if (position >= 0 && position < monthArrays.length) {
            monthArrays[position] |= (long) (1 << bit);
        }
    }
}
