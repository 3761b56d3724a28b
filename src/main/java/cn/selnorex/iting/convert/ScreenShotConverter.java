package cn.selnorex.iting.convert;

import android.graphics.Bitmap;

import cn.selnorex.iting.view.IMapView;
import cn.selnorex.presenter.exception.PresenterException;

import java.util.concurrent.CountDownLatch;

/**
 * Turns the map's screenshot callback into a blocking call: run() asks for the screenshot, waits
 * for its callback and returns getResultData(status, bitmap). Call it off the main thread.
 */
public abstract class ScreenShotConverter<T> {
    private int mStatus;
    private Bitmap mBitmap;

    public abstract void onMapScreenShot(IMapView.OnMapScreenShotListener listener);

    public abstract T getResultData(int status, Bitmap bitmap);

    public T run() throws PresenterException {
        final CountDownLatch latch = new CountDownLatch(1);
        onMapScreenShot(new IMapView.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(int status, Bitmap bitmap) {
                mStatus = status;
                mBitmap = bitmap;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new PresenterException(e.getMessage());
        }
        return getResultData(mStatus, mBitmap);
    }
}
