package cn.selnorex.core.repository.listener;

/**
 * Callbacks of one repository request. The base error handling hands the error's message to
 * {@link #onError(String)}, which subclasses may override instead.
 */
public abstract class AbstractDataListener<T> {

    public void onStart() {
    }

    public void onNext(T t) {
    }

    public void onError(Throwable t) {
        onError(t == null ? null : t.getMessage());
    }

    public void onError(String msg) {
    }

    public void onComplete() {
    }
}
