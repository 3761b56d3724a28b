/*
 * Turns an asynchronous operation into a blocking call: run starts doAsyncTask, then waits on a
 * one-shot latch that the first setResult or setError releases, and returns the result or throws
 * the stored error.
 */
package cn.selnorex.presenter.store.bluetooth;

import cn.selnorex.architecture.exception.PresenterException;

import java.util.concurrent.CountDownLatch;

public abstract class SyncConverter<T> {

    private final CountDownLatch mDoneSignal = new CountDownLatch(1);
    private T result;
    private PresenterException mException;

    public void setResult(T result) {
        this.result = result;
        mDoneSignal.countDown();
    }

    public void setError(PresenterException error) {
        this.mException = error;
        mDoneSignal.countDown();
    }

    public T run() throws PresenterException {
        doAsyncTask();
        try {
            mDoneSignal.await();
        } catch (InterruptedException e) {
            // The caller gave up waiting: it keeps its interrupt and gets a failure, not a result.
            Thread.currentThread().interrupt();
            throw new PresenterException(e);
        }
        // If both an error and a result were set, the error wins, because it is checked first.
        if (mException != null) {
            throw mException;
        }
        return result;
    }

    public abstract void doAsyncTask();
}
