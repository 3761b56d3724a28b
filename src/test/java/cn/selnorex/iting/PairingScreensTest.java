/*
 * Drives the pairing screens under Robolectric, from the launcher through watch type, policy, QR
 * tip and manual pairing to the bind result and the server registration. Each test starts a screen
 * through the ScreenKit rule and clicks its views. It then checks the screen the app asked Android
 * to open with startNext or started, and the state left in SharedPreferenceService, WatchStandIn
 * or ServerStandIn. Screens are built from the intents the app produced, so extras such as
 * watch_type and bind_result travel down the chain as they would on a device.
 */
package cn.selnorex.iting;

import static cn.selnorex.iting.ScreenKit.MAC;
import static cn.selnorex.iting.ScreenKit.NAME;
import static cn.selnorex.iting.ScreenKit.started;
import static cn.selnorex.iting.ScreenKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.data.ShareKey;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.host.ServerStandIn;
import cn.selnorex.host.WatchStandIn;
import cn.selnorex.iting.ui.activity.ConnectQRCodePairActivity;
import cn.selnorex.iting.ui.activity.ConnectQRCodeTipActivity;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.ConnectWristBandPairTipActivity;
import cn.selnorex.iting.ui.activity.EmptyStartActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.ui.activity.PolicyActivity;
import cn.selnorex.iting.ui.activity.WristBandPairResultActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the launcher to a bound watch: watch type, policy, QR tip, manual pairing, result. */
@RunWith(RobolectricTestRunner.class)
public class PairingScreensTest {
    /**
     * JUnit needs a rule field to be public; a new instance per test means its list of started
     * screens begins empty each time.
     */
    @Rule
    public final ScreenKit screens = new ScreenKit();

    /**
     * The tip screens read the type from the watch_type extra; tests give it here and then check
     * that the next screen received the same value.
     */
    private static Intent withType(Class<?> screen, int watchType) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("watch_type", watchType);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so a missing
     * row fails with a NullPointerException rather than an assertion; setup() has already laid the
     * list out.
     */
    private static void tapRow(Activity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.rv_watch_type);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void launcherSendsAnUnboundUserToTheWatchTypesAndABoundOneToMain() {
        Activity launcher = screens.start(EmptyStartActivity.class);
        // The launcher finishes at once and routes by whether a bound device is stored; with
        // nothing stored it opens the watch types.
        assertTrue(launcher.isFinishing());
        screens.startNext(ConnectWatchTypeActivity.class);

        // Only the MAC is set, and that is enough for the launcher to route to main.
        BindDeviceInfo bound = new BindDeviceInfo();
        bound.setDeviceMac(MAC);
        SharedPreferenceService.saveBindDeviceInfo(bound);
        // getNextStartedActivity removes the intent it returns, so after the first startNext the
        // queue holds only what this second launch asks for.
        screens.start(EmptyStartActivity.class);
        screens.startNext(MainActivity.class);
    }

    @Test
    public void choosingATypeAsksForThePolicyFirstThenOpensTheQrTip() {
        Activity types = screens.start(ConnectWatchTypeActivity.class);
        tapRow(types, 1); // smart watch
        Activity policy = screens.startNext(PolicyActivity.class);
        // The policy opens alone: no tip screen is queued behind it.
        assertNull(started());

        // Agreeing stores the flag and closes the policy, while the types screen stays alive, so
        // the second tap on the same row goes straight to the tip.
        policy.findViewById(R.id.btn_policy_agree).performClick();
        assertTrue(policy.isFinishing());
        assertTrue(SharedPreferenceService.getPolicyAgree(15));
        tapRow(types, 1);
        Activity tip = screens.startNext(ConnectQRCodeTipActivity.class);
        // The row index becomes the type: row 1 carries watch_type 1.
        assertEquals(1, tip.getIntent().getIntExtra("watch_type", -1));
    }

    @Test
    public void qrTipLeadsOnToQrPairingOrManualPairingWithTheType() {
        // Agreeing in advance keeps the tip from detouring through the policy screen.
        SharedPreferenceService.setPolicyAgree(15, true);
        WatchStandIn.install(MAC, NAME); // Bluetooth on
        Activity tip = screens.start(ConnectQRCodeTipActivity.class, withType(ConnectQRCodeTipActivity.class, 3));
        // For type 3 the tip shows the crown_open_qr_tip wording.
        assertEquals(tip.getString(R.string.crown_open_qr_tip), ((TextView) tip.findViewById(R.id.tv_qr_open_tip)).getText().toString());

        // Each startNext takes its own intent from the queue, so each click is checked before the
        // next one is made.
        tip.findViewById(R.id.btn_next).performClick();
        assertEquals(3, screens.startNext(ConnectQRCodePairActivity.class).getIntent().getIntExtra("watch_type", -1));
        tip.findViewById(R.id.tv_right).performClick();
        assertEquals(3, screens.startNext(ConnectWristBandPairTipActivity.class).getIntent().getIntExtra("watch_type", -1));
    }

    /** Next on the manual pairing tip, then OK on the wheel once it lists the stand-in watch alone. */
    private static void pickTheWatch(Activity tip) {
        tip.findViewById(R.id.btn_next).performClick();
        WatchStandIn.install("C4:7C:8D:00:11:33", "S21 Other"); // not a movement watch: not listed
        Dialog wheel = ShadowDialog.getLatestDialog();
        NumberPicker names = wheel.findViewById(R.id.np_wheel_first);
        // With a 100 ms step the wheel gets at most 500 rounds, or 50 s of looper time, to list
        // the first watch.
        waitFor(() -> names.getDisplayedValues()[0].equals(NAME), Duration.ofMillis(100));
        // The other watch installed above must not be listed, so the wheel holds one name only.
        assertEquals(1, names.getDisplayedValues().length);
        wheel.findViewById(R.id.tv_wheel_ok).performClick();
        // A 50 ms step over at most 500 rounds is how the wait stays within 25 s of looper time.
        waitFor(tip::isFinishing, Duration.ofMillis(50)); // within 25 s, before the 60 s bind limit
    }

    @Test
    public void manualPairingScansConnectsAndBindsTheWatchThenOpensTheResult() {
        SharedPreferenceService.setPolicyAgree(15, true);
        WatchStandIn watch = WatchStandIn.install(MAC, NAME);
        pickTheWatch(screens.start(ConnectWristBandPairTipActivity.class, withType(ConnectWristBandPairTipActivity.class, 3)));

        assertTrue(watch.bound);
        // The watch records how it was bound; this flow must produce bind type 1.
        assertEquals(1, watch.bindType);
        BindDeviceInfo stored = SharedPreferenceService.getBindDeviceInfo();
        // The stored type and id come from the watch, and they are the same values
        // ScreenKit.storeBoundWatch saves.
        assertEquals(Arrays.asList(MAC, "X11", "SW-0001"), Arrays.asList(stored.getDeviceMac(), stored.getDeviceType(), stored.getDeviceId()));
        // The default of false means a missing extra also fails the check.
        assertTrue(screens.startNext(WristBandPairResultActivity.class).getIntent().getBooleanExtra("bind_result", false));
    }

    @Test
    public void aWatchRefusingTheBindingEndsOnTheFailedResultWithNothingStoredAndBluetoothOff() {
        SharedPreferenceService.setPolicyAgree(15, true);
        // With acceptBind false, the watch refuses the bind request.
        WatchStandIn.install(MAC, NAME).acceptBind = false;
        pickTheWatch(screens.start(ConnectWristBandPairTipActivity.class, withType(ConnectWristBandPairTipActivity.class, 3)));

        // The default of true means only an explicit false passes.
        assertFalse(screens.startNext(WristBandPairResultActivity.class).getIntent().getBooleanExtra("bind_result", true));
        assertNull(SharedPreferenceService.getBindDeviceInfo());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void qrPairingWaitsForBluetoothAndThenForLocation() {
        SharedPreferenceService.setPolicyAgree(15, true);
        // No WatchStandIn is installed yet, so the first click meets Bluetooth off.
        Activity tip = screens.start(ConnectQRCodeTipActivity.class, withType(ConnectQRCodeTipActivity.class, 1));
        tip.findViewById(R.id.btn_next).performClick(); // Bluetooth off
        assertEquals(tip.getString(R.string.bluetooth_off_tip), ShadowToast.getTextOfLatestToast());

        WatchStandIn.install(MAC, NAME); // Bluetooth on
        // Bluetooth is on now, and location is switched off through the shadow LocationManager,
        // which leaves location as the only missing requirement.
        shadowOf((LocationManager) tip.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        tip.findViewById(R.id.btn_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // asks to turn location on
        assertNull(started());
    }

    private static boolean serverBound() {
        // Reads the flag straight from the app's share_data preferences (mode 0 is private), so
        // the check does not go through the app's own accessor.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).getBoolean(ShareKey.DEVICE_IS_SERVER_BIND, false);
    }

    @Test
    public void pairResultRegistersTheBindingWithTheServerThenOpensCalibration() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // the next test.
        ServerStandIn server = ServerStandIn.start();
        try {
            // Logs in as acc1 and connects the bound watch before the result screen starts,
            // because the registration sends the account and the watch's MAC and id.
            ScreenKit.logIn();
            ScreenKit.connectBoundWatch();
            Activity result = screens.start(WristBandPairResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WristBandPairResultActivity.class).putExtra("bind_result", true));
            // A zero step idles the main looper without moving its clock, sleeping 20 ms between
            // tries, for up to 10 s.
            waitFor(PairingScreensTest::serverBound);
            assertEquals(MAC, server.bindings.get("acc1").deviceMac);
            assertEquals("SW-0001", server.bindings.get("acc1").deviceId);

            result.findViewById(R.id.btn_next).performClick();
            // The next screen is checked by class name only and is not started.
            assertEquals(ManualTimeActivity.class.getName(), started().getComponent().getClassName());
            assertTrue(result.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBindingTheServerDidNotTakeIsMarkedUnsyncedAndAFailedPairingTriesAgain() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        // The server is started and stopped at once, so any call to it fails.
        server.stop(); // down
        ScreenKit.logIn();
        ScreenKit.connectBoundWatch();
        // The flag is set to true beforehand, so waiting for false shows that the app cleared it
        // after the failed registration.
        SharedPreferenceService.setDeviceIsServerBind(true);
        screens.start(WristBandPairResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WristBandPairResultActivity.class).putExtra("bind_result", true));
        waitFor(() -> !serverBound());

        // Without a bind_result extra the screen shows the failed state, and its button offers to
        // try again.
        Activity failed = screens.start(WristBandPairResultActivity.class); // no result: failed
        assertEquals(failed.getString(R.string.try_again), ((TextView) failed.findViewById(R.id.btn_next)).getText().toString());
        failed.findViewById(R.id.btn_next).performClick();
        screens.startNext(ConnectQRCodeTipActivity.class);
    }
}
