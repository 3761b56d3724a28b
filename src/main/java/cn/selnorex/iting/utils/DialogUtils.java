package cn.selnorex.iting.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.R;

/**
 * Small dialogs the screens share.
 */
public class DialogUtils {

    /**
     * Asks the user to turn on location, which Bluetooth scanning needs from Android 6 on. The
     * positive button opens the system's location settings.
     */
    public static void showLocationEnableDialog(Fragment fragment) {
        new AlertDialog.Builder(fragment.requireActivity())
                .setMessage(R.string.location_off_tip)
                .setPositiveButton(R.string.go_to_settings, (dialog, which) ->
                        fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Dismisses the dialog if it is showing; null does nothing.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
