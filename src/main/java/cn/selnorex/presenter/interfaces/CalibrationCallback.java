/*
 * Lets a caller learn through onEnd that a calibration has ended.
 */
package cn.selnorex.presenter.interfaces;

public interface CalibrationCallback {

    void onEnd();
}
