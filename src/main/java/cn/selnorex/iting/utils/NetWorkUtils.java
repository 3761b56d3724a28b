/*
 * Tells whether the phone has a connected network by asking ConnectivityManager for its active
 * network info.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network.
 */
public class NetWorkUtils {

    /**
     * True while a network is connected.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means no active network, so the result is false then.
        return info != null && info.isConnected();
    }
}
