package cn.selnorex.messagepushnew.impl.music;

import cn.selnorex.messagepushnew.core.MessagePushMerger;

import java.util.List;

/**
 * Only the newest music state matters: older waiting tasks are dropped.
 */
public class MusicTaskMerger implements MessagePushMerger<MusicPushTask> {

    @Override
    public void merge(List<MusicPushTask> tasks) {
        while (tasks.size() > 1) {
            tasks.remove(0);
        }
    }
}
