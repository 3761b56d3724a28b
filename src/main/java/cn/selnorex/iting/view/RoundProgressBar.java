/*
 * Draws a full light grey ring, then an accent-coloured arc over it that starts at 12 o'clock and
 * sweeps clockwise by the set percentage. setCurrentProgress stores the value and asks for a
 * redraw.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;

/**
 * A ring that fills clockwise from the top with a percentage; 100 and more is a full ring.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private double mPercent;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCurrentProgress(double percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the square is shrunk by one stroke width
        // so that the stroke, centred on the arc path, stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        float side = Math.min(getWidth(), getHeight()) - stroke;
        mRect.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // The sweep is percent × 3.6 degrees, capped at 360: 25 gives 90°, and 150 gives a full
        // 360°.
        canvas.drawArc(mRect, -90, (float) Math.min(360, mPercent * 3.6), false, mPaint);
    }
}
