/*
 * Runs the app's device screens under Robolectric against a bound, connected watch object,
 * checking what reaches the watch and what the screens show. The ScreenKit rule starts activities,
 * hands back the next started intent and waits for conditions. Tests click views or have the watch
 * send commands, then wait for the watch's fields, stored preferences or LitePal rows to change.
 * The flows covered are hand calibration, the camera shutter, notification switches, the
 * firmware-update battery check and saving a custom face. Both tests that use the calibration
 * screen clear RemoteControlManager's calibration callback when they end.
 */
package cn.selnorex.iting;

import static cn.selnorex.iting.ScreenKit.started;
import static cn.selnorex.iting.ScreenKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.db.mode.CustomWatchFaceInfoDB;
import cn.selnorex.host.WatchStandIn;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.ui.activity.CameraTimeFailedActivity;
import cn.selnorex.iting.ui.activity.CustomDialActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.ui.activity.NotificationActivity;
import cn.selnorex.iting.ui.activity.OTAReadyActivity;
import cn.selnorex.iting.ui.activity.OTAUpdateingActivity;
import cn.selnorex.iting.ui.activity.TakePhotoActivity;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.litepal.LitePal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens of a bound, connected watch: calibration, notification switches, firmware update, custom face. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    /**
     * The rule through which every screen in these tests is started.
     */
    @Rule
    public final ScreenKit screens = new ScreenKit();

    @Test
    public void calibrationFromMainMovesTheHandsSetsTheTimeAndReturnsToMain() {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        try {
            Activity main = screens.start(MainActivity.class);
            main.findViewById(R.id.btn_main_calibration).performClick();
            Activity calibration = screens.startNext(ManualTimeActivity.class);
            // Waits before stepping, so the hand moves below come after the watch has entered
            // setting mode.
            waitFor(() -> watch.handsCode == 2); // hands held for setting

            calibration.findViewById(R.id.iv_increase).performClick();
            waitFor(() -> watch.hourHand == 6);
            calibration.findViewById(R.id.btn_next).performClick(); // on to the minute hand
            calibration.findViewById(R.id.iv_decrease).performClick();
            waitFor(() -> watch.minuteHand == 354);
            calibration.findViewById(R.id.btn_next).performClick(); // done

            waitFor(calibration::isFinishing);
            // Finishing leaves hands code 3 and the phone's current date on the watch; Calendar
            // months start at 0, hence the + 1.
            waitFor(() -> watch.handsCode == 3);
            Calendar now = Calendar.getInstance();
            assertEquals(now.get(Calendar.YEAR), watch.dateTime[0]);
            assertEquals(now.get(Calendar.MONTH) + 1, watch.dateTime[1]);
            // Calibration started from main returns to main.
            screens.startNext(MainActivity.class);
        } finally {
            // RemoteControlManager is a singleton, so a callback left set here would outlive the
            // test.
            RemoteControlManager.INSTANCE.setCalibrationCallback(null);
        }
    }

    @Test
    public void calibrationEndsWhenTheWatchEndsItAndFailsWhenTheLinkDrops() {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        try {
            // Type 1 closes as soon as the watch ends calibration, then goes back to main.
            Activity inUse = screens.start(ManualTimeActivity.class, calibration(1));
            watch.endCalibration();
            waitFor(inUse::isFinishing);
            screens.startNext(MainActivity.class);

            // Type 0 instead fails when the link drops, and the failure screen receives the same
            // calibration_type, 0.
            Activity first = screens.start(ManualTimeActivity.class, calibration(0));
            PBluetooth.INSTANCE.disConnect();
            waitFor(first::isFinishing);
            assertEquals(0, screens.startNext(CameraTimeFailedActivity.class).getIntent().getIntExtra("calibration_type", -1));
        } finally {
            RemoteControlManager.INSTANCE.setCalibrationCallback(null);
        }
    }

    @Test
    public void theWatchsShutterSavesAPhotoWhileTheCameraIsShownAndItsEndClosesIt() throws Exception {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        screens.start(MainActivity.class).findViewById(R.id.btn_main_camera).performClick();
        // started() gives the intent the camera button launched, and the test builds the camera
        // screen from that intent by hand.
        Intent opened = started();
        assertEquals(TakePhotoActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<TakePhotoActivity> camera = Robolectric.buildActivity(TakePhotoActivity.class, opened).setup();
        File pictures = camera.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Shutter value 1 saves one picture per command into the app's pictures folder, and value
        // 0 closes the camera.
        watch.command(ProtocolCode.TAKE_PHOTO, 1);
        waitFor(() -> pictures.list().length == 1);
        watch.command(ProtocolCode.TAKE_PHOTO, 1);
        waitFor(() -> pictures.list().length == 2);
        watch.command(ProtocolCode.TAKE_PHOTO, 0);
        waitFor(camera.get()::isFinishing);
        camera.pause().stop().destroy();

        // Once the camera screen is destroyed, a shutter command saves nothing, so the count stays
        // at 2.
        watch.command(ProtocolCode.TAKE_PHOTO, 1);
        ScreenKit.dropLink(); // after the shutter on the link's thread
        assertEquals(2, pictures.list().length);
    }

    /**
     * Intent for the calibration screen, carrying the calibration_type extra that selects which of
     * the two flows above runs.
     */
    private static Intent calibration(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), ManualTimeActivity.class).putExtra("calibration_type", type);
    }

    /** The row's switch; null while the list is being rebuilt. */
    private static Switch row(Activity screen, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(R.id.rv_notification)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.sw_notification);
    }

    private static boolean isOn(Activity screen, int position) {
        // False while the row is absent, so waits can keep polling through a rebuild.
        return row(screen, position) != null && row(screen, position).isChecked();
    }

    @Test
    public void togglingANotificationRowSetsTheWatchsSwitchWordAndTheStoredSwitch() {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        watch.switches = 1; // calls on
        Activity screen = screens.start(NotificationActivity.class);
        // Row 1 turns on once the watch's word, with the calls bit 0 set, has been read.
        waitFor(() -> isOn(screen, 1), Duration.ofMillis(100)); // read from the watch

        assertFalse(row(screen, 3).isChecked());
        // Row 3 maps to bit 5 of the switch word, and bit 0 for calls has to survive the write.
        row(screen, 3).performClick(); // SMS
        waitFor(() -> watch.switches == (1 | 1 << 5));
        // The stored SMS switch follows what was sent to the watch.
        waitFor(PSP.INSTANCE::getSMSSwitch);
    }

    @Test
    public void allNotificationsReadsTheWatchThenSetsEveryNotificationBitKeepingTheOthers() {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        watch.switches = 1 << 14; // raise to wake
        Activity screen = screens.start(NotificationActivity.class);
        waitFor(PSP.INSTANCE::getRaiseWakeSwitch); // read from the watch

        // Row 0 adds bits 0, 3 to 9 (0x3f8) and 21, while bit 14 set by the watch is kept, so the
        // screen has to read the word before writing it.
        row(screen, 0).performClick();
        waitFor(() -> watch.switches == (1 | 0x3f8 | 1 << 14 | 1 << 21));
        // The SMS row then shows the new word.
        waitFor(() -> isOn(screen, 3), Duration.ofMillis(100));
    }

    @Test
    public void aFailedFirstSwitchReadClosesTheLoadingDialog() {
        BindDeviceInfo bound = new BindDeviceInfo();
        bound.setDeviceMac(ScreenKit.MAC);
        bound.setDeviceType("LeMovt_W1"); // reads its switches behind a loading dialog
        SharedPreferenceService.saveBindDeviceInfo(bound);
        // No watch is connected, so the read fails; the toast marks that failure, and the loading
        // dialog then has to be closed.
        screens.start(NotificationActivity.class); // the watch is not connected
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firmwareUpdateOpensOnlyWithTheWatchsBatteryAtTheDevicesLowest() {
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        watch.battery = 49; // the X11's lowest is 50
        Activity ready = screens.start(OTAReadyActivity.class);
        ready.findViewById(R.id.btn_ota_ready).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ready.getString(R.string.x11_low_power_tip), ShadowToast.getTextOfLatestToast());
        // The tap is refused: a low-power toast appears and no screen is started.
        assertNull(started());

        // At exactly 50 the check passes, so the lowest level is inclusive; the ready screen
        // closes and the updating screen opens.
        watch.battery = 50;
        ready.findViewById(R.id.btn_ota_ready).performClick();
        waitFor(ready::isFinishing);
        screens.startNext(OTAUpdateingActivity.class);
    }

    /**
     * Custom faces stored under account acc1.
     */
    private static List<CustomWatchFaceInfoDB> faces() {
        return LitePal.where("accountId = ?", "acc1").find(CustomWatchFaceInfoDB.class);
    }

    /**
     * Reads the preference of the current custom face; the tests wait for it to become non-null
     * after a save.
     */
    private static Object currentFace() {
        return PSP.INSTANCE.getSPValue(PublicConstant.Companion.getSP_WATCH_FACE_CURRENT_CUSTOM_ID(), 1);
    }

    @Test
    public void savingACustomFaceStoresItAndSendsItsLayoutAndImageToTheWatch() {
        ScreenKit.logIn();
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        Activity screen = screens.start(CustomDialActivity.class);
        screen.findViewById(R.id.btn_save).performClick();
        waitFor(() -> currentFace() != null, Duration.ofMillis(100));

        assertEquals(1, faces().size());
        assertEquals(faces().get(0).getId(), currentFace());
        // That is 4 + 115,200 = 115,204 bytes: a four-byte size header plus 57,600 pixels at two
        // bytes each.
        assertEquals(4 + 240 * 240 * 2, watch.image.length); // 240 x 240 RGB565 after its size
        // The header holds width then height, each as two big-endian bytes: 240 and 240.
        assertArrayEquals(new byte[]{0, (byte) 240, 0, (byte) 240}, Arrays.copyOf(watch.image, 4));
        assertArrayEquals(new byte[]{0, 16, 0, 0}, watch.imageAddress);
        // The image type starts with the face's CRC bytes and carries the ASCII tag FACE at bytes
        // 4 to 7.
        assertArrayEquals(watch.faceCrc, Arrays.copyOf(watch.imageType, watch.faceCrc.length));
        assertEquals("FACE", new String(watch.imageType, 4, 4, StandardCharsets.US_ASCII));
        // Each widget is one int, with x in the high 16 bits and y in the low 16. Steps at 72,120
        // is 72 << 16 | 120, date is at 168,120 and battery at 120,180; -1 marks an absent widget.
        ByteBuffer layout = ByteBuffer.wrap(watch.faceLayout); // centres of the three default widgets
        assertEquals(-1, layout.getInt(0)); // no heart rate
        assertEquals(72 << 16 | 120, layout.getInt(4)); // steps
        assertEquals(168 << 16 | 120, layout.getInt(20)); // date
        assertEquals(120 << 16 | 180, layout.getInt(28)); // battery
        assertEquals(0, watch.facePointStyle); // no hand
    }

    @Test
    public void aFaceSavedAgainReplacesItsRowWithoutResendingAndTheSameFaceFromANewScreenIsRefused() {
        ScreenKit.logIn();
        WatchStandIn watch = ScreenKit.connectBoundWatch();
        Activity screen = screens.start(CustomDialActivity.class);
        screen.findViewById(R.id.btn_save).performClick();
        waitFor(() -> currentFace() != null, Duration.ofMillis(100));
        Object first = currentFace();
        // Cleared so that any image sent by the next save would show up.
        watch.image = null;

        // Saving from the same screen again gives a new current id with still one stored row, and
        // sends no image.
        screen.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !first.equals(currentFace()), Duration.ofMillis(100));
        assertEquals(faces().get(0).getId(), currentFace());
        assertNull(watch.image); // the watch holds it already

        // A new screen saving the unchanged default face is refused as a duplicate: a toast
        // appears, no row is added, and the save button is enabled again.
        Activity again = screens.start(CustomDialActivity.class);
        again.findViewById(R.id.btn_save).performClick();
        waitFor(() -> screen.getString(R.string.the_same_dial_already_exists).equals(ShadowToast.getTextOfLatestToast()),
                Duration.ofMillis(100));
        assertEquals(1, faces().size());
        assertTrue(again.findViewById(R.id.btn_save).isEnabled()); // another face can be saved
    }
}
