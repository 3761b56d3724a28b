package cn.selnorex.messagepushnew.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskExecuteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each controller's delayed execute call; the message "what" is the controller's type.
 */
public class MessagePushHandler {

    private Map<Integer, OnMessagePushTaskExecuteListener> mListeners = new HashMap<>();
    private Handler mHandler;

    public void setUp() {
        // Posts to the main looper: execute calls are short, and tests can drive them by idling it.
        mHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
    }

    /**
     * Drops pending work; later picks are ignored until a push is set up again.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * A push set up after release (the push service's listener connecting again) starts the
     * handler again.
     */
    public void registerOnMessagePushTaskExecuteListener(int type, OnMessagePushTaskExecuteListener listener) {
        mListeners.put(type, listener);
        if (mHandler == null) {
            setUp();
        }
    }

    /**
     * Replaces any pending execute call of this type with one due after delayMillis.
     */
    public void pickMessagePushTask(int type, long delayMillis) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(type);
        handler.sendEmptyMessageDelayed(type, delayMillis);
    }

    private boolean handleMessage(Message msg) {
        OnMessagePushTaskExecuteListener listener = mListeners.get(msg.what);
        if (listener != null) {
            listener.onMessagePushTaskExecute();
        }
        return true;
    }
}
