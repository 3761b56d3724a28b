/*
 * Tracks the active media sessions visible through the given listener component and reports a
 * MusicMode snapshot of one picked session. setUp must run first: it creates the main-looper
 * handler, subscribes to session-list changes and registers one shared callback on each current
 * controller. A session-list change rebinds the controllers; that, a playback or metadata change,
 * and notifyMediaSessionUpdate all end in notifyPlaying, which snapshots pickController's choice.
 * release unsubscribes, unbinds and clears the manager, after which notifyMediaSessionUpdate does
 * nothing.
 */
package cn.selnorex.messagepushnew.impl.music;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Follows the active media sessions (visible to the given notification listener) and reports a
 * snapshot of the picked session on every change.
 */
class MusicEventObservable {

    interface OnPlayingListener {
        /**
         * @param mode null when no media is playing any more
         */
        void onPlayingUpdate(MusicMode mode);
    }

    private ComponentName mComponentName;
    private OnPlayingListener mPlayingListener;
    private MediaSessionManager mSessionManager;
    private Handler mHandler;
    /**
     * Starts empty so both pickController methods work before setUp; each bind replaces it with a
     * new list.
     */
    private List<MediaController> mControllers = Collections.emptyList();

    /**
     * Rebinds before reporting so pickController already sees the new session list.
     */
    private MediaSessionManager.OnActiveSessionsChangedListener mSessionsListener = controllers -> {
        bindControllers(controllers);
        notifyPlaying();
    };

    /**
     * A single shared instance, so bindControllers can unregister exactly the object it registered
     * on the old controllers.
     */
    private MediaController.Callback mControllerCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            notifyPlaying();
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            notifyPlaying();
        }
    };

    MusicEventObservable(ComponentName componentName) {
        this.mComponentName = componentName;
    }

    void setPlayingListener(OnPlayingListener listener) {
        this.mPlayingListener = listener;
    }

    /**
     * Reports nothing by itself; changes arrive later on the main looper.
     */
    void setUp(Context context) {
        // Both the session listener and the controller callbacks are delivered through this
        // handler, so reports arrive on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        try {
            // If access is missing, no session-list changes will arrive; readSessions below
            // catches the same exception and yields an empty list.
            mSessionManager.addOnActiveSessionsChangedListener(mSessionsListener, mComponentName, mHandler);
        } catch (SecurityException e) {
            // Notification access not granted: no sessions.
        }
        // Registering the callbacks now is what makes later playback or metadata changes produce
        // reports.
        bindControllers(readSessions());
    }

    /**
     * Re-reads the sessions and reports the current state. Does nothing before setUp or after
     * release.
     */
    void notifyMediaSessionUpdate() {
        // mSessionManager doubles as the set-up flag: it is null before setUp and after release.
        if (mSessionManager == null) {
            return;
        }
        bindControllers(readSessions());
        notifyPlaying();
    }

    void release() {
        if (mSessionManager == null) {
            return;
        }
        mSessionManager.removeOnActiveSessionsChangedListener(mSessionsListener);
        // Removes the callback from every bound controller and leaves the list empty, so
        // pickController returns null afterwards.
        bindControllers(Collections.emptyList());
        mSessionManager = null;
    }

    /**
     * @return the playing controller, else the first one, else null
     */
    MediaController pickController() {
        // Example: [A paused, B playing] gives B; [A paused, B paused] gives A, in the order the
        // session manager returned them.
        for (MediaController controller : mControllers) {
            if (isPlaying(controller)) {
                return controller;
            }
        }
        return mControllers.isEmpty() ? null : mControllers.get(0);
    }

    /**
     * @return the controllers of that package, possibly none
     */
    List<MediaController> pickController(String packageName) {
        List<MediaController> result = new ArrayList<>();
        for (MediaController controller : mControllers) {
            if (controller.getPackageName().equals(packageName)) {
                result.add(controller);
            }
        }
        return result;
    }

    private List<MediaController> readSessions() {
        try {
            List<MediaController> controllers = mSessionManager.getActiveSessions(mComponentName);
            // A null result becomes an empty list, so the ArrayList copy in bindControllers never
            // receives null.
            return controllers == null ? Collections.emptyList() : controllers;
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    private void bindControllers(List<MediaController> controllers) {
        // Unregistering the old list first means controllers that left the session list stop
        // triggering reports.
        for (MediaController controller : mControllers) {
            controller.unregisterCallback(mControllerCallback);
        }
        mControllers = new ArrayList<>(controllers);
        for (MediaController controller : mControllers) {
            controller.registerCallback(mControllerCallback, mHandler);
        }
    }

    private void notifyPlaying() {
        if (mPlayingListener != null) {
            mPlayingListener.onPlayingUpdate(snapshot(pickController()));
        }
    }

    /**
     * @return null when there is no controller or it is stopped
     */
    private static MusicMode snapshot(MediaController controller) {
        if (controller == null) {
            return null;
        }
        PlaybackState state = controller.getPlaybackState();
        // Paused, buffering and other states still produce a snapshot with isPlaying false; only a
        // missing, stopped or none state reports null.
        if (state == null || state.getState() == PlaybackState.STATE_STOPPED || state.getState() == PlaybackState.STATE_NONE) {
            return null;
        }
        MediaMetadata metadata = controller.getMetadata();
        // Without metadata both title and artist stay null.
        String title = metadata == null ? null : metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        String artist = metadata == null ? null : metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        return new MusicMode(title, artist, isPlaying(controller));
    }

    private static boolean isPlaying(MediaController controller) {
        PlaybackState state = controller.getPlaybackState();
        return state != null && state.getState() == PlaybackState.STATE_PLAYING;
    }
}
