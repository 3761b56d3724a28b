package cn.selnorex.presenter.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.mode.RideData;
import cn.selnorex.presenter.mode.RidePRData;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ride's distance from the fixes the phone's GPS delivers, without the watch's pause range.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTaskTest {

    @Test
    public void distanceSkipsThePausedRangeAndSpeedComesFromTheLastFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceService.init(app);
        LitePal.setContext(app);
        RideTask task = new RideTask(new PowerContext(app), 1, null);
        long t0 = System.currentTimeMillis() - 60_000;
        task.startRide(t0);

        // 0.001 degree of latitude is 110.9 m here. The watch paused from t0+2.5 s to t0+4.5 s; the fixes
        // at 3 s and 4 s (2 km away) fall in that pause. The last fix has no speed of its own.
        double[] lat = {0, 0.001, 0.010, 0.020, 0.021, 0.022};
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < lat.length; i++) {
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(30 + lat[i]);
            loc.setLongitude(120);
            loc.setTime(t0 + (i + 1) * 1000L);
            loc.setElapsedRealtimeNanos((i + 1) * 1_000_000_000L);
            loc.setSpeed(i == lat.length - 1 ? 0 : 5);
            shadowOf(lm).simulateLocation(loc);
            shadowOf(Looper.getMainLooper()).idle();
            for (int n = 0; n < 100 && PDB.INSTANCE.getLocationDB(t0, t0 + 10_000).size() <= i; n++) {
                Thread.sleep(20);
            }
        }

        RideData data = task.getRideDistance(t0, Collections.singletonList(new RidePRData(t0 + 2500, t0 + 4500)));

        assertEquals(221, data.getDistance()); // 2 x 110.9 m
        // 110.9 m in the last second: 110.9 m/s, 399 km/h.
        assertEquals(399, data.getSpeed());
    }
}
