/*
 * Root checked exception of the app's hierarchy; its constructors map one-to-one onto Exception's,
 * and PresenterException and UIException extend it.
 */
package cn.selnorex.architecture.exception;

public class AppException extends Exception {
    public AppException() {
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
