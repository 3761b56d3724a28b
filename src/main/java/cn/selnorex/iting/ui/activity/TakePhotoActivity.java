package cn.selnorex.iting.ui.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.selnorex.iting.R;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The watch as the camera's remote: the back camera's preview; while shown, the watch's shutter
 * takes a photo, saved as a JPEG in the app's pictures folder, and the watch leaving its camera
 * mode closes the screen.
 */
public class TakePhotoActivity extends TitleBarActivity implements IRemoteTakePhotoControl, SurfaceHolder.Callback {
    private static final String TAG = "TakePhotoActivity";

    private Camera mCamera;
    /** The preview's surface while it exists. */
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        initTitleBar(R.string.camera, true);
        ((SurfaceView) findViewById(R.id.sv_take_photo)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when the phone has no back camera.
        mCamera = Camera.open();
        startPreview();
        RemoteControlManager.INSTANCE.registerRemoteTakePhoto(this);
    }

    @Override
    protected void onPause() {
        RemoteControlManager.INSTANCE.registerRemoteTakePhoto(null);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    private void startPreview() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "no preview: " + e);
        }
    }

    // The watch's commands come on the link's thread; the camera is used on the main thread.
    @Override
    public void startTakePhoto() {
        runOnUiThread(() -> {
            if (mCamera != null) {
                mCamera.takePicture(null, null, this::savePhoto);
            }
        });
    }

    @Override
    public void endTakePhoto() {
        runOnUiThread(this::finish);
    }

    /** One file a photo, named by the time it was taken; the preview, stopped by the picture, goes on. */
    private void savePhoto(byte[] jpeg, Camera camera) {
        camera.startPreview();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name))) {
            out.write(jpeg);
        } catch (IOException e) {
            LogUtil.e(TAG, "photo not saved: " + e);
        }
    }
}
