package cn.selnorex.architecture.impl.mode;

/**
 * Begin and end, in epoch ms, of one instance of a calendar event.
 */
public class CalendarEventInstanceMode {
    private long begin;
    private long end;

    public CalendarEventInstanceMode(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() {
        return begin;
    }
}
