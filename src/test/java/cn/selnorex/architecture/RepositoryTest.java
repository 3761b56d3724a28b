/*
 * Checks Repository.subscribe through a MessagePushPresenter built on a fake context. Each
 * callback appends its name, and whether it ran on the main looper, to mEvents. One test expects
 * onStart at once on the calling thread, the value computed in the background, and onNext and
 * onComplete later on the main thread. The other expects a failing source and a throwing onNext
 * both to reach both onError callbacks.
 */
package cn.selnorex.architecture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.selnorex.architecture.exception.UIException;
import cn.selnorex.architecture.impl.repository.MessagePushPresenter;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.testutil.FakePresenterContext;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Repository.subscribe: work on the Bluetooth thread, callbacks on the main thread, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    private final List<String> mEvents = new ArrayList<>();

    private class Recorder extends BaseDataListener<Object> {
        private final boolean mFailOnNext;

        Recorder(boolean failOnNext) {
            mFailOnNext = failOnNext;
        }

        @Override
        public void onStart() {
            mEvents.add("start " + where());
        }

        @Override
        public void onNext(Object o) {
            mEvents.add("next " + o + " " + where());
            if (mFailOnNext) {
                throw new IllegalStateException("view gone");
            }
        }

        @Override
        public void onError(String msg) {
            mEvents.add("error message " + msg);
        }

        @Override
        public void onError(Throwable t) {
            // super.onError runs first, and the expected events show that it calls onError(String)
            // with the cause's text before the class name is recorded.
            super.onError(t);
            mEvents.add("error " + t.getClass().getSimpleName());
        }

        @Override
        public void onComplete() {
            mEvents.add("complete");
        }
    }

    private static String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
    }

    private static Repository repository() {
        return new MessagePushPresenter(new FakePresenterContext());
    }

    /**
     * Real time passes between idles, about two seconds in all, so background work can finish and
     * post its results. Robolectric runs those posted tasks on the main looper only when it is
     * idled.
     */
    private static void awaitMainLooper() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startRunsAtOnceThenNextAndCompleteOnTheMainThread() throws InterruptedException {
        repository().subscribe(Observable.fromCallable(RepositoryTest::where), new Recorder(false));
        // Before any idling only onStart has run, which shows it runs synchronously inside
        // subscribe.
        assertEquals(List.of("start main"), mEvents);
        awaitMainLooper();
        assertEquals(List.of("start main", "next background main", "complete"), mEvents);
    }

    @Test
    public void failuresReachBothErrorCallbacks() throws InterruptedException {
        repository().subscribe(Observable.error(new UIException(new RuntimeException("lost"))), new Recorder(false));
        awaitMainLooper();
        // An exception thrown from onNext arrives at the error callbacks wrapped as a UIException,
        // as the expected list shows.
        repository().subscribe(Observable.just("data"), new Recorder(true));
        awaitMainLooper();
        assertEquals(List.of("start main", "error message java.lang.RuntimeException: lost", "error UIException",
                "start main", "next data main", "error message java.lang.IllegalStateException: view gone", "error UIException"), mEvents);
    }
}
