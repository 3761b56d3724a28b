package cn.selnorex.messagepushnew.impl.call;

import android.content.Context;

import cn.selnorex.messagepushnew.core.MessagePushMerger;

import java.util.List;

/**
 * A waiting incoming-call task is dropped once a later missed or hang-up task shows that call is
 * over, so the device does not ring for a finished call.
 */
public class PhoneCallTaskMerger implements MessagePushMerger<PhoneCallPushTask> {

    /**
     * The context is not needed for merging.
     */
    public PhoneCallTaskMerger(Context context) {
    }

    @Override
    public void merge(List<PhoneCallPushTask> tasks) {
        boolean callEndsLater = false;
        for (int i = tasks.size() - 1; i >= 0; i--) {
            PhoneCallPushTask task = tasks.get(i);
            if (task.isIncomeCall()) {
                if (callEndsLater) {
                    tasks.remove(i);
                }
            } else {
                callEndsLater = true;
            }
        }
    }
}
