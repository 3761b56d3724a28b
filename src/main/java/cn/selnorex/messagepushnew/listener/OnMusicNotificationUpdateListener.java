package cn.selnorex.messagepushnew.listener;

/**
 * Called when a music player's notification is posted or removed.
 */
public interface OnMusicNotificationUpdateListener {

    void onMusicNotificationUpdate();
}
