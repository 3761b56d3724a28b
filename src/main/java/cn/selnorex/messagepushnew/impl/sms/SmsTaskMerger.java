package cn.selnorex.messagepushnew.impl.sms;

import android.content.Context;

import cn.selnorex.messagepushnew.core.MessagePushMerger;

import java.util.List;

/**
 * Every SMS is pushed: nothing is merged.
 */
public class SmsTaskMerger implements MessagePushMerger<SmsPushTask> {

    /**
     * The context is not needed for merging.
     */
    public SmsTaskMerger(Context context) {
    }

    @Override
    public void merge(List<SmsPushTask> tasks) {
    }
}
