/*
 * Uploads an account's unuploaded workouts through PServer as user 5, whose local store holds a
 * GPS segment for one of them, then asks WorkoutPresenter for each workout's trace as user 6. The
 * presenter answers true only for the workout the server holds GPS for, and the fixes then appear
 * in user 6's store, where the test reads them back. The test starts and stops the server itself
 * and waits with PServerTest's Answers and idleUntil.
 */
package cn.selnorex.presenter.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.host.ServerStandIn;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.PServerTest;
import cn.selnorex.presenter.mode.RideLocationMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A workout uploaded by user 5 with its GPS is fetched from the server into user 6's store. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTraceTest {

    @Test
    public void uploadedWorkoutIsMarkedAndItsTraceIsFetchedFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferenceService.init(app);
        LitePal.setContext(app);
        PowerContext power = new PowerContext(app);
        PresenterAppContext.INSTANCE.init(app, power);
        // Started here rather than in a setUp, so the finally block stops it even when an
        // assertion fails.
        ServerStandIn server = ServerStandIn.start();
        try {
            RideLocationMode segment = new RideLocationMode();
            // A single fix at 1_010_000 ms with latitude 31.3, the two values checked after the
            // download.
            segment.setLocationList(List.of(new LocationDB(1_010_000, 31.3, 121.6, 2f, 1, 5f, 8, 0, 1)));
            // Stored for user 5 under the segment start 1_000_000 ms, which is the first record's
            // start of 1000 s in milliseconds.
            power.getLocalStore().saveRideLocationInfo(5, 1_000_000, List.of(segment));
            for (long start : new long[]{1000, 3000}) { // only the first has GPS
                RealTimeSportDB record = new RealTimeSportDB();
                record.accountId = "acc1";
                record.startTimeStamp = start;
                record.save();
            }

            PServerTest.Answers answers = new PServerTest.Answers();
            // Uploads both unuploaded records of acc1 as user 5, whose store holds the GPS of the
            // first.
            PServer.INSTANCE.uploadWkDataNew(5, "acc1", "dev1", "W1", PDB.INSTANCE.getNoUploadRealTimeSportList("acc1"), answers);
            assertEquals("UPLOAD_WORKOUT_DATA", answers.await(1));
            // A successful upload marks both records, so none are left unuploaded.
            assertTrue(PDB.INSTANCE.getNoUploadRealTimeSportList("acc1").isEmpty());

            List<Object> got = new ArrayList<>();
            BaseDataListener<Boolean> listener = new BaseDataListener<Boolean>() {
                @Override
                public void onNext(Boolean found) {
                    got.add(found);
                }
            };
            WorkoutPresenter presenter = new WorkoutPresenter(power);
            // Each query spans start to start + 600 s; waiting for each answer before sending the
            // next keeps true and false in order.
            presenter.getWorkoutTraceModel(1000, 1600, "dev1", 6, "acc1", listener);
            PServerTest.idleUntil(() -> got.size() == 1);
            presenter.getWorkoutTraceModel(3000, 3600, "dev1", 6, "acc1", listener);
            PServerTest.idleUntil(() -> got.size() == 2);
            // Only the 1000 s workout had GPS, so the 3000 s one answers false.
            assertEquals(List.of(true, false), got);
            // The downloaded fix is read from user 6's store under the same 1_000_000 ms key.
            LocationDB fix = power.getLocalStore().getRideLocationInfo(6, 1_000_000).get(0).getLocationList().get(0);
            assertEquals(31.3, fix.getLatitude(), 1e-9);
            assertEquals(1_010_000, fix.getTimeStamp());
        } finally {
            server.stop();
        }
    }
}
