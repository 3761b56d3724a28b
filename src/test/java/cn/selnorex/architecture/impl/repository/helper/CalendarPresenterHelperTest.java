/*
 * Checks two static helpers of CalendarPresenterHelper under Robolectric. One packs reminder
 * timestamps into an array of per-month day bits. The other reads upcoming reminders from calendar
 * tables served by a test provider. The first test builds its dates with Calendar arithmetic
 * relative to now, so its expected array does not depend on the run date. The second test seeds
 * rows timed around the current moment and checks which rows come back and in what order.
 */
package cn.selnorex.architecture.impl.repository.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.selnorex.architecture.impl.mode.CalendarRemindMode;
import cn.selnorex.testutil.TableProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarPresenterHelperTest {

    /**
     * Milliseconds in one hour, used to place events before and after now.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Builds a reminder carrying only a timestamp, the only field the month-view test sets.
     */
    private static CalendarRemindMode remind(long timeStamp) {
        CalendarRemindMode mode = new CalendarRemindMode();
        mode.setTimeStamp(timeStamp);
        return mode;
    }

    @Test
    public void monthViewSetsOneBitPerDayInTheMonthSlot() {
        Calendar now = Calendar.getInstance();
        Calendar lastMonth = (Calendar) now.clone();
        // Day 1 of the previous month falls in slot 0 of the view, so it sets bit 0 and slot 0
        // reads 1.
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        Calendar nextMonthFifth = (Calendar) lastMonth.clone();
        // Two months after slot 0 is slot 2, and day 5 sets bit 4, so slot 2 reads 16.
        nextMonthFifth.add(Calendar.MONTH, 2);
        nextMonthFifth.set(Calendar.DAY_OF_MONTH, 5);
        // One month before slot 0, and nine months after it, both lie outside eight slots, so both
        // are dropped; slot 1, the current month, stays 0.
        Calendar twoMonthsAgo = (Calendar) lastMonth.clone();
        twoMonthsAgo.add(Calendar.MONTH, -1);
        Calendar farAhead = (Calendar) lastMonth.clone();
        farAhead.add(Calendar.MONTH, 9);

        List<CalendarRemindMode> reminds = new ArrayList<>();
        for (Calendar day : new Calendar[]{lastMonth, nextMonthFifth, twoMonthsAgo, farAhead}) {
            reminds.add(remind(day.getTimeInMillis()));
        }
        long[] view = CalendarPresenterHelper.getCalendarMonthView(reminds, 8);
        assertArrayEquals(new long[]{1, 0, 16, 0, 0, 0, 0, 0}, view);
    }

    @Test
    public void readsRemindersOfOwnedCalendarsEarliestFirstUpToTheSize() {
        TableProvider provider = TableProvider.calendar();
        long now = System.currentTimeMillis();
        // Calendar 2 is shared (account differs from owner): its events are left out.
        provider.db.execSQL("insert into calendars values (1, 'me', 'me', 1), (2, 'me', 'boss', 1)");
        // Event 2 has an empty title, and the test expects its content to come from the following
        // text field, Call mum.
        provider.db.execSQL("insert into events values (1, 1, ?, 0, 'Gym', null, 'Hall'), (2, 1, ?, 0, '', 'Call mum', null),"
                + " (3, 1, ?, 0, 'No reminder', null, null), (4, 2, ?, 0, 'Shared', null, null), (5, 1, ?, 0, 'Past', null, null)",
                new Object[]{now + 5 * HOUR, now + 2 * HOUR, now + HOUR, now + HOUR, now - HOUR});
        // Event 1 repeats: its instances are used instead of its start.
        provider.db.execSQL("insert into instances values (1, 1, ?, 0), (2, 1, ?, 0)", new Object[]{now + 3 * HOUR, now + 9 * HOUR});
        // Event 3 has no reminder row, event 4 sits in the shared calendar and event 5 started an
        // hour ago; none of them appears in the result.
        provider.db.execSQL("insert into reminders values (1, 1, 10, 1), (2, 2, 5, 1), (3, 4, 5, 1), (4, 5, 5, 1)");

        Context context = RuntimeEnvironment.getApplication();
        // With a size of 2, the two earliest kept starts come back: event 2 at now plus 2 hours,
        // then event 1's instance at plus 3 hours, ahead of its own start at plus 5 hours.
        List<CalendarRemindMode> reminds = CalendarPresenterHelper.getAllCalendarRemindModeFromSystem(context, now, 2);
        assertEquals(2, reminds.size());
        assertEquals("Call mum", reminds.get(0).content);
        assertEquals(now + 2 * HOUR, reminds.get(0).timeStamp);
        assertEquals("Gym", reminds.get(1).content);
        assertEquals(now + 3 * HOUR, reminds.get(1).timeStamp);
        // The reminder list holds the value from event 1's reminder row, 10.
        assertEquals(List.of(10), reminds.get(1).reminderList);
    }
}
