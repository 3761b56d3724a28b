package cn.selnorex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.data.ShareKey;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.host.WatchStandIn;
import cn.selnorex.presenter.device.BlueToothDevice;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.location.LocationManagerSystem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Screens started as Android would start them, the bound stand-in watch, and bounded waits. As a
 * rule it drains EventBus's main poster first; after, it destroys the screens, drops the link and
 * clears what the app and screens left on singletons.
 */
public class ScreenKit extends ExternalResource {
    static final String MAC = "C4:7C:8D:00:11:22";
    static final String NAME = "YoWatch 01";

    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mStarted.add(controller);
        return controller.setup().get();
    }

    <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the app asked Android to start last, or null when it started none. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the app asked for, which must be of the given type. */
    <T extends Activity> T startNext(Class<T> type) {
        Intent intent = started();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** A watch of type X11 stored as bound. */
    static void storeBoundWatch() {
        BindDeviceInfo bound = new BindDeviceInfo();
        bound.setDeviceMac(MAC);
        bound.setDeviceName(NAME);
        bound.setDeviceType("X11");
        bound.setDeviceId("SW-0001");
        SharedPreferenceService.saveBindDeviceInfo(bound);
    }

    /** The bound watch in range and connected, as the app keeps it. */
    static WatchStandIn connectBoundWatch() {
        storeBoundWatch();
        WatchStandIn watch = WatchStandIn.install(MAC, NAME);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        waitFor(PBluetooth.INSTANCE::isConnected);
        return watch;
    }

    /** The logged-in user (ids as the server and local store key them). */
    static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit()
                .putString(ShareKey.USER_IFNO, "{accountId:acc1,userInfoId:6}").commit();
    }

    /** Idles the main looper (its clock moving on by step) until done, 10 s of real time at most. */
    static void waitFor(BooleanSupplier done, Duration step) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitFor(BooleanSupplier done) {
        waitFor(done, Duration.ZERO);
    }

    /**
     * EventBus hands events of other threads to the main thread through one handler; a test that
     * ends before the looper runs its message leaves it waiting forever (the looper reset drops the
     * message). This runs it.
     */
    private static void drainEventBus() throws Exception {
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).handleMessage(Message.obtain());
    }

    @Override
    protected void before() throws Exception {
        drainEventBus(); // what an earlier test left, before any screen of this one exists
    }

    /** Drops the link and lets its last event reach EventBus before the looper is reset. */
    public static void dropLink() throws InterruptedException {
        CountDownLatch linkIdle = new CountDownLatch(1);
        PBluetooth.INSTANCE.disConnect();
        PBluetooth.INSTANCE.getBatteryPower(new PVBluetoothCallback() {
            public void onSuccess(Object[] objects, int code, int len, String mac, BluetoothCommandType type) {
                linkIdle.countDown();
            }

            public void onFail(String mac, BluetoothCommandType type) {
                linkIdle.countDown();
            }
        });
        for (int i = 0; i < 250 && linkIdle.getCount() > 0; i++) {
            linkIdle.await(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : mStarted) {
            controller.destroy();
        }
        try {
            dropLink();
            PBluetoothScan.INSTANCE.stopScan();
            ((BlueToothDevice) ITINGApplication.getPowerContext().getBlueToothDevice()).release(RuntimeEnvironment.getApplication());
            Field location = LocationManagerSystem.class.getDeclaredField("sInstance"); // keeps this test's system service
            location.setAccessible(true);
            location.set(null, null);
            drainEventBus();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
