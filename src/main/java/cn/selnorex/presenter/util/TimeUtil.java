package cn.selnorex.presenter.util;

import cn.selnorex.baselib.data.ShareKey;
import cn.selnorex.presenter.implement.PSP;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Format of timeStampToString: month-day, e.g. "03-15".
     */
    public static final int FORMAT_MONTH_DAY = 30;

    /**
     * The three world-clock slots for the watch: each the UTC offset in minutes stored under
     * SP_CITY_TIMEZONE_1..3, the phone's own offset when the slot was never set.
     */
    public static int[] getTimeZone4City() {
        String[] keys = {ShareKey.SP_CITY_TIMEZONE_1, ShareKey.SP_CITY_TIMEZONE_2, ShareKey.SP_CITY_TIMEZONE_3};
        int[] zones = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Object stored = PSP.INSTANCE.getSPValue(keys[i], 0);
            zones[i] = stored instanceof Integer ? (Integer) stored
                    : TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        }
        return zones;
    }

    /**
     * First and last second (epoch seconds) of the week holding the calendar's time; the week
     * starts on the calendar's first day of week. The calendar is not changed.
     */
    public static long[] returnWeekStartAndEndTime(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int back = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        long start = c.getTimeInMillis() / 1000;
        c.add(Calendar.DAY_OF_MONTH, 7);
        return new long[]{start, c.getTimeInMillis() / 1000 - 1};
    }

    /**
     * A time in epoch seconds as text in the phone's zone: format 30 gives "MM-dd", any other
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String timeStampToString(long seconds, int format) {
        String pattern = format == FORMAT_MONTH_DAY ? "MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }
}
