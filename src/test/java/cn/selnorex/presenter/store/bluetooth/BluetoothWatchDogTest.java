/*
 * Builds a BluetoothStore over a context that always reports a connection and a PVBluetoothCall
 * proxy that records each command's name and never answers. It then checks two ways a blocking
 * command ends without an answer. A call made while the thread is already interrupted throws
 * PresenterException and leaves the interrupt flag set. A call waiting on another thread fails
 * with a PresenterException carrying the s_failed text once an adapter-off broadcast is delivered
 * through the main looper.
 */
package cn.selnorex.presenter.store.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import cn.selnorex.architecture.exception.PresenterException;
import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.R;
import cn.selnorex.presenter.device.BlueToothDevice;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bluetooth switched off while a blocking call waits for the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothWatchDogTest {

    @Test
    public void bluetoothTurningOffFailsTheWaitingCallAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceService.init(app);
        BindDeviceInfo info = new BindDeviceInfo();
        info.setDeviceMac("AA:BB:CC:DD:EE:01");
        SharedPreferenceService.saveBindDeviceInfo(info);
        // A watch that takes every command and never answers.
        List<String> sent = new ArrayList<>();
        // Records the method name of each command; no answer ever comes back to the store.
        PVBluetoothCall silent = (PVBluetoothCall) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PVBluetoothCall.class}, (proxy, method, args) -> sent.add(method.getName()));
        // isConnect is forced true, so the command is sent and the call then waits for an answer.
        BluetoothStore store = new BluetoothStore(new BluetoothContext(app) {
            @Override
            public boolean isConnect() {
                return true;
            }
        }, silent);
        // Set up on the app so that the adapter-state broadcast sent below reaches the store while
        // a call is waiting.
        new BlueToothDevice(app, store).setup(app);
        // A caller that stops waiting gets a failure, not an empty answer, and keeps its interrupt.
        Thread.currentThread().interrupt();
        try {
            store.sendMessageSocialOld(1, (byte) 1, "t", "c", 0);
            throw new AssertionError("the call returned");
        } catch (PresenterException e) {
            // Thread.interrupted both checks the flag and clears it, so the interrupt does not
            // carry into the rest of the test.
            assertTrue(Thread.interrupted());
        }
        // Drops the name the first call recorded, so the check below sees only the second call.
        sent.clear();
        FutureTask<Object> task = new FutureTask<>(() -> store.sendMessageSocialOld(1, (byte) 1, "t", "c", 0));
        new Thread(task).start();
        // Waits up to about one second for the command to go out, so the broadcast arrives while
        // the call is waiting, not before it starts.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("[sendSocial]", sent.toString());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Delivers the broadcast, which Robolectric queues on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        try {
            task.get(2, TimeUnit.SECONDS);
            throw new AssertionError("the call returned");
        } catch (ExecutionException e) {
            // Checks the exact class, so a subclass of PresenterException would fail, and the
            // message must be the app's s_failed string.
            assertEquals(PresenterException.class, e.getCause().getClass());
            assertEquals(app.getString(R.string.s_failed), e.getCause().getMessage());
        }
    }
}
