package cn.selnorex.iting.utils;

import java.util.Calendar;

/**
 * Week bounds, with the week starting on the calendar's first day of week as in
 * TimeUtil.returnWeekStartAndEndTime.
 */
public class DateUtils {

    /**
     * A new calendar at 00:00:00.000 of the first day of the week holding the given time.
     */
    public static Calendar getStartOfWeekCalendar(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int back = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        start.add(Calendar.DAY_OF_MONTH, -back);
        return start;
    }

    /**
     * A new calendar at 23:59:59.999 of the last day of that week.
     */
    public static Calendar getEndOfWeekCalendar(Calendar calendar) {
        Calendar end = getStartOfWeekCalendar(calendar);
        end.add(Calendar.DAY_OF_MONTH, 7);
        end.add(Calendar.MILLISECOND, -1);
        return end;
    }
}
