package cn.selnorex.messagepushnew.impl.calendar;

import cn.selnorex.messagepushnew.core.MessagePushMerger;
import cn.selnorex.messagepushnew.core.MessagePushTask;

import java.util.List;

/**
 * Calendar tasks carry no data and the push reads the calendar afresh, so one waiting task is
 * enough: the first is kept.
 */
public class CalendarTaskMerger implements MessagePushMerger<MessagePushTask> {

    @Override
    public void merge(List<MessagePushTask> tasks) {
        while (tasks.size() > 1) {
            tasks.remove(tasks.size() - 1);
        }
    }
}
