package cn.selnorex.iting.bean;

import android.graphics.Bitmap;

/**
 * Result of a map screenshot. Status 0 is a failure.
 */
public class ScreenShotBean {
    private int status;
    private Bitmap bitmap;

    public ScreenShotBean(int status, Bitmap bitmap) {
        this.status = status;
        this.bitmap = bitmap;
    }

    public int getStatus() {
        return status;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
