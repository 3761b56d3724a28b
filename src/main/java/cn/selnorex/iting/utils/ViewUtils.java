package cn.selnorex.iting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnViewSaveListener;
import cn.selnorex.presenter.PresenterAppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Toasts in the app context (PresenterAppContext), and a view saved as a photo.
 */
public class ViewUtils {

    public static void showToast(int strRes) {
        final Context context = PresenterAppContext.INSTANCE.getContext();
        // A toast needs a looper: callers on another thread post it to the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToastSuccess() {
        showToast(R.string.s_success);
    }

    public static void showToastFailed() {
        showToast(R.string.failed);
    }

    /**
     * Draws the view, at its laid-out size, into a PNG in the app's pictures folder and reports
     * its path and file Uri. Runs on the caller's thread.
     */
    public static void saveViewToPhotoFile(Context context, View view, OnViewSaveListener listener) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            listener.onViewSaveFailed();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            listener.onViewSaveFailed();
            return;
        }
        listener.onViewSaveSuccess(file.getAbsolutePath(), Uri.fromFile(file));
    }
}
