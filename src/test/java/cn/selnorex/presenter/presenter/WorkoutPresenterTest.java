/*
 * Checks that WorkoutPresenter's week query returns only the logged-in account's workouts whose
 * start falls inside the Sunday-to-Saturday week of the given day, ordered by start. Records are
 * saved straight into the LitePal store, and the account id comes from the user info in
 * preferences. The listener collects start times and appends -1 on completion, and the test idles
 * the main looper until something arrives.
 */
package cn.selnorex.presenter.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.selnorex.baselib.data.ShareKey;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.PowerContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkoutPresenterTest {

    /**
     * Saves a record with only the account and the start time, in seconds, set.
     */
    private static void record(String account, long start) {
        RealTimeSportDB db = new RealTimeSportDB();
        db.accountId = account;
        db.startTimeStamp = start;
        db.save();
    }

    @Test
    public void weekQueryGivesTheAccountsRecordsOfThatWeekOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceService.init(app);
        LitePal.setContext(app);
        // commit writes synchronously, so the account id is in place before the presenter reads
        // it.
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putString(ShareKey.USER_IFNO, "{\"accountId\":\"me\"}").commit();
        // Wednesday 2024-03-13 in a Sunday-first week: Sun 03-10 00:00 UTC (1710028800 s) to
        // Sat 03-16 23:59:59.
        long sunday = 1710028800L;
        long nextSunday = sunday + 7 * 86400;
        // Five cases: the week's last second and its first second are in; the second before the
        // week, the start of the next week and another account's record are out.
        record("me", nextSunday - 1);
        record("me", sunday - 1);
        record("other", sunday + 3600);
        record("me", sunday);
        record("me", nextSunday);
        Calendar wednesday = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        // Noon on Wednesday: (1710028800 + 3 × 86400 + 43200) × 1000 = 1710331200000 ms.
        wednesday.setTimeInMillis((sunday + 3 * 86400 + 43200) * 1000);

        List<Long> starts = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        new WorkoutPresenter(new PowerContext(app)).getWorkoutViewModelWeek(wednesday,
                new BaseDataListener<List<RealTimeSportDB>>() {
                    @Override
                    public void onNext(List<RealTimeSportDB> list) {
                        for (RealTimeSportDB db : list) {
                            starts.add(db.getStartTimeStamp());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        errors.add(message);
                    }

                    @Override
                    public void onComplete() {
                        // -1 marks onComplete, so its position shows that it came after every
                        // record.
                        starts.add(-1L);
                    }
                });
        for (int i = 0; i < 100 && starts.isEmpty() && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[]", errors.toString());
        // The records were saved late-first, yet the expected list is ascending, so the result
        // comes ordered by start.
        assertEquals("[" + sunday + ", " + (nextSunday - 1) + ", -1]", starts.toString());
    }
}
