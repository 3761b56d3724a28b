/*
 * Synchronises media playback between the phone and the device in both directions. Playback
 * changes reach onMusicPushTaskExecute through MusicManager and MessagePushManager, and are sent
 * either as track text with play state or as a stop. The remote music control methods let the
 * device skip, play, pause and step the music stream volume. A broadcast receiver watches volume
 * changes and forwards the volume as a percentage, skipping a value equal to the last one the
 * device acknowledged.
 */
package cn.selnorex.architecture.impl.messagePush.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.repository.MessagePushPresenter;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.music.MusicManager;
import cn.selnorex.messagepushnew.impl.music.MusicPushTask;
import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

public class AppMusicManager implements IBluetoothDevice.IRemoteMusicControl {

    private MusicManager mMusicManager;
    private PresenterContext mPresenterContext;
    /**
     * The last percentage the device acknowledged. It starts at 0, so a first reading of 0 percent
     * is not sent.
     */
    private int mLastVolume;
    private MessagePushResultDispose<MusicPushTask> mDispose;
    private MessagePushPresenter mPresenter;
    private VolumeReceiver mVolumeReceiver;

    public AppMusicManager(PresenterContext presenterContext, NotificationListenerService service) {
        mPresenterContext = presenterContext;
        // MusicManager receives the listener service's component name, built from the service's
        // runtime class.
        mMusicManager = new MusicManager(new ComponentName(mPresenterContext.getContext(), service.getClass()));
        // The receiver is registered in the constructor, so volume changes can arrive before
        // setUp. sendVolumesToDevice checks mPresenter for that reason. release unregisters it,
        // and a later setUp registers it again.
        registerVolumeReceiver();
    }

    public void setUp(MessagePushManager messagePushManager, MessagePushPresenter presenter) {
        // The null check keeps a second setUp without a release in between from registering a
        // duplicate receiver.
        if (mVolumeReceiver == null) {
            registerVolumeReceiver();
        }
        mMusicManager.setUp(mPresenterContext.getContext());
        mDispose = messagePushManager.setupMusicPush(mMusicManager, this::onMusicPushTaskExecute);
        mPresenter = presenter;
    }

    public void release() {
        mMusicManager.release();
        if (mVolumeReceiver != null) {
            mPresenterContext.getContext().unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    @Override
    public void checkMusicStatus() {
        if (mMusicManager != null) {
            mMusicManager.onMusicNotificationUpdate();
        }
    }

    @Override
    public void setPhoneNextSong() {
        if (mMusicManager != null) {
            mMusicManager.nextSong();
        }
    }

    @Override
    public void setPhonePreSong() {
        if (mMusicManager != null) {
            mMusicManager.preSong();
        }
    }

    @Override
    public void setPhonePlay() {
        if (mMusicManager != null) {
            mMusicManager.playSong();
        }
    }

    @Override
    public void setPhonePause() {
        if (mMusicManager != null) {
            mMusicManager.pauseSong();
        }
    }

    /**
     * Returns the MusicManager itself, which implements the notification update listener
     * interface.
     */
    public OnMusicNotificationUpdateListener getMusicUpdateListener() {
        return mMusicManager;
    }

    /**
     * This moves the volume one step toward the target instead of setting it. For example, with
     * max 15 and percent 60 the target is 9.0. A current volume of 5 is raised one step, one above
     * the target is lowered, and one equal to it is left as it is.
     */
    @Override
    public void setPhoneVolumes(int percent) {
        AudioManager audioManager = (AudioManager) mPresenterContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The product maxVolume * percent is computed in integers before the float division, and
        // the comparison with the int volume is exact. A fractional target, such as 9.6 for max 16
        // and 60 percent, therefore never counts as equal and always moves the volume one step.
        float currentPercent = maxVolume * percent / 100.0f;
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentPercent != currentVolume) {
            setVolume(currentPercent > currentVolume);
        }
    }

    @Override
    public void setPhoneVolumesIncrease() {
        setVolume(true);
    }

    @Override
    public void setPhoneVolumesReduce() {
        setVolume(false);
    }

    private void setVolume(boolean isIncrease) {
        AudioManager audioManager = (AudioManager) mPresenterContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // FLAG_SHOW_UI makes the system show its volume panel for each step the device triggers.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, isIncrease ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Matches the platform's undocumented volume-changed broadcast by its action
                // string and ignores other actions. Any exception is printed instead of escaping
                // onReceive.
                if (!TextUtils.isEmpty(action) && "android.media.VOLUME_CHANGED_ACTION".equals(action))
                    sendVolumesToDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerVolumeReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            VolumeReceiver receiver = new VolumeReceiver();
            // If registration throws, mVolumeReceiver stays null, so the next setUp tries again.
            mPresenterContext.getContext().registerReceiver(receiver, intentFilter);
            mVolumeReceiver = receiver;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendVolumesToDevice() {
        AudioManager audioManager = (AudioManager) mPresenterContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer division truncates: with max 15 and current 7 the value is 700 / 15 = 46.
        final int value = currentVolume * 100 / maxVolume;
        if (mLastVolume != value) {
            if (mPresenter != null) {
                mPresenter.sendMusicVolume(value, new BaseDataListener<Object>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // mLastVolume changes only on success, so a failed send is retried on the
                        // next volume change or played-state push.
                        mLastVolume = value;
                    }
                });
            }
        }
    }

    private void setMusicPlayedStateToDevice(MusicPushTask musicPushTask) {
        MusicMode musicMode = musicPushTask.getMusicMode();
        // The device gets the title and artist joined by " - ". A null field appears as the text
        // null.
        String musicInfo = musicMode.getTitle() + " - " + musicMode.getArtist();

        mPresenter.sendMusic(musicInfo, musicMode.isPlaying(), new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(musicPushTask, true, null);
            }

            @Override
            public void onError(Throwable errorInfo) {
                super.onError(errorInfo);
                boolean bind = mPresenterContext.getBlueToothDevice().isBind();
                mDispose.setResult(musicPushTask, !bind, errorInfo.getMessage());
            }
        });
        // The volume is sent right after the track request without waiting for it, so each
        // played-state update also carries the current level unless it is unchanged.
        sendVolumesToDevice();
    }

    private void setMusicStoppedStateToDevice(MusicPushTask musicPushTask) {
        mPresenter.stopPlayMusic(new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(musicPushTask, true, null);
            }

            // This listener overrides the String form of onError, unlike the Throwable form used
            // for played-state updates, and passes the text straight through.
            @Override
            public void onError(String errorInfo) {
                super.onError(errorInfo);
                boolean bind = mPresenterContext.getBlueToothDevice().isBind();
                mDispose.setResult(musicPushTask, !bind, errorInfo);
            }
        });
    }

    private void onMusicPushTaskExecute(MusicPushTask musicPushTask) {
        // Any task not flagged as stopped takes the played-state path, which sends isPlaying along
        // with the track text.
        if (musicPushTask.isPlayStop()) {
            setMusicStoppedStateToDevice(musicPushTask);
        } else {
            setMusicPlayedStateToDevice(musicPushTask);
        }
    }
}
