/*
 * Drives GlobalNewService from outside and checks the results. Inputs are WatchStandIn commands,
 * system broadcasts, EventBus messages and Robolectric shadows of location, media, telephony and
 * content providers. Results are what the watch shows or answers, what ServerStandIn records, the
 * "share_data" preferences, or what the phone did. Several singletons outlive a single test:
 * PBluetooth, RemoteControlManager, LocationManagerSystem, EventBus and static flags. setUp and
 * tearDown reset them in a fixed order. setUp writes the user and bound-device preferences before
 * it builds the service, then waits for the Bluetooth link. Every test therefore starts with a
 * connected S21.
 */
package cn.selnorex.iting.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import cn.selnorex.baselib.data.ShareKey;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.host.ServerStandIn;
import cn.selnorex.host.WatchStandIn;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.ScreenKit;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.messagepush.NotificationPushService;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.EmptyStartActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.PhoneFindActivity;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.device.BlueToothDevice;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.location.LocationManagerSystem;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.store.remote.ServerApi;
import cn.selnorex.server.mode.device.GetWeatherNet;
import cn.selnorex.testutil.TableProvider;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's service jobs as it runs them: GlobalNewService is built from the start the app made
 * (ITINGApplication), with the stand-in watch (an S21, bound and connected) and server; the last
 * test pushes phone events through NotificationPushService. The watch answers on PBluetooth's
 * thread, so waits run the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalNewServiceTest {
    /**
     * The bound watch's address: setUp writes it into the bind preferences and installs
     * WatchStandIn under it, and tearDown restores auto-reconnect for it, so all three must agree.
     */
    private static final String MAC = "C4:7C:8D:00:11:33";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIn server;
    private WatchStandIn watch;
    /**
     * Built in setUp from the application's own start intent; tests that need another command feed
     * the next recorded start intent to it with withIntent.
     */
    private ServiceController<GlobalNewService> service;
    /**
     * Only the last test builds this; it stays null elsewhere, and tearDown destroys it only when
     * non-null.
     */
    private ServiceController<NotificationPushService> push;

    @Before
    public void setUp() throws Exception {
        // Drained before each test too, so a message left by an earlier test's threads cannot hang
        // this one.
        drainEventBus();
        resetLocationManager();
        server = ServerStandIn.start();
        // The account id acc1 is the key under which ServerStandIn's maps (registrations,
        // workouts, bindings) are looked up in the tests below.
        prefs().putString(ShareKey.USER_IFNO, "{userInfoId:5,accountId:acc1}")
                .putString(ShareKey.BIND_DEVICE_INFO, "{deviceMac:'" + MAC + "',deviceType:S21,deviceId:dev1}").commit();
        // The application started GlobalNewService on creation; that intent is taken, checked and
        // used to build the service, so the service runs from the same start as in the app.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GlobalNewService.class.getName(), started.getComponent().getClassName());
        // Start id 1; a later command in the find-phone test is delivered as start id 2.
        service = Robolectric.buildService(GlobalNewService.class, started).create().startCommand(0, 1);
        watch = WatchStandIn.install(MAC, "S21 Watch");
        PBluetooth.INSTANCE.connectByScan(false);
        // waitFor fails the whole setUp if the scan never connects within its loop limit.
        waitFor(PBluetooth.INSTANCE::isConnected);
    }

    @After
    public void tearDown() throws Exception {
        // The link is dropped first; idleFor(0) then runs whatever is already due on the main
        // looper without moving its clock, before the service is destroyed.
        ScreenKit.dropLink();
        idleFor(0);
        // A test may turn auto-reconnect off for the bound address, for example by unbinding, and
        // PBluetooth is one shared instance, so it is turned back on.
        PBluetooth.INSTANCE.setIsAutoReconnect(MAC, true);
        service.destroy();
        if (push != null) {
            push.destroy();
        }
        ((BlueToothDevice) ITINGApplication.getPowerContext().getBlueToothDevice()).release(app);
        // RemoteControlManager is a singleton; each callback is cleared so none points at this
        // test's destroyed service.
        RemoteControlManager.INSTANCE.registerRemoteFindPhone(null);
        RemoteControlManager.INSTANCE.registerRemoteBrightnessChange(null);
        RemoteControlManager.INSTANCE.setRequestWeatherCallback(null);
        RemoteControlManager.INSTANCE.registerRemoteMusicControl(null);
        RemoteControlManager.INSTANCE.registerRemotePhoneControl(null);
        // A static flag that the weather job sets; left true it would carry into the next test.
        GlobalValue.isForceUpdateWeather = false;
        resetLocationManager();
        server.stop();
        drainEventBus();
    }

    /**
     * EventBus hands events from other threads to the main thread through one handler; when a test
     * ends before the looper runs its message, the looper reset drops it and the handler waits for
     * it forever. This runs it.
     */
    private static void drainEventBus() throws Exception {
        // The poster is a private field, reached by reflection; the unnumbered line after this
        // calls its handleMessage directly with an empty message.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).handleMessage(Message.obtain());
    }

    /** The singleton keeps the system service of the test that made it. */
    private static void resetLocationManager() throws Exception {
        Field instance = LocationManagerSystem.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private SharedPreferences.Editor prefs() {
        // Mode 0 is Context.MODE_PRIVATE. Callers commit rather than apply, so the values are
        // written synchronously before the service reads them.
        return app.getSharedPreferences("share_data", 0).edit();
    }

    /** Runs the main looper, 100 ms of its clock each time (the push engine waits before sending), until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds: about 5 s of real sleep, which lets PBluetooth's thread answer, and
        // 25 s of looper clock for delayed main-thread work. The condition is checked before each
        // round, so a condition already true costs nothing.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleFor(100);
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** Half a second: what the code sent by then (it should have sent nothing) has arrived. */
    private static void settle() throws InterruptedException {
        // 25 rounds, about 0.5 s real time and 2.5 s of looper clock; callers then assert that
        // nothing happened.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idleFor(100);
        }
    }

    private static void idleFor(long ms) {
        // Runs every main-looper task due within the given span, moving the paused looper clock
        // forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Vibrator vibrator() {
        // Taken from the service's context, the same one the service vibrates through.
        return service.get().getSystemService(Vibrator.class);
    }

    @Test
    public void watchFindsThePhoneAndTheStopOnThePhoneAnswersIt() throws Exception {
        // The beep is registered under its android.resource URI so the shadow player can load it.
        // MediaInfo(1000, 0) means 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.beep), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A copy-on-write list, because a player may be created on a thread other than the test's.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = service.get().getSystemService(AudioManager.class);
        // Set below the maximum so the later assert shows the alarm raised the music volume to its
        // maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        watch.findPhone(true);
        // Checks begin only after the watch has received its answer to the request.
        waitFor(() -> watch.answers.contains("find phone 0"));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneFindActivity.class.getName(), screen.getComponent().getClassName());
        // The first player created is taken as the alarm's.
        MediaPlayer beep = players.get(0);
        assertTrue(beep.isPlaying() && beep.isLooping());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(vibrator()).isVibrating());

        // Stop on the screen restarts the service with is_close_find_phone; the watch is told (control 16).
        ActivityController<PhoneFindActivity> controller = Robolectric.buildActivity(PhoneFindActivity.class, screen).setup();
        PhoneFindActivity activity = controller.get();
        activity.findViewById(R.id.btn_find_phone_stop).performClick();
        // The click only records a start request; Robolectric does not run it, so the test hands
        // that intent to the service as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> watch.shown.contains("control 16"));
        assertFalse(shadowOf(vibrator()).isVibrating());
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void theWatchsStopEndsTheAlarmAndAStartWithin3sOfAStopIsDropped() throws Exception {
        watch.findPhone(true);
        // The one answer shows the start was handled, and the screen it launched can now be built.
        waitFor(() -> watch.answers.size() == 1);
        ActivityController<PhoneFindActivity> screen = Robolectric.buildActivity(PhoneFindActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        watch.findPhone(false);
        waitFor(screen.get()::isFinishing); // posted after the alarm stops
        assertFalse(shadowOf(vibrator()).isVibrating());
        screen.destroy();
        // Cleared so the null check further down sees only activities started by the second find
        // request.
        shadowOf(app).clearNextStartedActivities();

        // The watch's brightness change, handled after this start (in order), is stored: that job, and the sync point.
        watch.findPhone(true);
        watch.brightness(3);
        // The default 0 means nothing has been stored yet, so the wait ends only when the watch's
        // 3 arrives.
        waitFor(() -> app.getSharedPreferences("share_data", 0).getInt(ShareKey.BRIGHT_NESS, 0) == 3);
        // Still one answer: the second start, sent within 3 s of the stop, got none.
        assertEquals(1, watch.answers.size());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    private static GetWeatherNet weather(String city, int temp, int code) {
        // Lenient JSON with unquoted keys: current temperature and code, and two forecast days
        // with their highs, lows and codes.
        return new Gson().fromJson("{location:{city:" + city + "},condition:{temp:" + temp + ",code:" + code
                + "},forecast:[{date:'2024-03-15',high:25,low:15,code:" + code + "},{date:'2024-03-16',high:30,low:20,code:2}]}",
                GetWeatherNet.class);
    }

    /** What the watch shows, without the times of day (they depend on the clock and time zone). */
    private String shownWeather(int i) {
        // Removes each ten-digit number with its colon; for example "today 1710000000:3:10"
        // becomes "today 3:10".
        return watch.shown.get(i).replaceAll("\\d{10}:", "");
    }

    private SharedPreferences.Editor weatherSetting(String deviceType, String weatherInfo, long lastSync) {
        // Replaces the bound-device info (with no deviceId) and returns the editor uncommitted, so
        // callers chain commit.
        return prefs().putString(ShareKey.BIND_DEVICE_INFO, "{deviceMac:'" + MAC + "',deviceType:" + deviceType + "}")
                .putString(ShareKey.WEATHER_INFO, weatherInfo).putLong(ShareKey.LAST_SYNC_WEATHER_TIME, lastSync);
    }

    private void locate(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Stamped with the current time.
        here.setTime(System.currentTimeMillis());
        // Delivers the location to whatever listeners are registered on the shadow
        // LocationManager.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    @Test
    public void weatherOfThePlaceOrTheLocationReachesTheWatch() throws Exception {
        // Each place has an id, a latitude and a longitude, and nearest-place lookups are made
        // against these.
        server.putWeather("p1", 31.2, 121.5, weather("Shanghai", 20, 1));
        server.putWeather("p2", 39.9, 116.4, weather("Beijing", 10, 3));
        // The watch asks; a chosen place, in Fahrenheit, on an S11 (plain weather, four days at most).
        weatherSetting("S11", "{autoTrack:false,placeId:p1,manualCity:Home,tempType:1}", 0).commit();
        watch.requestWeather();
        waitFor(() -> watch.shown.size() == 1);
        // Fahrenheit is C × 9/5 + 32. Day 1: 20 → 68, low 15 → 59, high 25 → 77. Day 2: its middle
        // 25, halfway between 20 and 30, gives 77; 20 → 68; 30 → 86.
        assertEquals("weather Home F 1:68:59:77 2:77:68:86", shownWeather(0));
        // Waits until the request's job has stored its sync time and cleared the force flag, so
        // the settings written next are not overwritten by it.
        waitFor(() -> SharedPreferenceService.getLastSyncWeatherTime() != 0 && !GlobalValue.isForceUpdateWeather);

        // The service's update an hour later, by location, on an S21 (today's weather): the nearest place's.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The last sync is exactly 3,600,000 ms (one hour) ago, so the service's own update is
        // due.
        weatherSetting("S21", "{autoTrack:true}", System.currentTimeMillis() - 3_600_000).commit();
        // Message 4 starts the update; the location comes after it because the job waits for one.
        EventBus.getDefault().post(new EventBusMsg(4));
        locate(40.0, 116.0);
        waitFor(() -> watch.shown.size() == 2);
        // (40.0, 116.0) is about 0.4° from p2 and about 9° from p1, so p2's data is used: code 3,
        // temperature 10, low 15, high 25.
        assertEquals("weather today 3:10:15:25", shownWeather(1));
    }

    @Test
    public void withinTheHourOnlyTheWatchsRequestFetchesWeather() throws Exception {
        server.putWeather("p1", 31.2, 121.5, weather("Shanghai", 20, 1));
        // 1,800,000 ms is 30 minutes. With no tempType the result below is in Celsius.
        weatherSetting("S11", "{autoTrack:false,placeId:p1,manualCity:Home}", System.currentTimeMillis() - 1_800_000).commit();
        EventBus.getDefault().post(new EventBusMsg(4));
        // 2.5 s of looper clock pass and nothing is sent, because less than an hour has gone by.
        settle();
        assertTrue(watch.shown.isEmpty());
        watch.requestWeather();
        waitFor(() -> watch.shown.size() == 1);
        assertEquals("weather Home C 1:20:15:25 2:25:20:30", shownWeather(0));
    }

    @Test
    public void withoutAFixWithin30sTheLastKnownLocationServes() throws Exception {
        server.putWeather("p2", 39.9, 116.4, weather("Beijing", 10, 3));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A last sync of 0 makes the update due at once.
        weatherSetting("S21", "{autoTrack:true}", 0).commit();
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(40.0);
        last.setLongitude(116.0);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        EventBus.getDefault().post(new EventBusMsg(4)); // no fix comes
        // 29 s pass with no location and nothing is shown yet.
        idleFor(29_000);
        assertTrue(watch.shown.isEmpty());
        // One more second reaches 30 s, and the last known location set above is used instead.
        idleFor(1_000);
        waitFor(() -> watch.shown.size() == 1);
        assertEquals("weather today 3:10:15:25", shownWeather(0));
    }

    @Test
    public void theMainScreenSyncsWorkoutsAndWeather() throws Exception {
        server.putWeather("p1", 31.2, 121.5, weather("Shanghai", 20, 1));
        weatherSetting("S11", "{autoTrack:false,placeId:p1,manualCity:Home}", 0).commit();
        // One workout waits on the watch; the main screen must pull it, and the test checks this
        // by seeing the list emptied.
        watch.workouts.add(new RealTimeSportBT(0, 1710000000, 900, 70, 1500, 30, 120, 1710001800, 2, 0, 300, 5, 0));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> watch.workouts.isEmpty() && !watch.shown.isEmpty());
        assertEquals("weather Home C 1:20:15:25 2:25:20:30", shownWeather(0));
        main.destroy();
    }

    @Test
    public void aTimeOrZoneChangeSetsTheConnectedWatchsClock() throws Exception {
        // Restored in finally so later tests keep the phone's default zone even if an assert
        // fails.
        TimeZone phoneZone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // idleFor(0) delivers the broadcast to the service's receiver.
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idleFor(0);
            waitFor(() -> watch.dateTime != null);
            int[] d = watch.dateTime;
            LocalDateTime sent = LocalDateTime.of(d[0], d[1], d[2], d[3], d[4], d[5]);
            // Elements 0–5 are year, month, day, hour, minute and second, and must lie within 60 s
            // of New York's clock at check time.
            assertTrue(Math.abs(Duration.between(sent, LocalDateTime.now(ZoneId.of("America/New_York"))).getSeconds()) < 60);
            // The zone offset in minutes: -300 in winter and -240 in summer for New York.
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
            // copyOfRange(d, 6, 11) takes the five elements 6 to 10.
            assertArrayEquals(new int[]{0, 1, offset, offset, offset}, Arrays.copyOfRange(d, 6, 11));

            // With the link dropped, a time change must send nothing; settle gives it time and
            // dateTime stays null.
            ScreenKit.dropLink();
            watch.dateTime = null;
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            settle();
            assertNull(watch.dateTime);
        } finally {
            TimeZone.setDefault(phoneZone);
        }
    }

    @Test
    public void pushRegistrationReachesTheServerWhenOnline() throws Exception {
        prefs().putString(ShareKey.PUSH_REGISTER_ID, "push9").commit();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back afterwards.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline, so message 6 sends nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EventBus.getDefault().post(new EventBusMsg(6));
        settle();
        assertTrue(server.pushRegistrations.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        EventBus.getDefault().post(new EventBusMsg(6));
        // The same message with the network back registers the stored push id under acc1.
        waitFor(() -> server.pushRegistrations.containsKey("acc1"));
        ServerApi.PushRegistration registration = server.pushRegistrations.get("acc1");
        // The registration carries the stored id and the app's name.
        assertEquals("push9 Smartime", registration.pushId + " " + registration.appName);
    }

    @Test
    public void syncPullsTheWatchsWorkoutsAndUploadsThoseNotUploadedYet() throws Exception {
        // A workout already marked uploaded is saved locally; it must never reach the server.
        RealTimeSportDB old = new RealTimeSportDB();
        old.accountId = "acc1";
        old.startTimeStamp = 1700000000;
        old.upload = true;
        old.save();
        // The watch's workout starts at 1710000000 and carries a distance of 1500.
        watch.workouts.add(new RealTimeSportBT(0, 1710000000, 900, 70, 1500, 30, 120, 1710001800, 2, 0, 300, 5, 0));

        // Message 0 syncs (DataSyncService), whose end (message 8) uploads (WorkoutUploadService).
        EventBus.getDefault().post(new EventBusMsg(0));
        waitFor(() -> server.workout("acc1", 1710000000) != null);
        assertEquals(1500, server.workout("acc1", 1710000000).record.distance);
        assertNull(server.workout("acc1", 1700000000));
        // Nothing unuploaded is left for acc1, and the watch's list was emptied by the pull.
        waitFor(() -> PDB.INSTANCE.getNoUploadRealTimeSportList("acc1").isEmpty());
        assertTrue(watch.workouts.isEmpty());
    }

    @Test
    public void watchWorkoutGetsItsDistanceFromThePhonesGps() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The start is in seconds, one minute before now; the stored points use the same moment in
        // milliseconds.
        long start = System.currentTimeMillis() / 1000 - 60;
        watch.workoutGps(0, start, 0, 0, 0);
        waitFor(() -> watch.answers.size() == 1);
        assertEquals("workout 4=1 5=0 6=0 7=16777216", watch.answers.get(0)); // started, GPS on
        threeGpsFixesAreSaved(start);
        // The distance so far (2 x 110.9 m) and speed (5 m/s, 18 km/h); tags 5 and 6 of the answer.
        watch.workoutGps(4, start, 0, 0, 0);
        waitFor(() -> watch.answers.size() == 2);
        assertEquals("workout 4=1 5=221 6=18 7=16777216", watch.answers.get(1));
        // Stop: the phone stops locating and keeps the ride's track.
        watch.workoutGps(3, start, 0, 0, start + 30);
        waitFor(() -> watch.answers.size() == 3);
        assertFalse(LocationManagerSystem.getInstance(app).isWorking());
        // The ride stored for that start holds all three points.
        assertEquals(3, ITINGApplication.getPowerContext().getLocalStore().getRideLocationInfo(5, start * 1000)
                .get(0).getLocationList().size());
    }

    /** Three GPS fixes a second apart, 110 m apart, each saved for the ride started at start. */
    private void threeGpsFixesAreSaved(long start) throws InterruptedException {
        LocationManager lm = app.getSystemService(LocationManager.class);
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Each point is 0.001° further north at the same longitude, about 110.9 m apart.
            fix.setLatitude(30 + i * 0.001);
            fix.setLongitude(120);
            // Times are 1, 2 and 3 s after the start, in milliseconds.
            fix.setTime(start * 1000 + (i + 1) * 1000L);
            fix.setSpeed(5);
            fix.setElapsedRealtimeNanos((i + 1) * 1_000_000_000L); // fixes a second apart
            shadowOf(lm).simulateLocation(fix);
            // Copied into an effectively final local for the lambda; the wait ends once exactly n
            // points lie within the ride's first 10 s.
            int n = i + 1;
            waitFor(() -> PDB.INSTANCE.getLocationDB(start * 1000, start * 1000 + 10_000).size() == n);
        }
    }

    @Test
    public void aPendingWeatherFixNeitherBlocksNorEndsTheWorkoutsGps() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The last sync is 0, so the message below starts an update that waits for a location.
        weatherSetting("S21", "{autoTrack:true}", 0).commit();
        EventBus.getDefault().post(new EventBusMsg(4)); // the weather waits for a fix
        long start = System.currentTimeMillis() / 1000 - 60;
        watch.workoutGps(0, start, 0, 0, 0);
        waitFor(() -> watch.answers.size() == 1);
        threeGpsFixesAreSaved(start); // the first also serves the weather
        watch.workoutGps(3, start, 0, 0, start + 30);
        waitFor(() -> watch.answers.size() == 2);
        assertEquals(3, ITINGApplication.getPowerContext().getLocalStore().getRideLocationInfo(5, start * 1000)
                .get(0).getLocationList().size());
    }

    @Test
    public void bluetoothOffDropsTheLinkAndOnReconnectsTheBoundWatch() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is switched off and the state broadcast is sent by hand, since
        // nothing else would send it.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Turning the adapter off must drop the link.
        waitFor(() -> !PBluetooth.INSTANCE.isConnected());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        // The STATE_ON broadcast must bring back the bound watch.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idleFor(1000);
        waitFor(PBluetooth.INSTANCE::isConnected);
    }

    @Test
    public void aWatchNoLongerSetUpIsUnpairedAfterConnecting() throws Exception {
        // An S21 is checked 1 s after it connects; this one was reset.
        server.bindings.put("acc1", new ServerApi.Binding("acc1", "dev1", "S21", MAC));
        // The watch reports itself reset while the server still holds the binding for acc1.
        watch.initialised = false;
        // Moves the clock past the one-second check after connecting.
        idleFor(1000);
        // The unbinding clears the local bind info first, then the server's binding; the app opens
        // ConnectWatchTypeActivity and the link closes.
        waitFor(() -> SharedPreferenceService.getBindDeviceInfo() == null);
        waitFor(() -> server.bindings.isEmpty());
        assertEquals(ConnectWatchTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !PBluetooth.INSTANCE.isConnected());
    }

    @Test
    public void foregroundNotificationOpensTheAppAndItsStopOrALanguageChangeEndsIt() throws Exception {
        // The notification the service passed to startForeground.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Its content intent must open EmptyStartActivity; idleFor(0) runs the send.
        notification.contentIntent.send();
        idleFor(0);
        assertEquals(EmptyStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first action is the stop, which must kill the process.
        notification.actions[0].actionIntent.send();
        idleFor(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Cleared so that the next assert proves the locale change kills the process by itself.
        ShadowProcess.clearKilledProcesses();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idleFor(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void phoneEventsReachTheWatchThroughTheNotificationListener() throws Exception {
        // All permissions the app requests are granted, so no source is skipped for lack of one.
        shadowOf(app).grantPermissions(ConfigUtils.getAllRequestPermissions());
        TableProvider.sms();
        // The call and the SMS below use this number, so the watch shows the contact's name.
        TableProvider.contact("5551234", "Ann");
        TableProvider calendar = TableProvider.calendar();
        // One calendar row and one reminder on event 1 set 10 minutes before, shown later as -10.
        calendar.db.execSQL("insert into calendars values (1, 'me', 'me', 1)");
        calendar.db.execSQL("insert into reminders values (1, 1, 10, 1)");
        push = Robolectric.buildService(NotificationPushService.class).create();
        // Called directly, because nothing here binds the notification listener as the system
        // would.
        push.get().onListenerConnected();
        assertTrue(NotificationPushService.isRunning());

        Notification posted = new Notification.Builder(app, "c").setContentTitle("Tom").setContentText("hello").build();
        // The package name makes the notification count as a social message; title Tom, text
        // hello.
        push.get().onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0,
                posted, Process.myUserHandle(), null, 1000L));
        // Each wait expects the count to grow by exactly one, so the shown list keeps the order in
        // which the events were raised.
        waitFor(() -> watch.shown.size() == 1);

        // A ringing call from the contact's number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        waitFor(() -> watch.shown.size() == 2);

        ContentValues values = new ContentValues();
        values.put("address", "5551234");
        values.put("body", "see you");
        values.put("date", 2000L);
        values.put("read", 0);
        // An unread SMS inserted into the inbox provider.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        waitFor(() -> watch.shown.size() == 3);

        MediaSession session = new MediaSession(app, "player");
        MediaController controller = session.getController();
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        // Adding a controller that is playing, with title and artist, makes the music reach the
        // watch.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        waitFor(() -> watch.shown.size() == 4);

        ContentValues event = new ContentValues();
        event.put("_id", 1);
        event.put("calendar_id", 1);
        // The event starts an hour from now; its reminder is 10 minutes before it.
        event.put("dtstart", System.currentTimeMillis() + 3_600_000L);
        event.put("title", "Dentist");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        waitFor(() -> watch.shown.size() == 5);
        session.release();
        // The S21 takes the old social frame; the call and SMS carry the contact's name; the calendar a 10-minute reminder.
        assertEquals(List.of("social 7 1/2 0 1 Tom hello", "call 0 Ann", "sms 1 2 Ann see you", "music 1 Song - Band",
                "calendar T -10 Dentist "), watch.shown.stream().map(s -> s.replaceAll("\\d{10}", "T")).collect(Collectors.toList()));

        push.destroy();
        // Set to null so tearDown does not destroy the listener a second time.
        push = null;
        assertFalse(NotificationPushService.isRunning());
    }
}
