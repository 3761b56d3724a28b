package cn.selnorex.presenter.logic;

/**
 * The network OTA check. Nothing in the app says what it fetches or where, so it does nothing
 * yet; the watch's own OTA runs through POta.
 */
public enum NetOTA {
    INSTANCE;

    public void init() {
    }
}
