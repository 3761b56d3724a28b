/*
 * Base for data repositories that reach their stores through a PresenterContext. The protected
 * getters forward to that context, and the callOn helpers relay listener callbacks while skipping
 * a null listener. subscribe ties these together: it signals start on the caller's thread, runs
 * the Observable on a given scheduler, delivers results on the main-thread scheduler and routes
 * failures to the listener's onError.
 */
package cn.selnorex.architecture;

import cn.selnorex.architecture.exception.UIException;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothStore;
import cn.selnorex.architecture.model.local.db.IDBStore;
import cn.selnorex.architecture.model.local.file.ILocalStore;
import cn.selnorex.architecture.model.remote.IRemoteStore;
import cn.selnorex.core.presenter.ThreadScheduler;
import cn.selnorex.core.repository.BaseRepository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class Repository extends BaseRepository {

    private static final String TAG = "Repository";

    public Repository(PresenterContext context) {
        super(context);
    }

    public Repository(PresenterContext context, CompositeDisposable compositeDisposable, ThreadScheduler scheduler) {
        super(context, compositeDisposable, scheduler);
    }

    @Override
    protected PresenterContext getPresenterContext() {
        // The constructors accept only a PresenterContext, so this narrowing cast holds as long as
        // the base returns the context it was given.
        return (PresenterContext) super.getPresenterContext();
    }

    protected ILocalStore getLocalStore() {
        return getPresenterContext().getLocalStore();
    }

    protected IDBStore getDataBaseStore() {
        return getPresenterContext().getDataBaseStore();
    }

    protected IRemoteStore getRemoteStore() {
        return getPresenterContext().getRemoteStore();
    }

    protected IBluetoothStore getBluetoothStore() {
        return getPresenterContext().getBlueToothStore();
    }

    protected IBluetoothDevice getBluetoothDevice() {
        return getPresenterContext().getBlueToothDevice();
    }

    /**
     * Any exception from the listener's own onStart comes back wrapped in UIException; callOnNext
     * and callOnComplete wrap the same way, while callOnError passes the error through unwrapped
     * and is not final.
     */
    protected final void callOnStart(BaseDataListener baseDataListener) throws UIException {
        if (baseDataListener != null) {
            try {
                baseDataListener.onStart();
            } catch (Exception e) {
                throw new UIException(e);
            }
        }
    }

    protected final <T> void callOnNext(BaseDataListener<T> baseDataListener, T data) throws UIException {
        if (baseDataListener != null) {
            try {
                baseDataListener.onNext(data);
            } catch (Exception e) {
                throw new UIException(e);
            }
        }
    }

    protected final void callOnComplete(BaseDataListener baseDataListener) throws UIException {
        if (baseDataListener != null) {
            try {
                baseDataListener.onComplete();
            } catch (Exception e) {
                throw new UIException(e);
            }
        }
    }

    protected void callOnError(BaseDataListener baseDataListener, Throwable e) {
        if (baseDataListener != null) {
            baseDataListener.onError(e);
        }
    }

    protected <T> Disposable subscribe(Observable<T> observable, BaseDataListener<T> dataListener) {
        // Upstream work defaults to the thread scheduler's forBluetooth scheduler.
        return subscribe(observable, getThreadScheduler().forBluetooth(), dataListener);
    }

    protected final <T> Disposable subscribe(Observable<T> observable, Scheduler scheduler, BaseDataListener<T> dataListener) {
        try {
            callOnStart(dataListener);
        } catch (UIException e) {
            e.printStackTrace();
            callOnError(dataListener, e);
        }
        return observable.subscribeOn(scheduler)
                .observeOn(getThreadScheduler().forMainThread())
                .subscribe(data -> {
                    // onComplete is sent after every item, not when the source completes: an
                    // Observable emitting three items gives three onNext/onComplete pairs, and one
                    // completing empty gives no callback after onStart. A UIException thrown here
                    // makes RxJava dispose the subscription and hand it to the error consumer.
                    callOnNext(dataListener, data);
                    callOnComplete(dataListener);
                }, error -> callOnError(dataListener, error));
    }

}
