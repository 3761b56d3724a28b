package cn.selnorex.iting.bean;

import android.net.Uri;

/**
 * The saved share image of a workout trace: its file path and Uri.
 */
public class WorkoutMapViewModel {
    private String path;
    private Uri uri;

    public WorkoutMapViewModel(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }
}
