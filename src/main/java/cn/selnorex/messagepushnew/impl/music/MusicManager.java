/*
 * Turns media session play-state changes into music push tasks, and sends play, pause, next and
 * previous commands to a chosen media session. The observable, built for the given component,
 * reports each mode; that mode becomes a MusicPushTask handed to the controller. setUp, release
 * and notification updates are passed on to the observable. Each command first sends media button
 * key presses to every controller of the chosen session's package, and falls back to transport
 * controls only if a dispatch is not handled.
 */
package cn.selnorex.messagepushnew.impl.music;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.view.KeyEvent;

import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;
import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

public class MusicManager extends MessagePushTaskCreator<MusicPushTask> implements OnMusicNotificationUpdateListener {

    private MusicEventObservable mMusicEventObservable;

    public MusicManager(ComponentName name) {
        this.mMusicEventObservable = new MusicEventObservable(name);
        this.mMusicEventObservable.setPlayingListener((mode -> onPlayStateUpdate(mode)));
    }

    public void setUp(Context context) {
        this.mMusicEventObservable.setUp(context);
    }

    @Override
    public void onMusicNotificationUpdate() {
        this.mMusicEventObservable.notifyMediaSessionUpdate();
    }

    public void release() {
        this.mMusicEventObservable.release();
    }

    private void onPlayStateUpdate(MusicMode mode) {
        MusicPushTask task = new MusicPushTask(mode);
        this.notifyMessagePushTaskAdd(task);
    }

    private MediaController pickController() {
        return this.mMusicEventObservable.pickController();
    }

    /**
     * send the media button event to every controller of the same package
     *
     * @return true if all controllers handled the down and up events
     */
    private boolean sendMusicEvent(MediaController controller, int keyCode) {
        boolean isSuccess = true;
        // With no controllers for the package, the result stays true, so the transport fallback
        // does not run.
        for (MediaController target : this.mMusicEventObservable.pickController(controller.getPackageName())) {
            // The non-short-circuit & makes every controller receive both down and up events even
            // after an earlier failure, while any single false makes the result false.
            isSuccess = isSuccess & target.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) & target.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        return isSuccess;
    }

    public void playSong() {
        MediaController controller = this.pickController();
        // With no picked controller nothing is sent; transport controls are used only when the key
        // events were not all handled.
        if (controller != null && !this.sendMusicEvent(controller, KeyEvent.KEYCODE_MEDIA_PLAY)) {
            controller.getTransportControls().play();
        }
    }

    public void pauseSong() {
        MediaController controller = this.pickController();
        if (controller != null && !this.sendMusicEvent(controller, KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            controller.getTransportControls().pause();
        }
    }

    public void nextSong() {
        MediaController controller = this.pickController();
        if (controller != null && !this.sendMusicEvent(controller, KeyEvent.KEYCODE_MEDIA_NEXT)) {
            controller.getTransportControls().skipToNext();
        }
    }

    public void preSong() {
        MediaController controller = this.pickController();
        if (controller != null && !this.sendMusicEvent(controller, KeyEvent.KEYCODE_MEDIA_PREVIOUS)) {
            controller.getTransportControls().skipToPrevious();
        }
    }
}
