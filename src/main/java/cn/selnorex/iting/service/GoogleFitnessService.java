package cn.selnorex.iting.service;

import android.content.Context;

import cn.selnorex.presenter.util.LogUtil;

/**
 * Stand-in for the Google Fit link. Google Fit needs a Google account sign-in and Play services,
 * neither of which this build has, so init only records that the link is not set up.
 */
public class GoogleFitnessService {
    private static final String TAG = "GoogleFitnessService";

    public static void init(Context context) {
        LogUtil.i(TAG, "Google Fit is not linked: it needs a Google sign-in");
    }
}
