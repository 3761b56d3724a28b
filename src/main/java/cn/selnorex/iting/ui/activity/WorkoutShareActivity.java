package cn.selnorex.iting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.ActivityUtils;

/**
 * Shows the saved share picture of a workout (its map and summary panel).
 */
public class WorkoutShareActivity extends TitleBarActivity {

    private static final String EXTRA_PATH = "share_image_path";

    /**
     * The picture is read from path; uri names the same file, and shareView is the layout it was
     * saved from, so neither is needed to show it.
     */
    public static void start(Context context, String path, Uri uri, View shareView) {
        Intent intent = new Intent(context, WorkoutShareActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        ActivityUtils.startActivityNewTaskIfNeeded(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_share);
        initTitleBar(R.string.share_title, true);

        ImageView ivShare = findViewById(R.id.iv_share_image);
        ivShare.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_PATH)));
    }
}
