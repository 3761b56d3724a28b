/*
 * Presenter-level exception for database failures, mirroring PresenterException's four
 * constructors without adding any state.
 */
package cn.selnorex.architecture.exception;

public class DataBaseException extends PresenterException {
    public DataBaseException() {
    }

    public DataBaseException(String message) {
        super(message);
    }

    public DataBaseException(Throwable throwable) {
        super(throwable);
    }

    public DataBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
