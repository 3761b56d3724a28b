package cn.selnorex.messagepushnew.log;

/**
 * Output sink for the push library's log lines.
 */
public interface MessagePushLogger {

    void e(String message);

    void d(String message);
}
