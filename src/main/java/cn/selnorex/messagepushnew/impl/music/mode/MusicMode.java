package cn.selnorex.messagepushnew.impl.music.mode;

/**
 * Snapshot of the picked media session.
 */
public class MusicMode {

    private String mTitle;
    private String mArtist;
    private boolean mIsPlaying;

    public MusicMode(String title, String artist, boolean isPlaying) {
        this.mTitle = title;
        this.mArtist = artist;
        this.mIsPlaying = isPlaying;
    }

    /**
     * May be null.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * May be null.
     */
    public String getArtist() {
        return mArtist;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }
}
