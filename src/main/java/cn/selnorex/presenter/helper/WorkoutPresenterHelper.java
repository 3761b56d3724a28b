package cn.selnorex.presenter.helper;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.mode.TimeStampQueryMode;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

public class WorkoutPresenterHelper {

    /**
     * The week holding the calendar's time, in seconds like RealTimeSportDB's timestamps.
     */
    public static TimeStampQueryMode getStartEndOfWeekTime(Calendar calendar) {
        long[] week = TimeUtil.returnWeekStartAndEndTime(calendar);
        return new TimeStampQueryMode(week[0], week[1]);
    }

    /**
     * The day holding the calendar's time, in seconds.
     */
    public static TimeStampQueryMode getStartEndOfDayTime(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis() / 1000;
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new TimeStampQueryMode(start, c.getTimeInMillis() / 1000 - 1);
    }

    /**
     * The first fix of the first segment that has one; null when there is none or no list.
     */
    public static LocationDB firstLocationPoint(List<RideLocationMode> modes) {
        if (modes == null) {
            return null;
        }
        for (RideLocationMode mode : modes) {
            if (mode.getLocationList() != null && !mode.getLocationList().isEmpty()) {
                return mode.getLocationList().get(0);
            }
        }
        return null;
    }
}
