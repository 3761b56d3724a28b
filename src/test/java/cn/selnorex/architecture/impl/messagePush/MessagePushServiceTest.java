/*
 * Drives a MessagePushService subclass under Robolectric and checks, through the fake context's
 * recorded calls, what each phone event sends to the watch. The events are posted and removed
 * notifications, app filtering, the old-protocol path, incoming and missed calls, new SMS, playing
 * media and calendar changes. setUp makes RxJava's single scheduler run work on the calling thread
 * and hands the fake context to the service before it is built. tearDown resets RxJava's hooks so
 * later tests get the normal schedulers. Each test starts the service, raises an event, idles the
 * main looper and compares the recorded calls, each a method name followed by its arguments.
 */
package cn.selnorex.architecture.impl.messagePush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.mode.CalendarRemindMode;
import cn.selnorex.architecture.impl.utils.CRCUtil;
import cn.selnorex.testutil.FakePresenterContext;
import cn.selnorex.testutil.TableProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Each phone event reaches the watch's store through the push service, as the app runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushServiceTest {

    public static class TestPushService extends MessagePushService {
        /**
         * The field is static because Robolectric builds the service itself, so setUp must assign
         * it before start().
         */
        static FakePresenterContext context;

        @Override
        protected PresenterContext getPresenterContext() {
            // Hands back the test's fake context, so every send is recorded instead of reaching a
            // watch. Both connection hooks are left empty.
            return context;
        }

        @Override
        protected void onPushServiceConnected() {
        }

        @Override
        protected void onPushServiceDisConnected() {
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final FakePresenterContext mContext = new FakePresenterContext();
    private ServiceController<TestPushService> mController;

    @Before
    public void setUp() {
        // Work scheduled on Schedulers.single() then runs on the scheduling thread, so calls are
        // recorded without waiting for another thread.
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        TestPushService.context = mContext;
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private TestPushService start() {
        mController = Robolectric.buildService(TestPushService.class).create();
        // create() alone doesn't connect the notification listener, so the test calls
        // onListenerConnected itself.
        mController.get().onListenerConnected();
        return mController.get();
    }

    private static void idle() {
        // Runs every main-looper task due within the next second, including posts delayed up to
        // that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static StatusBarNotification notification(String pkg, int id, String title, String text, boolean progress) {
        Notification.Builder builder = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setContentText(text);
        if (progress) {
            builder.setProgress(100, 10, false);
        }
        // The last argument is the post time, 1000 ms, which appears as the final value of a sent
        // message.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, builder.build(), Process.myUserHandle(), null, 1000L);
    }

    private String last() {
        // Throws when nothing was recorded, so call it only after a call is expected.
        return mContext.calls.get(mContext.calls.size() - 1);
    }

    @Test
    public void notificationIsSentAndItsRemovalDeletesIt() {
        TestPushService service = start();
        StatusBarNotification sbn = notification("com.tencent.mm", 1, "Tom", "hello", false);
        service.onNotificationPosted(sbn);
        idle();
        // The message id is the CRC-16 of the notification key, so the removal names the same
        // message. The arguments are id, type 7 for this app, title, text and post time.
        int id = CRCUtil.stringToCRC16(sbn.getKey());
        assertEquals(List.of("sendMessage [" + id + ", 7, Tom, hello, 1000]"), mContext.calls);

        service.onNotificationRemoved(sbn);
        idle();
        assertEquals("deleteMessage [" + id + "]", last());
    }

    @Test
    public void filtersDropUnsupportedEmptyAndProgressNotifications() {
        TestPushService service = start();
        // Three notifications are dropped in turn: one from an unsupported package, one with no
        // text, and one showing a progress bar.
        service.onNotificationPosted(notification("com.example.unknown", 1, "a", "b", false));
        service.onNotificationPosted(notification("com.whatsapp", 2, "a", null, false));
        service.onNotificationPosted(notification("com.whatsapp", 3, "a", "b", true));
        idle();
        assertEquals(List.of(), mContext.calls);

        // E-mail goes out under its own type.
        service.onNotificationPosted(notification("com.google.android.gm", 4, "Mail", "subject", false));
        idle();
        // Only the type 3 and the texts are checked, because the id depends on the key.
        assertTrue(last(), last().startsWith("sendMessage [") && last().contains(", 3, Mail, subject,"));
    }

    @Test
    public void oldProtocolWatchGetsOnlyItsAppsThroughTheOldSenders() {
        // On the old protocol the first app's notification is not sent, and mail goes through
        // sendMessageEmailOld with id 0.
        mContext.newSocial = false;
        TestPushService service = start();
        service.onNotificationPosted(notification("org.telegram.messenger", 1, "a", "b", false));
        idle();
        assertEquals(List.of(), mContext.calls);
        service.onNotificationPosted(notification("com.google.android.gm", 2, "Mail", "subject", false));
        idle();
        assertEquals(List.of("sendMessageEmailOld [0, 3, Mail, subject, 1000]"), mContext.calls);
    }

    @Test
    public void incomingThenMissedCallReachTheWatch() {
        start();
        TelephonyManager telephony = mApp.getSystemService(TelephonyManager.class);
        // Ringing sends the number at once. Going idle afterwards, without an answer, reports a
        // missed call that starts with the same number.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        idle();
        assertEquals(List.of("sendIncomeCallPerfect [5551234]"), mContext.calls);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        assertTrue(last(), last().startsWith("sendMissCallPerfect [5551234, "));
    }

    @Test
    public void newSmsReachesTheWatchWithTheContactName() {
        // Fake SMS and contact tables let the service find the sender's name for the number.
        TableProvider.sms();
        TableProvider.contact("5551234", "Ann");
        start();

        ContentValues values = new ContentValues();
        values.put("address", "5551234");
        values.put("body", "see you");
        values.put("date", 2000L);
        values.put("read", 0);
        mApp.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        idle();
        // The sender's name comes from the contact table, followed by the number, body and date as
        // inserted.
        assertEquals(List.of("sendSMSPerfect [Ann, 5551234, see you, 2000, 1]"), mContext.calls);
    }

    @Test
    public void callsAndSmsReachTheWatchAgainAfterTheListenerReconnects() {
        TableProvider.sms();
        TestPushService service = start();
        // A disconnect followed by a reconnect must leave call and SMS watching working.
        service.onListenerDisconnected();
        service.onListenerConnected();

        shadowOf(mApp.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        ContentValues values = new ContentValues();
        values.put("address", "5550000");
        values.put("body", "hi");
        values.put("date", 2000L);
        mApp.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        idle();
        // No contact exists for this number, so the name is null. Both events still arrive after
        // the reconnect.
        assertEquals(List.of("sendIncomeCallPerfect [5551234]", "sendSMSPerfect [null, 5550000, hi, 2000, 0]"), mContext.calls);
    }

    @Test
    public void playingMusicReachesTheWatch() {
        start();
        MediaSession session = new MediaSession(mApp, "player");
        MediaController controller = session.getController();
        // The controller gets metadata and a playing state, then is added to the session manager's
        // list of controllers.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        PlaybackState playing = new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build();
        shadowOf(controller).setPlaybackState(playing);
        shadowOf(mApp.getSystemService(MediaSessionManager.class)).addController(controller);
        idle();
        // contains rather than equals leaves other recorded calls unchecked. Title and artist are
        // joined with " - ".
        assertTrue(mContext.calls.toString(), mContext.calls.contains("sendMusic [true, Song - Band]"));
    }

    @Test
    public void calendarChangeSendsTheMonthAndDayViews() {
        // The permission is granted so that the calendar can be read in this test.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR);
        TableProvider calendar = TableProvider.calendar();
        // These rows add one calendar and a reminder for event 1, with values in the column order
        // of the fake provider's tables.
        calendar.db.execSQL("insert into calendars values (1, 'me', 'me', 1)");
        calendar.db.execSQL("insert into reminders values (1, 1, 10, 1)");
        start();

        ContentValues event = new ContentValues();
        event.put("_id", 1);
        event.put("calendar_id", 1);
        // Starting an hour from now keeps the event in the future.
        event.put("dtstart", System.currentTimeMillis() + 3_600_000L);
        event.put("title", "Dentist");
        mApp.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        idle();
        // One change gives exactly two calls: the month view first, then the day view.
        assertEquals(2, mContext.calls.size());
        assertTrue(mContext.calls.get(0).startsWith("setCalendarMonthView [[0, "));
        assertTrue(mContext.calls.get(1).startsWith("setCalendarDayView "));
        // The day view's first argument is the reminder list, read back from the raw arguments so
        // the event title can be checked.
        List<CalendarRemindMode> reminds = (List<CalendarRemindMode>) mContext.arguments.get(1)[0];
        assertEquals("Dentist", reminds.get(0).content);
    }
}
