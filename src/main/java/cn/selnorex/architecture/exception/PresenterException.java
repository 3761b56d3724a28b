/*
 * Checked exception for presenter-layer failures, mirroring AppException's constructors;
 * BluetoothException and DataBaseException extend it.
 */
package cn.selnorex.architecture.exception;

public class PresenterException extends AppException {
    public PresenterException() {
    }

    public PresenterException(String message) {
        super(message);
    }

    public PresenterException(Throwable throwable) {
        super(throwable);
    }

    public PresenterException(String message, Throwable cause) {
        super(message, cause);
    }
}
