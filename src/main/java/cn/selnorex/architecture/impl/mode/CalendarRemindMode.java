/*
 * Holds one upcoming calendar reminder: the event id, location, text, start time in milliseconds
 * and the reminder offsets in minutes read from the system calendar. compareTo orders instances by
 * start time, which the calendar helper relies on when it sorts before trimming its list. isEqual
 * compares them field by field.
 */
package cn.selnorex.architecture.impl.mode;

import java.util.ArrayList;
import java.util.List;

public class CalendarRemindMode implements Comparable<CalendarRemindMode> {
    public long id;
    public String area;
    public String content;
    public long timeStamp;
    /**
     * Starts as an empty list so size checks work before any setter runs; setReminderList replaces
     * the reference instead of copying the list.
     */
    public List<Integer> reminderList = new ArrayList<>();

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReminderList(List<Integer> reminderList) {
        this.reminderList = reminderList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getArea() {
        return area;
    }

    public String getContent() {
        return content;
    }

    public List<Integer> getReminderList() {
        return reminderList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * Orders ascending by timeStamp only, so two reminders at the same instant compare as 0 even
     * if their ids or text differ. The explicit branches return -1, 0 or 1 instead of casting a
     * long difference to int.
     */
    @Override
    public int compareTo(CalendarRemindMode o) {
        if (this.getTimeStamp() == o.getTimeStamp()) {
            return 0;
        } else if (this.timeStamp > o.getTimeStamp()) {
            return 1;
        } else {
            return -1;
        }
    }


    /**
     * Reminder lists must have the same size and match element by element in the same order, so
     * [5, 10] and [10, 5] differ. After that, id, timeStamp, area and content must all match, with
     * area and content compared in a null-aware way.
     */
    public boolean isEqual(CalendarRemindMode other) {
        boolean isEqual = true;
        if (getReminderList().size() == other.getReminderList().size()) {
            for (int i = 0; i < getReminderList().size(); i++) {
                if (!getReminderList().get(i).equals(other.getReminderList().get(i))) {
                    isEqual = false;
                }
            }
        } else {
            isEqual = false;
        }
        return isEqual
                && getId() == other.getId()
                && getId() == other.getId()
                && getTimeStamp() == other.getTimeStamp()
                && isObjectEqual(getArea(), other.getArea())
                && isObjectEqual(getContent(), other.getContent());
    }

    /**
     * Two nulls count as equal, and one null against a non-null value counts as different.
     */
    private boolean isObjectEqual(Object object1, Object object2) {
        if (object1 != null && object2 != null) {
            return object1.equals(object2);
        }
        return object1 == null && object2 == null;
    }
}
