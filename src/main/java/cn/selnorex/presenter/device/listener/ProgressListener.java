/*
 * Takes an update's progress as a whole percent, as BaseProgressListener computes it.
 */
package cn.selnorex.presenter.device.listener;

public interface ProgressListener {

    /**
     * 0 to 100.
     */
    void onDataProgress(int percent);
}
