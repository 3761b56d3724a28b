package cn.selnorex.iting.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.WatchfaceWidgetInfo;
import cn.selnorex.iting.bean.WidgetPositionInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.presenter.implement.PBluetooth;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's process and binding, photo picks, and the custom watch face tables.
 */
public class AppUtils {

    /**
     * Dial styles: the index is the dial type. The same image is the preview and the layer drawn
     * on the face.
     */
    private static final Integer[] WATCHFACE_DIALS = {
            R.drawable.watchface_dial_1, R.drawable.watchface_dial_2, R.drawable.watchface_dial_3};

    /**
     * Hand styles: the index is the hand type.
     */
    private static final Integer[] WATCHFACE_SECOND_HANDS = {
            R.drawable.watchface_second_hand_1, R.drawable.watchface_second_hand_2, R.drawable.watchface_second_hand_3};

    /**
     * Widget icons; the index is the widget type the watch knows: 0 heart rate, 1 steps, 2
     * calories, 3 distance, 4 sport time, 5 date, 6 weather, 7 battery.
     */
    private static final Integer[] WATCHFACE_WIDGETS = {
            R.drawable.watchface_widget_heart_rate, R.drawable.watchface_widget_steps,
            R.drawable.watchface_widget_calories, R.drawable.watchface_widget_distance,
            R.drawable.watchface_widget_sport_time, R.drawable.watchface_widget_date,
            R.drawable.watchface_widget_weather, R.drawable.watchface_widget_battery};

    /**
     * Widget places for 1 to 5 widgets (row = count - 1), each the top-left corner and size as
     * fractions of the face side.
     */
    private static final float[][][] WIDGET_POSITIONS = {
            {{0.4f, 0.65f}},
            {{0.2f, 0.4f}, {0.6f, 0.4f}},
            {{0.2f, 0.4f}, {0.6f, 0.4f}, {0.4f, 0.65f}},
            {{0.4f, 0.15f}, {0.15f, 0.4f}, {0.65f, 0.4f}, {0.4f, 0.65f}},
            {{0.4f, 0.15f}, {0.15f, 0.4f}, {0.65f, 0.4f}, {0.25f, 0.65f}, {0.55f, 0.65f}}};
    private static final float WIDGET_SIZE = 0.2f;

    //region process and binding
    /**
     * Closes every screen and ends the process.
     */
    public static void killProcess() {
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }

    /**
     * True when the user has granted notification access to the given listener service.
     */
    public static boolean checkNotificationPermission(Context context, Class<?> listenerService) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName component = new ComponentName(context, listenerService);
        for (String name : enabled.split(":")) {
            if (component.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The string with the app's name in its slot.
     */
    public static CharSequence updateAppName(int strRes, Context context) {
        return context.getString(strRes, context.getString(R.string.app_name));
    }

    public static boolean hasBindDevice() {
        return !TextUtils.isEmpty(SharedPreferenceService.getBindDeviceMac());
    }

    /**
     * Forgets the bound watch on the phone: drops the link, clears the stored binding and opens
     * the watch-type screen in place of every other.
     */
    public static void unPairDevice(Context context) {
        PBluetooth.INSTANCE.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), false);
        BluetoothUtils.resetBluetooth();
        // Stored as JSON null, which reads back as no binding.
        SharedPreferenceService.saveBindDeviceInfo(null);
        Intent intent = new Intent(context, ConnectWatchTypeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(context, intent);
        ActivityUtils.finishOtherActivities(ConnectWatchTypeActivity.class);
    }

    /**
     * The name of the bound watch's update mode, "" when none is bound.
     */
    public static String getDfuName() {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        return device == null ? "" : device.getOTABleName();
    }
    //endregion

    //region photo picks
    /**
     * Takes a photo into a new file of the app, which becomes the fragment's
     * mCameraAlbumSelectFile. The camera writes it through the app's FileProvider
     * ("<package>.fileprovider", res/xml/file_paths).
     */
    public static void openCamera(AppBaseFragment fragment, int requestCode) {
        Context context = fragment.requireContext();
        File dir = new File(context.getFilesDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        fragment.mCameraAlbumSelectFile = file;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks an image; AppBaseFragment copies the result into mCameraAlbumSelectFile.
     */
    public static void openAlbum(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }
    //endregion

    //region custom watch face
    public static List<Integer> getWatchfaceDials() {
        return new ArrayList<>(Arrays.asList(WATCHFACE_DIALS));
    }

    /**
     * The dial layer of a dial type, 0 for none (-1) or an unknown type.
     */
    public static int getRealWatchfaceDialIcon(int dialsType) {
        return dialsType >= 0 && dialsType < WATCHFACE_DIALS.length ? WATCHFACE_DIALS[dialsType] : 0;
    }

    public static List<Integer> getWatchfaceSecondHands() {
        return new ArrayList<>(Arrays.asList(WATCHFACE_SECOND_HANDS));
    }

    /**
     * The hand layer of a hand type, 0 for none (-1) or an unknown type.
     */
    public static int getRealWatchfaceSecondHandIcon(int secondHandType) {
        return secondHandType >= 0 && secondHandType < WATCHFACE_SECOND_HANDS.length ? WATCHFACE_SECOND_HANDS[secondHandType] : 0;
    }

    /**
     * The widget icons, in widget-type order.
     */
    public static List<Integer> getWatchFaceDetailsWidgetInfos() {
        return new ArrayList<>(Arrays.asList(WATCHFACE_WIDGETS));
    }

    /**
     * The widget grid rows, in widget-type order, none selected.
     */
    public static List<WatchfaceWidgetInfo> getWatchFaceWidgetInfos() {
        List<WatchfaceWidgetInfo> infos = new ArrayList<>();
        for (int icon : WATCHFACE_WIDGETS) {
            infos.add(new WatchfaceWidgetInfo(icon));
        }
        return infos;
    }

    /**
     * The 5 widget slots of a new face: steps, date and battery, then two empty slots.
     */
    public static List<Integer> getDefaultWatchfaceWidgetIcons() {
        return new ArrayList<>(Arrays.asList(WATCHFACE_WIDGETS[1], WATCHFACE_WIDGETS[5], WATCHFACE_WIDGETS[7],
                R.drawable.watchface_widget_bg, R.drawable.watchface_widget_bg));
    }

    /**
     * Row n - 1 holds the places of the n slots of a face with n widgets.
     */
    public static List<List<WidgetPositionInfo>> getWatchfaceWidgetPositionInfos() {
        List<List<WidgetPositionInfo>> rows = new ArrayList<>();
        for (float[][] places : WIDGET_POSITIONS) {
            List<WidgetPositionInfo> row = new ArrayList<>();
            for (float[] place : places) {
                row.add(new WidgetPositionInfo(place[0], place[1], WIDGET_SIZE));
            }
            rows.add(row);
        }
        return rows;
    }
    //endregion
}
