package cn.selnorex.iting.utils;

import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;

/**
 * Week bounds as calendars, from TimeUtil.returnWeekStartAndEndTime.
 */
public class DateUtils {

    /**
     * A new calendar at 00:00:00.000 of the first day of the week holding the given time.
     */
    public static Calendar getStartOfWeekCalendar(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.setTimeInMillis(TimeUtil.returnWeekStartAndEndTime(calendar)[0] * 1000);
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
