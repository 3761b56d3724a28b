package cn.selnorex.iting.listener;

import android.net.Uri;

/**
 * Result of saving a view to a photo file.
 */
public interface OnViewSaveListener {
    void onViewSaveSuccess(String path, Uri uri);

    void onViewSaveFailed();
}
