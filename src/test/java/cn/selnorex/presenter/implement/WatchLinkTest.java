/*
 * Runs the app's Bluetooth layer end to end against the watch that WatchStandIn.install sets up
 * under a fixed MAC. connect saves that MAC as the bound device, starts PBluetooth and scans until
 * the link is up, and disconnect tears the link down after each test. Tests then drive PBluetooth,
 * POta, POther, WorkoutDataSyncManager or the blocking IBluetoothStore. They check both what the
 * watch recorded (answers, shown messages, switches, face and image fields) and what the app kept
 * in PSP, PDB or the local store. Callback answers go into a queue that next reads. Blocking store
 * calls run on executor threads so the test thread can keep idling the main looper.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;

import cn.selnorex.architecture.exception.PresenterException;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothStore;
import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.host.WatchStandIn;
import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.logic.WorkoutDataSyncManager;
import cn.selnorex.presenter.mode.RideLocationMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's side of the link against the stand-in watch: connected in setUp, then driven through
 * the app's own code. Answers come on PBluetooth's thread, so waiting never idles the main
 * looper unless the code under test posts there.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    /**
     * The watch is installed and the bind info saved under this address, so connectByScan looks
     * for this device and every success answer carries this address.
     */
    private static final String MAC = "C4:7C:8D:00:11:22";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the shared callback and drained one entry at a time by next; a blocking queue,
     * since answers may be added on a thread other than the test's.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final PVBluetoothCallback callback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] objects, int code, int len, String mac, BluetoothCommandType type) {
            // Success answers read "TYPE MAC [payload]"; deepToString prints nested arrays, such
            // as a face answer, with their contents.
            results.add(type + " " + mac + " " + Arrays.deepToString(objects));
        }

        @Override
        public void onFail(String mac, BluetoothCommandType type) {
            results.add("fail " + type);
        }
    };
    private PowerContext power;
    private WatchStandIn watch;

    @Before
    public void connect() throws Exception {
        // Preferences and LitePal need the application before the bound MAC is saved and before
        // any record is stored.
        SharedPreferenceService.init(app);
        LitePal.setContext(app);
        BindDeviceInfo bound = new BindDeviceInfo();
        bound.setDeviceMac(MAC);
        SharedPreferenceService.saveBindDeviceInfo(bound);
        // The same PowerContext goes to PresenterAppContext and to the tests, so the stores the
        // tests read are the ones the app code writes.
        power = new PowerContext(app);
        PresenterAppContext.INSTANCE.init(app, power);
        // Installed before the service starts and scans for it.
        watch = WatchStandIn.install(MAC, "SW Watch");
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        // Fails setUp if the link is not up within waitFor's limit of about five seconds.
        waitFor(() -> PBluetooth.INSTANCE.isConnected());
    }

    @After
    public void disconnect() {
        PBluetooth.INSTANCE.disConnect();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of a 20 ms sleep and a main-looper idle, about five seconds in
        // all; unlike PServerTest.idleUntil, it ends with an assertion, so a condition that never
        // holds fails the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next answer; answers are delivered on the main thread. */
    private String next() throws InterruptedException {
        waitFor(() -> !results.isEmpty());
        // waitFor has already asserted that the queue is not empty, so poll returns an answer, not
        // null.
        return results.poll();
    }

    @Test
    public void workoutSyncStoresRecordsAndGpsThenClearsTheWatch() throws Exception {
        // The second workout has a different start and no track entry, so only the first one gets
        // GPS.
        watch.workouts.add(new RealTimeSportBT(0, 1710000000, 900, 70, 1500, 30, 120, 1710001800, 2, 0, 300, 5, 0));
        watch.workouts.add(new RealTimeSportBT(0, 1710090000, 50, 9, 200, 5, 90, 1710090300, 1, 0, 0, 0, 0));
        // The track is keyed by the first workout's start; its third fix is all zeros, and only
        // three fixes are expected to be stored.
        watch.tracks.put(1710000000L, new ArrayList<>(Arrays.asList(new double[]{22.5, 114.0, 10},
                new double[]{22.501, 114.0, 11}, new double[]{0, 0, 0}, new double[]{22.502, 114.0, 12})));
        List<String> events = new ArrayList<>();
        WorkoutDataSyncManager sync = new WorkoutDataSyncManager(power);
        sync.setNeedSyncGps(true);
        sync.setOnWorkoutDataSyncListener(new WorkoutDataSyncManager.OnWorkoutDataSyncListener() {
            public void onWorkoutSyncStart() { events.add("start"); }
            public void onWorkoutGpsSyncStart() { events.add("gps"); }
            public void onWorkoutGpsSyncProgress(int progress) { events.add(progress + "%"); }
            public void onWorkoutSyncComplete() { events.add("complete"); }
            public void onWorkoutSyncError(String errorMsg) { events.add("error"); }
        });

        sync.sync();
        // An empty workout list on the watch is taken as the sign that the sync has finished; the
        // checks after it still assert that the track list was cleared too.
        waitFor(() -> watch.workouts.isEmpty());

        // The GPS phase reports four steps of a quarter each for this four-entry track, between
        // gps and complete.
        assertEquals(Arrays.asList("start", "gps", "25%", "50%", "75%", "100%", "complete"), events);
        assertTrue(watch.tracks.isEmpty());
        List<RealTimeSportDB> stored = PDB.INSTANCE.getNoUploadRealTimeSportList("");
        assertEquals(2, stored.size());
        RealTimeSportDB run = stored.get(0);
        // Fields of the first stored record in getter order; 1800 appears nowhere in the watch's
        // record, and it equals end minus start, 1710001800 − 1710000000.
        assertEquals(Arrays.asList(2, 900, 70, 1500, 1800, 120, 1710000000L, 1710001800L, 300, 5),
                Arrays.asList(run.getType(), run.getStep(), run.getCalories(), run.getDistance(), run.getSportTime(),
                        run.getHeartRateAvg(), run.getStartTimeStamp(), run.getEndTimeStamp(), run.getPace(), run.getSpeedShift()));
        // The GPS is looked up by the workout start in milliseconds, 1710000000 s × 1000.
        List<RideLocationMode> ride = power.getLocalStore().getRideLocationInfo(0, 1710000000000L);
        assertEquals(1, ride.size());
        assertEquals(3, ride.get(0).getLocationList().size());
        // The third stored point is the fourth track entry, 22.502, so the zero fix was skipped,
        // not stored, and the order was kept.
        assertEquals(22.502, ride.get(0).getLocationList().get(2).getLatitude(), 1e-9);
    }

    @Test
    public void aBlockingCallOnAnotherThreadGetsTheWatchsAnswer() throws Exception {
        IBluetoothStore store = power.getBlueToothStore();
        // sendSMS blocks until the watch answers, so it runs on its own thread; the date of
        // 1710000000000 ms reaches the watch as 1710000000 seconds.
        Future<Object> sent = Executors.newSingleThreadExecutor().submit(() -> store.sendSMS("5550100", "Dinner at 8?",
                new java.util.Date(1710000000000L), 9));
        // The answer is delivered on the main thread, while the caller waits on its own.
        for (int i = 0; i < 250 && !sent.isDone(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rethrows any failure of the call inside an ExecutionException, and times out if the loop
        // above ended without an answer.
        sent.get(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("sms 9 1710000000 5550100 Dinner at 8?"), watch.shown);
    }

    @Test
    public void aDisconnectedWatchFailsAtOnce() throws Exception {
        // The link is dropped before the call, so the store has to reject it without sending
        // anything.
        PBluetooth.INSTANCE.disConnect();
        IBluetoothStore store = power.getBlueToothStore();
        try {
            // A TimeoutException after two seconds would also fail the test, so the rejection has
            // to come promptly.
            Executors.newSingleThreadExecutor().submit(() -> store.sendMusic(true, "Song")).get(2, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof PresenterException);
        }
        // Nothing reached the watch.
        assertTrue(watch.shown.isEmpty());
    }

    @Test
    public void aSilentWatchTimesOut() throws Exception {
        // The watch takes commands but sends no answer, so only the store's own timeout can end
        // the call.
        watch.silent = true;
        long start = SystemClock.uptimeMillis();
        Future<Object> sent = Executors.newSingleThreadExecutor().submit(() -> power.getBlueToothStore().sendIncomeCall("5550100"));
        for (int i = 0; i < 100 && !sent.isDone(); i++) {
            Thread.sleep(20);
            // idleFor moves the main looper's clock on by one second each round, so the timeout
            // passes in simulated time; 100 rounds allow up to 100 simulated seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        try {
            sent.get(1, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof PresenterException);
        }
        // SystemClock follows the advanced looper clock, so this checks that at least ten
        // simulated seconds passed before the call failed.
        assertTrue(SystemClock.uptimeMillis() - start >= 10000);
    }

    @Test
    public void settingsReachTheWatchAndWhatItAnswersReachesPSP() throws Exception {
        PBluetooth bt = PBluetooth.INSTANCE;
        // A refused bind has to fail first; the accepted one then answers with the watch type, ID
        // and version.
        watch.acceptBind = false;
        bt.bindDevice(callback, 1, "X11", MAC);
        assertEquals("fail BIND_FAIL", next());
        watch.acceptBind = true;
        bt.bindDevice(callback, 1, "X11", MAC);
        assertEquals("BIND_SUCCESS " + MAC + " [X11, SW-0001, 1.0.0]", next());
        // The bind answer is kept in PSP, and the watch recorded the bind type passed as the
        // second argument.
        assertEquals(Arrays.asList("X11", "SW-0001", "1.0.0", 1), Arrays.asList(PSP.INSTANCE.getDeviceType(),
                PSP.INSTANCE.getWatchID(), PSP.INSTANCE.getDeviceVersion(), watch.bindType));

        watch.battery = 42;
        bt.getBatteryPower(callback);
        assertEquals("GET_BATTERY_POWER " + MAC + " [42]", next());
        assertEquals(42, PSP.INSTANCE.getBatteryPower());

        // Only bit 5 is set: the assertions read it as the SMS switch, with bit 0, the call
        // switch, off.
        watch.switches = 1 << 5;
        bt.getSwitchSetting(callback);
        next();
        assertTrue(PSP.INSTANCE.getSMSSwitch() && !PSP.INSTANCE.getCallSwitch());
        // Turning bit 0 on keeps bit 5, giving 32 + 1 = 33.
        bt.setSwitchSetting(callback, 0, true);
        assertEquals("SET_SWITCH " + MAC + " [33]", next());
        assertTrue(PSP.INSTANCE.getCallSwitch());
        // The one-argument form replaces the whole mask: 1 << 14 = 16384 leaves SMS off and turns
        // raise-to-wake on.
        bt.setSwitchSetting(callback, 1 << 14);
        next();
        assertEquals(1 << 14, watch.switches);
        assertTrue(PSP.INSTANCE.getRaiseWakeSwitch() && !PSP.INSTANCE.getSMSSwitch());

        // All eleven values reach the watch unchanged and in this order, negative ones included;
        // the answer carries no payload.
        bt.setDateTime(callback, 2024, 3, 15, 10, 20, 30, 0, 1, 480, -300, 60);
        assertEquals("SET_DATE_TIME " + MAC + " []", next());
        assertArrayEquals(new int[]{2024, 3, 15, 10, 20, 30, 0, 1, 480, -300, 60}, watch.dateTime);

        byte[] crc = {1, 2, 3, 4};
        // The same CRC is queried before and after the face is set, and the second answer differs
        // from the first.
        bt.getCustomizeWatchFace(callback, 1, crc);
        assertEquals("GET_CUSTOMIZE_WATCH_FACE " + MAC + " [[1, 1048576]]", next());
        CustomizeWatchFaceBT face = new CustomizeWatchFaceBT();
        face.heartRateCoordinate = new byte[]{0, 120, 0, 60};
        face.pointStyle = 2;
        bt.setCustomizeWatchFace(callback, 1, false, crc, face);
        next();
        assertArrayEquals(crc, watch.faceCrc);
        assertEquals(2, watch.facePointStyle);
        // The layout starts with the four heart-rate coordinate bytes; the next four, which the
        // test never set, arrive as -1 (0xFF).
        assertArrayEquals(new byte[]{0, 120, 0, 60, -1, -1, -1, -1}, Arrays.copyOf(watch.faceLayout, 8));
        bt.getCustomizeWatchFace(callback, 1, crc);
        assertEquals("GET_CUSTOMIZE_WATCH_FACE " + MAC + " [[1, 4294967295]]", next());

        byte[] image = new byte[1300];
        Arrays.fill(image, (byte) 7);
        byte[] type = {1, 2, 3, 4, 'F', 'A', 'C', 'E'};
        List<String> upload = new ArrayList<>();
        // The 1300-byte image goes out in three parts: curUpdateMax reports 3, progress counts 1
        // to 3, then updateResult reports success.
        POta.INSTANCE.updateImage("dfu", new byte[]{0, 16, 0, 0}, image, type, new IUpdateProgressCallBack() {
            public void curUpdateProgress(int progress) { upload.add("" + progress); }
            public void curUpdateMax(int max) { upload.add("max " + max); }
            public void updateResult(boolean success) { upload.add("" + success); }
        });
        waitFor(() -> upload.contains("true"));
        assertEquals(Arrays.asList("max 3", "1", "2", "3", "true"), upload);
        // The watch holds exactly the bytes sent, and the address and type arrays also arrive
        // unchanged.
        assertArrayEquals(image, watch.image);
        assertArrayEquals(new byte[]{0, 16, 0, 0}, watch.imageAddress);
        assertArrayEquals(type, watch.imageType);
    }

    @Test
    public void watchCommandsReachRemoteControlManagersHandlers() throws Exception {
        LinkedBlockingQueue<String> found = new LinkedBlockingQueue<>();
        // The handler is registered before the watch sends its find-phone command; the call comes
        // on another thread, so a queue with a five-second poll waits for it.
        POther.INSTANCE.registerRemoteFindPhone(new IRemoteFindPhotoControl() {
            public void startFindPhone() { found.add("start"); }
            public void endFindPhone() { found.add("end"); }
        });
        watch.findPhone(true);
        assertEquals("start", found.poll(5, TimeUnit.SECONDS));

        // No ride listener: the distance query gets no answer, and the status query after it one.
        watch.workoutGps(4, 1710000000, 0, 0, 0);
        watch.workoutGps(5, 1710000000, 0, 0, 0);
        waitFor(() -> watch.answers.stream().anyMatch(a -> a.startsWith("workout")));
        // Exactly one workout answer; a second one would mean the distance query was answered as
        // well.
        assertEquals(1, watch.answers.stream().filter(a -> a.startsWith("workout")).count());

        // Granted so the reply can go out through SmsManager, whose Robolectric shadow records the
        // last text sent.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        watch.smsReply(0, 0, 0, 0, "5550100", "On my way");
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // Firing the sent PendingIntent with RESULT_OK reports the SMS as sent, after which the
        // watch gets the reply status "reply 0 0".
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
        waitFor(() -> watch.answers.contains("reply 0 0"));
    }
}
