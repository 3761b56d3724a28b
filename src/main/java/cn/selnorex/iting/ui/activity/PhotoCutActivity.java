/*
 * Builds the cropped bitmap once in onCreate and keeps it in mCropBitmap for both the preview and
 * the save. An unreadable photo path ends the screen before any button is wired. Saving always
 * finishes the screen, and setResult runs only if no IOException came before it.
 */
package cn.selnorex.iting.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ImageView;

import cn.selnorex.iting.R;
import cn.selnorex.presenter.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops "photo_path" to the centred part of aspect "crop_aspect" (width / height), no larger than
 * "crop_max_width" × "crop_max_height", cut to a circle when "is_crop_circle". OK writes it as PNG
 * to "crop_path" and returns RESULT_OK.
 */
public class PhotoCutActivity extends TitleBarActivity {
    private static final String TAG = "PhotoCutActivity";

    private Bitmap mCropBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cut);
        initTitleBar(R.string.crop_photo, true);

        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("photo_path"));
        if (photo == null) {
            LogUtil.i(TAG, "photo can't be read");
            finish();
            return;
        }
        mCropBitmap = crop(photo);
        ((ImageView) findViewById(R.id.iv_crop_preview)).setImageBitmap(mCropBitmap);

        findViewById(R.id.btn_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_crop_ok).setOnClickListener(v -> saveCrop());
    }

    private Bitmap crop(Bitmap photo) {
        float aspect = getIntent().getFloatExtra("crop_aspect", 1.0f);
        int width = photo.getWidth();
        int height = photo.getHeight();
        int cropWidth = width;
        // The width is tried first: cropHeight is the full width divided by aspect, and if that
        // exceeds the photo the full height is used instead. For a 4000×3000 photo with aspect 1,
        // 4000 > 3000, so the crop is 3000×3000 at left 500, top 0.
        int cropHeight = Math.round(width / aspect);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * aspect);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;

        int maxWidth = getIntent().getIntExtra("crop_max_width", cropWidth);
        int maxHeight = getIntent().getIntExtra("crop_max_height", cropHeight);
        // Capping at 1 means a small crop is never enlarged, and missing limits default to the
        // crop size, giving 1. With 240×240 limits and a 3000×3000 crop, scale is 0.08 and the
        // output is 240×240.
        float scale = Math.min(1f, Math.min(maxWidth / (float) cropWidth, maxHeight / (float) cropHeight));
        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero size.
        int outWidth = Math.max(1, Math.round(cropWidth * scale));
        int outHeight = Math.max(1, Math.round(cropHeight * scale));

        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF(0, 0, outWidth, outHeight);
        if (getIntent().getBooleanExtra("is_crop_circle", false)) {
            // The photo is drawn only where the oval is.
            canvas.drawOval(dst, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // The source rectangle selects the centred crop, and drawing it into dst scales it to the
        // output size in one filtered step.
        canvas.drawBitmap(photo, new Rect(left, top, left + cropWidth, top + cropHeight), dst, paint);
        return out;
    }

    private void saveCrop() {
        // PNG keeps the transparent corners of a circular crop.
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("crop_path"))) {
            mCropBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            LogUtil.e(TAG, "crop not saved: " + e.getMessage());
        }
        finish();
    }
}
