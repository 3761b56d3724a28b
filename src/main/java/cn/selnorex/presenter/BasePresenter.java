package cn.selnorex.presenter;

import cn.selnorex.architecture.Repository;

/**
 * Base of the presenters over a {@link PowerContext}. subscribe (from Repository) runs the stream
 * on the background scheduler and calls the listener, which may be null, on the main thread:
 * onStart first, then onNext and onComplete per item, failures to onError.
 */
public class BasePresenter extends Repository {

    public BasePresenter(PowerContext context) {
        super(context);
    }

    protected PowerContext getPowerContext() {
        return (PowerContext) getPresenterContext();
    }
}
