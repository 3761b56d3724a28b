package cn.selnorex.iting.convert;

import android.net.Uri;

import cn.selnorex.iting.listener.OnViewSaveListener;
import cn.selnorex.presenter.exception.PresenterException;

import java.util.concurrent.CountDownLatch;

/**
 * Turns a view save with a callback into a blocking call: run() starts the save, waits for the
 * saved file and returns getResultData(path, uri). A failed save throws PresenterException.
 */
public abstract class ViewInterceptConverter<T> {
    private String mPath;
    private Uri mUri;
    private boolean mSuccess;

    public abstract void onViewSave(OnViewSaveListener listener);

    public abstract T getResultData(String path, Uri uri);

    public T run() throws PresenterException {
        final CountDownLatch latch = new CountDownLatch(1);
        onViewSave(new OnViewSaveListener() {
            @Override
            public void onViewSaveSuccess(String path, Uri uri) {
                mPath = path;
                mUri = uri;
                mSuccess = true;
                latch.countDown();
            }

            @Override
            public void onViewSaveFailed() {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new PresenterException(e.getMessage());
        }
        if (!mSuccess) {
            throw new PresenterException("view not saved");
        }
        return getResultData(mPath, mUri);
    }
}
