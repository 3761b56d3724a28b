package cn.selnorex.messagepushnew.impl.music;

import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;

public class MusicPushTask extends MessagePushTask {

    private MusicMode mMusicMode;

    /**
     * @param musicMode null when no media is playing any more (no session, or it stopped)
     */
    public MusicPushTask(MusicMode musicMode) {
        this.mMusicMode = musicMode;
    }

    /**
     * Null for a stop task.
     */
    public MusicMode getMusicMode() {
        return mMusicMode;
    }

    public boolean isPlayStop() {
        return mMusicMode == null;
    }
}
