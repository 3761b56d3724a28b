/*
 * A dial for picking an hour (12 positions) or a minute (60 positions) by dragging a pointer.
 * onMeasure derives every size from the measured width and rebuilds the paints, so drawing depends
 * on a measure pass having run. onDraw paints the disc, pointer, tip anchor and labels from
 * currentAngle. Dragging updates currentAngle from the finger position, and releasing snaps it to
 * the nearest tick. Each touch update reports the value through OnTimeCallBack, while
 * setTypeAndValue sets the mode and angle from outside without calling it.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.FontUtil;
import cn.selnorex.iting.utils.UIUtil;

/**
 * 自定义设置时间表盘
 */

public class CustomSetTimeView extends View {
    private String TAG = "SetAlarmView";

    // 尺寸
    private float centerX; // 中心X点
    private float centerY; // 中心Y点
    private float centerCircleRadius; // 中心原点半径
    private float centerNumberDistance; // 表盘到数字中心点直线距离
    private float iconRadius;
    private float iconPadding;
    private float viewHeight, viewWidth;

    // 绘制
    private float currentAngle = 90.0F;
    private Paint bgPaint = new Paint();
    private Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * getPointByAngle writes into this shared point and returns it, so each call overwrites the
     * result of the previous one.
     */
    private PointF numberCenterPoint = new PointF();
    private Drawable mAnchorDrawable;
    private OnTimeCallBack callBack;

    public void setTimeCallBack(OnTimeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Chooses the hour or minute mode for drawing, snapping and reporting. The default is hour
     * mode.
     */
    private boolean isHourType = true;

    public CustomSetTimeView(Context context) {
        super(context, null);
        initBitmap();
    }

    public CustomSetTimeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initBitmap();
    }

    public CustomSetTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmap();
    }

    private void initBitmap() {
        if (null == mAnchorDrawable) {
            // The anchor drawable is loaded only once, even if the guard is reached again.
            mAnchorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_clock_anchor);
        }
    }

    private void initPaint() {
        // 背景圆
        bgPaint.setColor(getResources().getColor(R.color.colorBackgroundDeep));

        // 数字
        numberPaint = new Paint();
        // Text size is one twentieth of the width. Because the paints are rebuilt on every
        // measure, they follow the current view size.
        numberPaint.setTextSize(viewWidth / 20);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setColor(getResources().getColor(R.color.colorText));


        pointerPaint = new Paint();
        pointerPaint.setColor(getResources().getColor(R.color.colorSetTimePointBackground));

        numberPaint.setTypeface(FontUtil.INSTANCE.getTypeface());
        pointerPaint.setTypeface(FontUtil.INSTANCE.getTypeface());
    }

    /**
     * currentAngle is measured in degrees clockwise from 12 o'clock, matching getAngle. Hours use
     * 30° steps (3 gives 90°, 12 gives 360°) and minutes use 6° steps (15 gives 90°). The angle is
     * not reduced here, and postInvalidate lets this be called off the UI thread.
     */
    public void setTypeAndValue(boolean isHourType, int value) {
        this.isHourType = isHourType;
        if (isHourType) {
            currentAngle = 30 * value;
        } else {
            currentAngle = 6 * value;
        }
        postInvalidate();
    }

    // 绘制表盘
    @Override
    protected void onDraw(Canvas canvas) {
        // 背景圆盘
        canvas.drawCircle(centerX, centerY, viewWidth / 2, bgPaint);

        // The centre dot has a radius of one hundredth of the width, and the same paint draws the
        // pointer line.
        canvas.drawCircle(centerX, centerY, centerCircleRadius, pointerPaint);

        PointF p = getPointByAngle(currentAngle);
        canvas.drawLine(centerX, centerY, p.x, p.y, pointerPaint);

        // numberCenterPoint still holds the pointer tip from the getPointByAngle call above, so
        // the anchor square is centred on the tip. Its half-width is iconRadius minus iconPadding.
        final int left = (int) (numberCenterPoint.x - iconRadius + iconPadding);
        final int top = (int) (numberCenterPoint.y - iconRadius + iconPadding);
        final int right = (int) (numberCenterPoint.x + iconRadius - iconPadding);
        final int bottom = (int) (numberCenterPoint.y + iconRadius - iconPadding);
        mAnchorDrawable.setBounds(left, top, right, bottom);
        mAnchorDrawable.draw(canvas);

        // 表盘时间
        if (isHourType) {
            // Labels 1 to 12 sit at 30° to 360°, so 12 appears at the top.
            for (int i = 1, j = 30; i <= 12; i++, j += 30) {
                PointF np = getPointByAngle(j);
                canvas.drawText(String.valueOf(i), np.x, UIUtil.getCenterBaseLine(numberPaint, np.y), numberPaint);
            }
        } else {
            boolean pointerOffLabel = true;
            int j = 0;
            // Minute labels 00 to 55 sit at 0° to 330°. pointerOffLabel clears only when the
            // pointer lies exactly on a label angle.
            for (int i = 1; i <= 12; i++, j += 30) {
                // The angle modulo 360 is compared exactly with each label angle. Minute 15 (90°)
                // matches a label, so no dot is drawn. Minute 17 (102°) matches none, so the dot
                // is drawn at the tip.
                if ((float) j == currentAngle % 360) {
                    pointerOffLabel = false;
                }

                PointF np = getPointByAngle(j);
                // (i - 1) * 5 gives 0 to 55, and addZero pads values below 10, giving "00", "05"
                // up to "55".
                canvas.drawText(addZero((i - 1) * 5), np.x, UIUtil.getCenterBaseLine(numberPaint, np.y), numberPaint);
            }

            // 指针不在整五分钟刻度上时，在指针末端画一个小圆点
            if (pointerOffLabel) {
                PointF np = getPointByAngle(currentAngle);
                canvas.drawCircle(np.x, np.y, centerCircleRadius, numberPaint);
            }
        }

    }

    /**
     * Places a point on the circle of radius centerNumberDistance around the centre for a dial
     * angle. It returns the shared numberCenterPoint rather than a new object, so callers use the
     * result before making another call.
     */
    private PointF getPointByAngle(float angle) {
        double r = (double) centerNumberDistance;
        double singleRad = Math.PI / 180;

        float x = (float) (r * Math.sin(UIUtil.arcAngleToBitmapAngle(angle + 270) * singleRad)) + centerX;
        float y = (float) (r * Math.cos(UIUtil.arcAngleToBitmapAngle(angle + 270) * singleRad)) + centerY;
        numberCenterPoint.set(x, y);

        return numberCenterPoint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        centerX = this.viewWidth / 2F;
        centerY = this.viewHeight / 2F;

        // Every size is a fraction of the width. For a width of 400 px, the centre dot is 4, the
        // label radius is 400*17/2/20 = 170, iconRadius is 200-170 = 30, and iconPadding is 8,
        // which makes the anchor square 2*(30-8) = 44 px. centerY comes from the height.
        centerCircleRadius = viewWidth / 100;
        centerNumberDistance = viewWidth * 17 / 2 / 20;

        iconRadius = viewWidth / 2 - centerNumberDistance;
        iconPadding = viewWidth / 50;

        // The paints depend on viewWidth, so they are rebuilt here once the sizes are known.
        initPaint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // ACTION_DOWN does nothing, so a tap without movement still snaps on ACTION_UP. Returning
        // true keeps the gesture, so the MOVE and UP events arrive.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                currentAngle = getAngle(x, y, centerX, centerY);
                returnTime();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 松手时吸附到最近的刻度
                currentAngle = getAngle(x, y, centerX, centerY);
                // offset is half the tick spacing: 15° for the 30° hour ticks and 3° for the 6°
                // minute ticks. Ticks are checked from 0 up to 360, and the first one within
                // offset wins, so an exact tie goes to the lower tick. In hour mode, 100° snaps to
                // 90° and 350° snaps to 360°.
                currentAngle = currentAngle % 360;
                int offset = isHourType ? 15 : 3;
                for (float f = 0; f <= 360; f += offset * 2) {
                    if (Math.abs(currentAngle - f) <= offset) {
                        currentAngle = f;
                        break;
                    }
                }
                returnTime();
                postInvalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 两个点 求角度
     *
     * @param pointX     点1的X坐标
     * @param pointY     点1的Y坐标
     * @param centerOfCircleX 中心点的X坐标
     * @param centerOfCircleY 中心点的Y坐标
     * @return
     */

    private float getAngle(float pointX, float pointY, float centerOfCircleX, float centerOfCircleY) {
        float x = pointX - centerOfCircleX;
        float y = -(pointY - centerOfCircleY);
        // atan of y/x covers -90° to 90°. Adding 180 for the left half and 360 for the lower right
        // gives 0° to 360° counterclockwise from the positive x axis, with y negated because
        // screen y grows downward. The return converts this to clockwise from the top: right gives
        // 90 and down gives 180. When x is 0, y/x is ±Infinity, so atan gives ±90.
        double degrees = Math.atan(y / x) / Math.PI * 180;
        if (x < 0) {
            degrees += 180;
        } else if (y < 0) {
            degrees += 360;
        }
        return ((float) (360 - degrees + 90)) % 360;
    }

    private void returnTime() {
        if (null == callBack) {
            return;
        }

        if (isHourType) {
            // Rounds to the nearest hour, so 95° gives 3. Angles below 15° round to 0 and are
            // reported as 12. During a drag the angle is not snapped, so rounding picks the
            // nearest hour.
            int hour = Math.round(currentAngle / 30);
            if (hour == 0) {
                hour = 12;
            }
            callBack.time(isHourType, hour);
        } else {
            // Angles from 357° up round to 60, which is reported as 0 so the result stays in 0 to
            // 59.
            int min = Math.round(currentAngle / 6);
            if (min == 60) {
                min = 0;
            }
            callBack.time(isHourType, min);
        }
    }

    /**
     * 小于10的加0
     *
     * @param time
     */
    private String addZero(int time) {
        return (time < 10 ? "0" : "") + time;
    }

    /**
     * isHourType tells the receiver whether time is an hour (1 to 12) or a minute (0 to 59).
     */
    public interface OnTimeCallBack {
        void time(boolean isHourType, int time);
    }
}
