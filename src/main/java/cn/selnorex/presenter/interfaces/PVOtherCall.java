/*
 * Registers one control each for remote find-phone and brightness-change requests.
 */
package cn.selnorex.presenter.interfaces;

public interface PVOtherCall {

    void registerRemoteFindPhone(IRemoteFindPhotoControl control);

    void registerRemoteBrightnessChange(IRemoteBrightnessChangeControl control);
}
