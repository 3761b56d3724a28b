package cn.selnorex.presenter.store.bluetooth;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives each watched task TIMEOUT_MS to answer, timed on the given Handler's thread; a task still
 * watched when its time runs out is failed with a timeout.
 */
public class BluetoothWatchDog {

    public static final long TIMEOUT_MS = 10 * 1000;

    private final Handler mHandler;
    private final Map<TaskInterrupter, Runnable> mWatched = new HashMap<>();

    public BluetoothWatchDog(Handler handler) {
        mHandler = handler;
    }

    public synchronized void startWatch(final TaskInterrupter interrupter) {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothWatchDog.this) {
                    if (mWatched.remove(interrupter) != this) {
                        return;
                    }
                }
                interrupter.onTimeout();
            }
        };
        mWatched.put(interrupter, timeout);
        mHandler.postDelayed(timeout, TIMEOUT_MS);
    }

    public synchronized void stopWatch(TaskInterrupter interrupter) {
        Runnable timeout = mWatched.remove(interrupter);
        if (timeout != null) {
            mHandler.removeCallbacks(timeout);
        }
    }

    /**
     * Gives a task that is still watched its full time again.
     */
    public synchronized void resetWatch(TaskInterrupter interrupter) {
        if (mWatched.containsKey(interrupter)) {
            stopWatch(interrupter);
            startWatch(interrupter);
        }
    }

    /**
     * Fails every watched task at once.
     */
    public void onBluetoothClosed() {
        ArrayList<TaskInterrupter> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(mWatched.keySet());
            for (Runnable timeout : mWatched.values()) {
                mHandler.removeCallbacks(timeout);
            }
            mWatched.clear();
        }
        for (TaskInterrupter interrupter : tasks) {
            interrupter.onClosed();
        }
    }
}
