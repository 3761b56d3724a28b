package cn.selnorex.presenter.exception;

/**
 * The presenter's name for {@link cn.selnorex.architecture.exception.PresenterException}, so a
 * throws clause of either covers what the converters throw.
 */
public class PresenterException extends cn.selnorex.architecture.exception.PresenterException {

    public PresenterException() {
    }

    public PresenterException(String message) {
        super(message);
    }
}
