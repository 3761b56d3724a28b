package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;

/**
 * A rotary dial the user turns with a finger. Every STEP_DEGREES of turn fires clockwise() or
 * counterClockwise() and turns the drawn scale with the finger; lifting the finger fires stop().
 * The scale has 12 ticks for hours or 60 for minutes.
 */
public class ManualCalibrationRegulatorView extends View {
    private static final float STEP_DEGREES = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RotateCallBack mRotateCallBack;
    private boolean mIsTimeHScale = true;
    /** Turn of the drawn scale, degrees clockwise. */
    private float mRotation;
    /** Finger angle at the last fired step. */
    private float mLastAngle;

    public ManualCalibrationRegulatorView(Context context) {
        this(context, null);
    }

    public ManualCalibrationRegulatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateCallBack(RotateCallBack rotateCallBack) {
        mRotateCallBack = rotateCallBack;
    }

    public void setIsTimeHScale(boolean isTimeHScale) {
        mIsTimeHScale = isTimeHScale;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float angle = angleOf(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastAngle = angle;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Shortest turn between the two angles, in (-180, 180].
                float delta = angle - mLastAngle;
                if (delta > 180) {
                    delta -= 360;
                } else if (delta <= -180) {
                    delta += 360;
                }
                while (Math.abs(delta) >= STEP_DEGREES) {
                    float step = delta > 0 ? STEP_DEGREES : -STEP_DEGREES;
                    delta -= step;
                    mLastAngle += step;
                    mRotation += step;
                    if (mRotateCallBack != null) {
                        if (step > 0) {
                            mRotateCallBack.clockwise();
                        } else {
                            mRotateCallBack.counterClockwise();
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRotateCallBack != null) {
                    mRotateCallBack.stop();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Angle of a point around the centre, degrees clockwise from 12 o'clock. */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBackgroundDeep));
        canvas.drawCircle(cx, cy, radius, mPaint);

        int ticks = mIsTimeHScale ? 12 : 60;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorText));
        mPaint.setStrokeWidth(radius / 60);
        canvas.save();
        canvas.rotate(mRotation, cx, cy);
        for (int i = 0; i < ticks; i++) {
            // Every fifth minute tick and every hour tick is long.
            float length = (mIsTimeHScale || i % 5 == 0) ? radius / 6 : radius / 12;
            canvas.drawLine(cx, cy - radius * 0.95f, cx, cy - radius * 0.95f + length, mPaint);
            canvas.rotate(360f / ticks, cx, cy);
        }
        canvas.restore();

        // Fixed pointer at 12 o'clock.
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSetTimePointBackground));
        canvas.drawCircle(cx, cy - radius * 0.6f, radius / 14, mPaint);
    }

    public interface RotateCallBack {
        void clockwise();

        void counterClockwise();

        void stop();
    }
}
