package cn.selnorex.bluetooth.mode;

import java.util.List;

/**
 * One calendar reminder as sent to the watch's day view.
 */
public class CalendarBT {
    /** Seconds. */
    public long time;
    /** Minutes before the event, one per reminder. */
    public List<Integer> reminders;
    public String title;
    public String location;
}
