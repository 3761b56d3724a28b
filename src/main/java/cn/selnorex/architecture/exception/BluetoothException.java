/*
 * Presenter-level exception carrying a Bluetooth error code; the no-argument constructor leaves
 * the code at 0, and neither constructor sets a message or cause.
 */
package cn.selnorex.architecture.exception;

/**
 * @Description: // 蓝牙异常类
 */

public class BluetoothException extends PresenterException {

    private static final long serialVersionUID = -3468542128260312852L;

    //自定义蓝牙错误码
    private int errorCode;

    public BluetoothException() {}

    public BluetoothException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
