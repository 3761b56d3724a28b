/*
 * Shared time constants: unit conversions, two date-format patterns, a fixed GMT+8 zone and a
 * sentinel for a missing timestamp.
 */
package cn.selnorex.architecture.constant;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarFiled {
    public static final long INVALID_TIMESTAMP = Long.MIN_VALUE;//无效的时间戳

    public static final int MILLS_ONE_SECOND = 1000;//1秒对应的毫秒数
    public static final int SECONDS_ONE_MINUTE = 60;//1分钟对应的秒数
    public static final int SECONDS_ONE_HOUR = 3600;//1小时对应的秒数
    public static final int MINUTES_ONE_HOUR = 60;//1小时对应的分钟数
    public static final long ONE_DAY_MILLS = 86400000L;//1天对应的毫美数
    public static final int HOURS_ONE_DAY = 24;//1天对应的小时数
    public static final int MONTHS_ONE_YEAR = 12;//1年对应的月份数
    /**
     * Calendar.SATURDAY is 7 and Calendar.SUNDAY is 1, so this is 7 - 1 + 1 = 7 days.
     */
    public static final int DAY_OF_WEEK = Calendar.SATURDAY - Calendar.SUNDAY + 1;

    public static final String YYMMDDHHMMSS="yyyy-MM-dd HH:mm:ss";

    public static final String YYMMDD="yyyy-MM-dd";

    public static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");

    /**
     * Unix时间戳有效性
     */
    public static boolean isValidTimeStampMills(long timeStampMills) {
        // Only Long.MIN_VALUE counts as invalid; zero and negative millisecond values pass.
        return timeStampMills != INVALID_TIMESTAMP;
    }

}
