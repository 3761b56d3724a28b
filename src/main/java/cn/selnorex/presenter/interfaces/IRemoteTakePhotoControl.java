/*
 * A start and end pair for taking a photo.
 */
package cn.selnorex.presenter.interfaces;

public interface IRemoteTakePhotoControl {

    void startTakePhoto();

    void endTakePhoto();
}
