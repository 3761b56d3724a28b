/*
 * Repository base that carries the context, a thread scheduler and a container of Rx
 * subscriptions, all of which are disposed together when onDestroy runs.
 */
package cn.selnorex.core.repository;

import cn.selnorex.core.presenter.BaseContext;
import cn.selnorex.core.presenter.ThreadScheduler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseRepository {
    private BaseContext mContext;
    private CompositeDisposable mCompositeDisposable;
    private ThreadScheduler mSchedule;

    public BaseRepository(BaseContext context) {
        // These defaults give each repository its own disposable container and scheduler.
        this(context, new CompositeDisposable(), new ThreadScheduler());
    }

    public BaseRepository(BaseContext context, CompositeDisposable compositeDisposable, ThreadScheduler schedule) {
        this.mContext = context;
        this.mCompositeDisposable = compositeDisposable;
        this.mSchedule = schedule;
    }

    public void onDestroy() {
        mCompositeDisposable.clear();//将所有Repository观察的事件取消观察
    }

    protected ThreadScheduler getThreadScheduler() {
        return mSchedule;
    }

    protected BaseContext getPresenterContext() {
        return mContext;
    }

    protected void addDisposeAble(Disposable disposable) {
        // onDestroy uses clear rather than dispose, so disposables added afterwards are still held
        // and are not disposed at once.
        mCompositeDisposable.add(disposable);
    }
}
