package cn.selnorex.messagepushnew;

import android.util.Log;

import cn.selnorex.messagepushnew.log.LogConfig;
import cn.selnorex.messagepushnew.log.MessagePushLogger;

/**
 * Process-wide log of the push library. Lines go to the configured MessagePushLogger, and also to
 * logcat when the config has debug on. Without a config nothing is written.
 */
public class Logger {

    private static volatile LogConfig sLogConfig;

    public static void setLogConfig(LogConfig logConfig) {
        sLogConfig = logConfig;
    }

    public static void d(String tag, String stage, String message) {
        LogConfig config = sLogConfig;
        if (config == null) {
            return;
        }
        String line = tag + " [" + stage + "] " + message;
        MessagePushLogger logger = config.getMessagePushLogger();
        if (logger != null) {
            logger.d(line);
        }
        if (config.isDebug()) {
            Log.d(tag, "[" + stage + "] " + message);
        }
    }
}
