/*
 * Receives a brightness change from the watch as an int status.
 */
package cn.selnorex.presenter.interfaces;

public interface IRemoteBrightnessChangeControl {

    void deviceBrightnessChange(int status);
}
