package cn.selnorex.core.presenter;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Where repository work runs and where its results are delivered.
 */
public class ThreadScheduler {

    /**
     * One background thread: Bluetooth calls block until the watch answers, and the watch takes
     * one command at a time.
     */
    public Scheduler forBluetooth() {
        return Schedulers.single();
    }

    public Scheduler forMainThread() {
        return AndroidSchedulers.mainThread();
    }
}
