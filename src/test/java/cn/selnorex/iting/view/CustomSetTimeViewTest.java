/*
 * Checks that the time dial measures a touch from the centre of its own measured size. A 400 by
 * 200 dial is tapped right of (200, 100), and the dial must report hour 3 through its callback.
 */
package cn.selnorex.iting.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSetTimeViewTest {

    @Test
    public void aWideDialTakesTheTimeFromItsOwnCentre() {
        CustomSetTimeView dial = new CustomSetTimeView(RuntimeEnvironment.getApplication());
        List<Integer> hours = new ArrayList<>();
        dial.setTimeCallBack((isHourType, time) -> hours.add(time));
        // Both specs are EXACTLY, so the measured size is exactly 400 by 200 and its centre is
        // half of each side.
        dial.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));

        // Right of the centre (200, 100): three o'clock.
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP, with no DOWN first, is enough to produce one callback with the hour.
        dial.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 100, 0));
        assertEquals(List.of(3), hours);
    }
}
