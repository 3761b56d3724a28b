/*
 * Repository uses it to wrap whatever a listener callback throws; only a cause can be given.
 */
package cn.selnorex.architecture.exception;

public class UIException extends AppException {

    private static final long serialVersionUID = -244849501142550851L;

    public UIException(Throwable throwable) {
        super(throwable);
    }
}
