/*
 * The handler POther registers for the watch's find-phone command.
 */
package cn.selnorex.presenter.interfaces;

public interface IRemoteFindPhotoControl {

    void startFindPhone();

    void endFindPhone();
}
