/*
 * Logging settings built through the nested Builder: the debug flag and the optional logger sink
 * are copied from the builder when build runs, so changing the builder later leaves an already
 * built config unchanged.
 */
package cn.selnorex.messagepushnew.log;

public class LogConfig {

    private boolean mDebug;
    private MessagePushLogger mMessagePushLogger;

    private LogConfig(Builder builder) {
        this.mDebug = builder.mDebug;
        this.mMessagePushLogger = builder.mMessagePushLogger;
    }

    /**
     * When true, lines are also printed to logcat.
     */
    public boolean isDebug() {
        return mDebug;
    }

    /**
     * May be null.
     */
    public MessagePushLogger getMessagePushLogger() {
        return mMessagePushLogger;
    }

    public static class Builder {

        /**
         * Stay false and null unless their setters are called before build.
         */
        private boolean mDebug;
        private MessagePushLogger mMessagePushLogger;

        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        public Builder setMessagePushLogger(MessagePushLogger logger) {
            this.mMessagePushLogger = logger;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
