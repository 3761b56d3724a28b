/*
 * Callback for an update's progress, its maximum and its success flag.
 */
package cn.selnorex.bluetooth.interfaces;

public interface IUpdateProgressCallBack {

    void curUpdateProgress(int progress);

    void curUpdateMax(int max);

    void updateResult(boolean success);
}
