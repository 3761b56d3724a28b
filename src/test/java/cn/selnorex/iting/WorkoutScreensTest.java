/*
 * Tests the workout list and the workout trace map under Robolectric. The list is filled either
 * from a connected WatchStandIn or from RealTimeSportDB rows on the phone, and the tests poll its
 * adapter until the expected rows appear. Trace tests store GPS segments in the local store, or
 * upload them to ServerStandIn, and then open WorkoutTraceActivity. Because graphics run in legacy
 * mode, each draw of the map view lands on a recording canvas, so the paths, their point counts
 * and their paint colour can be checked. Times are built in seconds from the start of the current
 * week, so the data always falls in the week the list shows first.
 */
package cn.selnorex.iting;

import static cn.selnorex.iting.ScreenKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.host.ServerStandIn;
import cn.selnorex.host.WatchStandIn;
import cn.selnorex.iting.adapter.ExerciseAdapter;
import cn.selnorex.iting.bean.ExerciseInfo;
import cn.selnorex.iting.ui.activity.CalendarActivity;
import cn.selnorex.iting.ui.activity.WorkoutActivity;
import cn.selnorex.iting.ui.activity.WorkoutTraceActivity;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.PServerTest;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.util.TimeUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** Workouts synced from the watch and listed by week, and a workout's trace drawn on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // drawing is recorded, so the map's track can be read back
public class WorkoutScreensTest {
    /**
     * One rule instance per test; it destroys the screens it started once the test ends.
     */
    @Rule
    public final ScreenKit screens = new ScreenKit();

    /** Seconds into the current week (the list shows the week of today). */
    private static long inThisWeek(long seconds) {
        // Index 0 is the week start in seconds. For example, inThisWeek(3600) is one hour into
        // this week, while inThisWeek(-3 * 86400) falls three days before it, in last week.
        return TimeUtil.returnWeekStartAndEndTime(Calendar.getInstance())[0] + seconds;
    }

    private static RecyclerView.Adapter<?> list(Activity screen) {
        // The adapter is read again on every call, so polling sees the screen's current data.
        return ((RecyclerView) screen.findViewById(R.id.rv_workout)).getAdapter();
    }

    /** The type of the row after the header and the week: 1 a workout, 4 none; -1 while loading. */
    private static int thirdRow(Activity screen) {
        // The item-count guard keeps getItemViewType from being called with position 2 before that
        // row exists.
        return list(screen).getItemCount() > 2 ? list(screen).getItemViewType(2) : -1;
    }

    /** The map's drawing, recorded on a canvas of its size. */
    private static ShadowCanvas drawn(View map) {
        // Bitmap.createBitmap throws for a zero width or height, so this only works once the map
        // view has been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        // A new canvas is made for every call, so the recorded counts describe a single draw of
        // the map.
        map.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void workoutsSyncFromTheWatchAndAreListedNewestFirst() {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        // The second constructor argument is the start time. This workout starts at hour 1 and the
        // next at hour 2, inserted oldest first.
        watch.workouts.add(new RealTimeSportBT(0, inThisWeek(3600), 900, 70000, 1500, 30, 120, inThisWeek(5400), 2, 0, 300, 5, 0));
        watch.workouts.add(new RealTimeSportBT(0, inThisWeek(7200), 50, 9000, 200, 5, 90, inThisWeek(7500), 1, 0, 0, 0, 0));
        Activity screen = screens.start(WorkoutActivity.class);

        waitFor(() -> list(screen).getItemCount() == 4, Duration.ofMillis(100)); // header, week, two workouts
        // Syncing empties the watch's workout list.
        assertTrue(watch.workouts.isEmpty());
        List<Long> starts = new ArrayList<>();
        // Rows 0 and 1 are the header and the week, so the workouts sit at positions 2 and 3.
        for (int i = 2; i < 4; i++) {
            starts.add(((ExerciseAdapter) list(screen)).getData().get(i).getData().getStartTimeStamp());
        }
        // The hour-2 workout comes before the hour-1 one: newest first, whatever order the watch
        // sent them in.
        assertEquals(List.of(inThisWeek(7200), inThisWeek(3600)), starts);
        // The progress bar is hidden once loading has finished.
        assertEquals(View.GONE, screen.findViewById(R.id.pb_workout).getVisibility());
    }

    @Test
    public void aFailedSyncStillListsThePhonesWorkouts() {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        watch.silent = true; // in range, but it answers nothing
        RealTimeSportDB stored = new RealTimeSportDB();
        stored.accountId = "";
        stored.startTimeStamp = inThisWeek(3600);
        stored.save();
        Activity screen = screens.start(WorkoutActivity.class);
        // Even with no answer from the watch, the stored record shows up as a workout row.
        waitFor(() -> thirdRow(screen) == 1, Duration.ofMillis(100));
    }

    @Test
    public void aListedWorkoutsTraceIsFetchedFromTheServerAndDrawnOnTheMap() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        try {
            ScreenKit.logIn();
            ScreenKit.storeBoundWatch(); // not in range: the list comes from the phone
            RealTimeSportDB record = new RealTimeSportDB();
            record.accountId = "acc1";
            record.type = 2;
            record.startTimeStamp = inThisWeek(3600);
            // A record of type 2 that lasts 600 s, owned by acc1, the account logIn stores.
            record.endTimeStamp = inThisWeek(4200);
            record.save();
            // Uploaded with its GPS from the account's other phone (user 5).
            RideLocationMode segment = new RideLocationMode();
            // The location store and LocationDB use milliseconds, while the record uses seconds;
            // the three points fall 1, 2 and 3 s after the start.
            long ms = record.startTimeStamp * 1000;
            segment.setLocationList(List.of(new LocationDB(ms + 1000, 31.30, 121.60, 2f, 1, 5f, 8, 0, 1),
                    new LocationDB(ms + 2000, 31.31, 121.61, 2f, 1, 5f, 8, 0, 1), new LocationDB(ms + 3000, 31.32, 121.60, 2f, 1, 5f, 8, 0, 1)));
            // Saved under user 5, while logIn stores user 6, so the screen can only get this track
            // from the server.
            ITINGApplication.getPowerContext().getLocalStore().saveRideLocationInfo(5, ms, List.of(segment));
            PServerTest.Answers answers = new PServerTest.Answers();
            // await(1) returns the name of the first answer the upload produced.
            PServer.INSTANCE.uploadWkDataNew(5, "acc1", "SW-0001", "X11", List.of(record), answers);
            assertEquals("UPLOAD_WORKOUT_DATA", answers.await(1));

            Activity workouts = screens.start(WorkoutActivity.class);
            RecyclerView rows = workouts.findViewById(R.id.rv_workout);
            waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null, Duration.ofMillis(100));
            rows.findViewHolderForAdapterPosition(2).itemView.performClick();
            // peekNextStartedActivity leaves the intent in the queue, so startNext can still take
            // it on the next line.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Activity trace = screens.startNext(WorkoutTraceActivity.class);

            View map = ((ViewGroup) trace.findViewById(R.id.map_view_container)).getChildAt(0);
            assertTrue(map instanceof com.amap.api.maps.MapView); // a track in mainland China
            // Polls until the map has drawn exactly one path, then checks it has all three points
            // and the expected green paint.
            waitFor(() -> drawn(map).getPathPaintHistoryCount() == 1, Duration.ofMillis(100));
            assertEquals(3, shadowOf(drawn(map).getDrawnPath(0)).getPoints().size());
            assertEquals(Color.rgb(44, 177, 44), drawn(map).getDrawnPathPaint(0).getColor());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pickingAWeekInTheCalendarListsThatWeeksWorkouts() {
        ScreenKit.storeBoundWatch();
        RealTimeSportDB lastWeek = new RealTimeSportDB();
        lastWeek.accountId = "";
        // Three days before this week starts, so the record belongs to last week only.
        lastWeek.startTimeStamp = inThisWeek(-3 * 86400);
        lastWeek.save();
        Activity screen = screens.start(WorkoutActivity.class);
        // Type 4 in row 2 means this week has no workouts.
        waitFor(() -> thirdRow(screen) == 4, Duration.ofMillis(100)); // none this week

        screen.findViewById(R.id.iv_title_right_first).performClick();
        Intent pick = ScreenKit.started();
        // The calendar is built from the intent the workout screen started, and the same intent is
        // passed to receiveResult so Robolectric can match the request.
        Activity calendar = screens.start(CalendarActivity.class, pick);
        ((CalendarView) calendar.findViewById(R.id.cv_calendar)).setDate(lastWeek.startTimeStamp * 1000);
        calendar.findViewById(R.id.btn_calendar_ok).performClick();
        // Robolectric does not route results between screens, so the calendar's result code and
        // intent are handed back by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        waitFor(() -> thirdRow(screen) == 1, Duration.ofMillis(100));
        assertEquals(lastWeek.startTimeStamp, ((ExerciseAdapter) list(screen)).getData().get(2).getData().getStartTimeStamp());
    }

    private Activity trace(long start) {
        // A 600 s workout starting at start; the static start method queues the intent and
        // startNext opens it.
        ExerciseInfo info = new ExerciseInfo(1, "", 2, 0, 0, 0, 0, 0, start, start + 600, 0, 0);
        WorkoutTraceActivity.start(RuntimeEnvironment.getApplication(), info);
        return screens.startNext(WorkoutTraceActivity.class);
    }

    @Test
    public void withNoUserStoredTheTraceShowsThePhonesTrackAndAShareStopsWithTheScreen() throws Exception {
        long start = inThisWeek(3600);
        RideLocationMode segment = new RideLocationMode();
        segment.setLocationList(List.of(new LocationDB(start * 1000 + 1000, 48.85, 2.35, 2f, 1, 5f, 8, 0, 1),
                new LocationDB(start * 1000 + 2000, 48.86, 2.36, 2f, 1, 5f, 8, 0, 1)));
        // With no user logged in, the track is stored under user 0.
        ITINGApplication.getPowerContext().getLocalStore().saveRideLocationInfo(0, start * 1000, List.of(segment));
        WorkoutTraceActivity.start(RuntimeEnvironment.getApplication(), new ExerciseInfo(1, "", 2, 0, 0, 0, 0, 0, start, start + 600, 0, 0));
        // The controller is built outside the rule, so the test decides when the screen pauses,
        // stops and is destroyed.
        ActivityController<WorkoutTraceActivity> trace = Robolectric.buildActivity(WorkoutTraceActivity.class, ScreenKit.started()).setup();
        View map = ((ViewGroup) trace.get().findViewById(R.id.map_view_container)).getChildAt(0);
        waitFor(() -> drawn(map).getPathPaintHistoryCount() == 1, Duration.ofMillis(100));

        trace.get().findViewById(R.id.iv_title_right_first).performClick();
        // The screen is destroyed right after Share is tapped, while the share is still waiting.
        trace.pause().stop().destroy();
        // 120 rounds of 50 ms give about 6 s of real time, with the main looper idled after each
        // one.
        for (int i = 0; i < 120; i++) { // well past the share's two 2 s waits
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Neither a toast nor a new screen appears once the screen is gone.
        assertNull(ShadowToast.getLatestToast());
        assertNull(ScreenKit.started());
    }

    @Test
    public void aTrackOutsideChinaIsDrawnOnGooglesMapAndNoTrackLeavesAnEmptyAMap() {
        ScreenKit.logIn();
        long start = inThisWeek(3600);
        RideLocationMode segment = new RideLocationMode();
        segment.setLocationList(List.of(new LocationDB(start * 1000 + 1000, 48.85, 2.35, 2f, 1, 5f, 8, 0, 1),
                new LocationDB(start * 1000 + 2000, 48.86, 2.36, 2f, 1, 5f, 8, 0, 1)));
        // User 6 matches the userInfoId that logIn stores, so this trace finds the track locally.
        ITINGApplication.getPowerContext().getLocalStore().saveRideLocationInfo(6, start * 1000, List.of(segment));

        View paris = ((ViewGroup) trace(start).findViewById(R.id.map_view_container)).getChildAt(0);
        assertTrue(paris instanceof com.google.android.gms.maps.MapView);
        waitFor(() -> drawn(paris).getPathPaintHistoryCount() == 1, Duration.ofMillis(100));

        // One day later no track is stored for that start, so this trace has nothing to draw.
        View none = ((ViewGroup) trace(start + 86400).findViewById(R.id.map_view_container)).getChildAt(0);
        assertTrue(none instanceof com.amap.api.maps.MapView); // Play services are missing
        // The looper clock moves on 1 s before the check, which gives a draw time to happen if one
        // were going to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, drawn(none).getPathPaintHistoryCount());
    }
}
