/*
 * Drives MessagePushManager's queue through a creator and an executor. A creator adds tasks, the
 * executor records what is pushed, and mDispose reports each push's result back. The main looper
 * is stepped by hand to pin the push delay and retry timing. Tests cover one task at a time,
 * merging of newer tasks, the retry limit, restart and release.
 */
package cn.selnorex.messagepushnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.impl.calendar.CalendarManager;
import cn.selnorex.messagepushnew.impl.music.MusicManager;
import cn.selnorex.messagepushnew.impl.music.MusicPushTask;
import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push controller's rules, through MessagePushManager as the push service sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushManagerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh manager and list.
     */
    private final MessagePushManager mManager = new MessagePushManager();
    /**
     * Every task handed to the executor, in order, including each retry.
     */
    private final List<MessagePushTask> mExecuted = new ArrayList<>();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private CalendarManager calendarPush() {
        CalendarManager creator = new CalendarManager(mContext);
        // Kept in mDispose; the tests report each push's success or failure through it.
        mDispose = mManager.setupCalendarPush(mContext, creator, mExecuted::add);
        return creator;
    }

    private MessagePushResultDispose<MessagePushTask> mDispose;

    @Test
    public void taskOnEmptyQueueRunsAfterTheDelayAndSuccessMovesToTheNext() {
        CalendarManager creator = calendarPush();
        MessagePushTask first = new MessagePushTask();
        creator.notifyMessagePushTaskAdd(first);
        // 299 ms runs nothing and the 300th ms runs the task, so the delay on an empty queue is
        // 300 ms.
        idle(299);
        assertEquals(0, mExecuted.size());
        idle(1);
        assertEquals(List.of(first), mExecuted);

        // A task added while one is in flight waits for its result.
        MessagePushTask second = new MessagePushTask();
        creator.notifyMessagePushTaskAdd(second);
        // A full second with no result still leaves the second task waiting.
        idle(1000);
        assertEquals(1, mExecuted.size());
        mDispose.setResult(first, true, null);
        // Success on the first pushes the second 300 ms later.
        idle(300);
        assertEquals(List.of(first, second), mExecuted);
    }

    @Test
    public void newerTasksMergeBeforeThePush() {
        List<MusicPushTask> executed = new ArrayList<>();
        MusicManager creator = new MusicManager(new ComponentName(mContext, "Listener"));
        mManager.setupMusicPush(creator, executed::add);
        // All three are added within the delay, before any push.
        for (String title : new String[]{"a", "b", "c"}) {
            creator.notifyMessagePushTaskAdd(new MusicPushTask(new MusicMode(title, "x", true)));
        }
        idle(1000);
        assertEquals(1, executed.size());
        // Only the newest, "c", is pushed.
        assertEquals("c", executed.get(0).getMusicMode().getTitle());
    }

    @Test
    public void failuresRetryUpToTheLimitAndRestartRevives() {
        CalendarManager creator = calendarPush();
        MessagePushTask task = new MessagePushTask();
        creator.notifyMessagePushTaskAdd(task);
        // Ten rounds of 300 ms. A failure is reported only when a push happened in that round.
        // Pushes stop at 5: the first plus four retries. The later rounds add nothing.
        for (int i = 0; i < 10; i++) {
            idle(300);
            if (mExecuted.size() > i) {
                mDispose.setResult(task, false, "no answer");
            }
        }
        assertEquals(5, mExecuted.size());

        // Restart pushes the stopped task again after the delay: 6.
        mManager.restartPush();
        idle(300);
        assertEquals(6, mExecuted.size());
        // Pushed with no result yet: the restart takes it as failed and pushes it again.
        mManager.restartPush();
        idle(300);
        assertEquals(7, mExecuted.size());

        // After release nothing more runs.
        mDispose.setResult(task, false, "no answer");
        // The failure reported just before release schedules nothing that runs afterwards.
        mManager.release();
        idle(1000);
        assertEquals(7, mExecuted.size());
    }
}
